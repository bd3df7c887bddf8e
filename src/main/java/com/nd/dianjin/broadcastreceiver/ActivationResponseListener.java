/*
 * Takes the reply to the INSTALL_COMPLETE request sent by
 * PackageChangedBroadcastReceiver.runApplication and decides whether the flow goes on to the
 * reward step. It uses only context and packageName itself, carrying the matched AppInfo and the
 * prepared launch Intent forward unchanged into a RewardResponseListener. On any failing status
 * the flow stops here, so the installed app is not opened. Results go to the static listener field
 * of PackageChangedBroadcastReceiver, which may be null.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.ServiceRequest;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * Handles the activation reply (act 3); on success it chains a reward request (act 4), otherwise
 * shows a toast and reports an activation error with zero money.
 */
final class ActivationResponseListener extends WebServiceListener {
    private final Context context;
    private final String packageName;
    /**
     * Not read in this class; kept only so the reward step can report the offer's money and open
     * the app.
     */
    private final AppInfo appInfo;
    private final Intent intent;

    ActivationResponseListener(Context context, String packageName, AppInfo appInfo, Intent intent) {
        this.context = context;
        this.packageName = packageName;
        this.appInfo = appInfo;
        this.intent = intent;
    }

    @Override
    public final void onResponse(int responseStatus, Object serviceResponse){
        // Status 0 means activation was accepted, so the reward request is sent with the same
        // package and 3DES encryption.
        if (responseStatus == DianJinPlatform.DIANJIN_SUCCESS) {
            // The package name serves both as the request's package and, through setUniquePackage,
            // as its unique package field.
            ServiceRequest request = new ServiceRequest(context, packageName);
            request.setEncryptionMethod(DianJinPlatform.ENCRYPT_3DES);
            request.setAct(DianJinPlatform.GET_REWARD);
            request.setUniquePackage(packageName);
            // A new RequestHelper is made for each request, and the reward reply, not this one,
            // decides whether the app is launched.
            new RequestHelper().conditionalMonitor(context, request, new RewardResponseListener(context, appInfo, intent));
        } else {
            // 去弹出激活失败的提示框
            if (responseStatus == DianJinPlatform.DIANJIN_DUPLICATE_INSTALL) {

                // Shown for DIANJIN_DUPLICATE_INSTALL; this constant holds the same text as
                // DIANJIN_DUPLICATION_INSTALL.
                Toast.makeText(context, DianjianConst.DIANJIN_DUPLICATION_ACTIVITION, Toast.LENGTH_SHORT).show();
                // The listener is static and may never have been set, so each branch checks it for
                // null before reporting.
                if (PackageChangedBroadcastReceiver.listener != null)
                    PackageChangedBroadcastReceiver.listener
                            .onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0.0F);
            } else if (responseStatus == DianJinPlatform.DIANJIN_REPORT_INSTALL_FAILURE) {

                Toast.makeText(context, DianjianConst.DIANJIN_ACTIVITION_FAILURE, Toast.LENGTH_SHORT).show();
                if (PackageChangedBroadcastReceiver.listener != null)
                    PackageChangedBroadcastReceiver.listener
                            .onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0.0F);
            } else {
                // Unknown statuses append the raw code to the prefix by string concatenation, e.g.
                // status 7 shows the prefix followed by 7.
                Toast.makeText(context, DianjianConst.DIANJIN_UNKNOW_ERROR + responseStatus,
                        Toast.LENGTH_SHORT).show();
                if (PackageChangedBroadcastReceiver.listener != null)
                    PackageChangedBroadcastReceiver.listener
                            .onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0.0F);
            }
        }
    }
}
