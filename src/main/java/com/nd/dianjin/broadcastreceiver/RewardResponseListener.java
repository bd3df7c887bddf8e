/*
 * Takes the reply to the reward request chained by ActivationResponseListener and ends the
 * install-and-activate flow. It holds the Context, the matched AppInfo and the launcher Intent
 * prepared in PackageChangedBroadcastReceiver.runApplication. On success it reports
 * APP_ACTIVATED_SUCESS with AppInfo.getMoney() to the shared static listener and then starts the
 * Intent. Each other status shows a toast and reports APP_ACTIVATED_ERROR with zero money, leaving
 * the app unopened.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * Handles the reward reply.
 */
final class RewardResponseListener extends WebServiceListener {
    private final Context context;
    /**
     * Source of the reward amount passed to the listener on success.
     */
    private final AppInfo appInfo;
    /**
     * Already pinned to the app's launcher activity with FLAG_ACTIVITY_NEW_TASK set, so it can be
     * started from this Context.
     */
    private final Intent intent;

    RewardResponseListener(Context context, AppInfo appInfo, Intent intent) {
        this.context = context;
        this.appInfo = appInfo;
        this.intent = intent;
    }

    @Override
    public final void onResponse(int responseStatus, Object serviceResponse) {
        // On success the listener gets the success code with the offer's money, and only then is the
        // installed app launched.
        if (responseStatus == DianJinPlatform.DIANJIN_SUCCESS) {
            Toast.makeText(context, DianjianConst.DIANJIN_REWARD_SUCCESS, Toast.LENGTH_SHORT).show();
            // The listener is told before startActivity runs, so it gets the reward report even if
            // the launch then throws.
            if (PackageChangedBroadcastReceiver.listener != null) {
                PackageChangedBroadcastReceiver.listener.onAppActivatedResponse(
                        DianJinPlatform.APP_ACTIVATED_SUCESS, appInfo.getMoney());
            }
            context.startActivity(intent);
        } else {
            // 去弹出激活失败的提示框
            if (responseStatus == DianJinPlatform.DIANJIN_DUPLICATE_ACTIVATION) {
                // Shown for DIANJIN_DUPLICATE_ACTIVATION; this text is identical to
                // DIANJIN_DUPLICATION_ACTIVITION.
                Toast.makeText(context, DianjianConst.DIANJIN_DUPLICATION_INSTALL, Toast.LENGTH_SHORT).show();
                if (PackageChangedBroadcastReceiver.listener != null)
                    PackageChangedBroadcastReceiver.listener
                            .onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0.0F);
            } else if (responseStatus == DianJinPlatform.DIANJIN_REPORT_ACTIVATION_FAILURE) {
                Toast.makeText(context, DianjianConst.DIANJIN_INSTALL_FAILURE, Toast.LENGTH_SHORT).show();
                if (PackageChangedBroadcastReceiver.listener != null)
                    PackageChangedBroadcastReceiver.listener
                            .onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0.0F);
            } else {
                // Unknown statuses show the fixed prefix followed by the numeric status code.
                Toast.makeText(context, DianjianConst.DIANJIN_UNKNOW_ERROR + responseStatus, Toast.LENGTH_SHORT)
                        .show();
                if (PackageChangedBroadcastReceiver.listener != null)
                    PackageChangedBroadcastReceiver.listener
                            .onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0.0F);
            }
        }
    }
}
