/*
 * Reacts to a package broadcast by checking whether the package can be launched and matches the
 * offer the user picked, and if so sends an INSTALL_COMPLETE request. runApplication finds the
 * package's launcher activity and builds an Intent for it. It then scans DataModel.allAppInfoList
 * for an entry with the same package name whose id equals OfferAppAdapter.installed_App_Id. The
 * reply goes to ActivationResponseListener, which chains RewardResponseListener, and the Intent is
 * started only after a successful reward. The static listener set through setListener is read
 * directly by both response listeners.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.ServiceRequest;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class PackageChangedBroadcastReceiver extends BroadcastReceiver {

    /**
     * Package-private and shared with the response listeners, which read it directly; null means
     * results are not reported to anyone.
     */
    static AppActivatedListener listener = null;

    public void onReceive(Context context, Intent intent) {
        LogUtil.i("PackagedChangedBroadcastReceiver", "onReceive()>>");

        // A package broadcast's data URI has the form package:name, so the scheme-specific part is
        // the bare package name.
        String packagename = intent.getData().getSchemeSpecificPart(); // 获取安装的包名
        // 在AppInfo缓存中，存在这个包名才自动调起
        runApplication(context, packagename);
    }

    /**
     * set the appActivated listener
     * 
     * @param l
     */
    public static void setListener(AppActivatedListener l) {
        // Replaces any earlier listener; passing null stops result reports.
        listener = l;
    }

    /**
     * 通过安装应用的packageName来获取点金下载的中任务 若任务存在则激活。
     * 
     * @param ctx
     * @param packageName
     *            安装完应用的包名
     * @return true时，表示安装的应用没有对应的点金任务； false时，表示已发送激活请求，或者无法启动该应用
     */
    public static boolean runApplication(Context ctx, String packageName) {

        PackageManager pm = ctx.getPackageManager();
        try {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Lists every activity that can appear in the launcher, so a package without a
            // launcher entry is turned away below.
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

            ResolveInfo ri = null;
            Iterator<ResolveInfo> iterator = apps.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    // No launcher activity matches the package, so nothing could be opened and no
                    // request is sent.
                    return false;
                }
                ri = iterator.next();
                if (packageName.equals(ri.activityInfo.applicationInfo.packageName)) {
                    break;
                }
            }

            // Reuses the query Intent, now pinned to the found activity; NEW_TASK is required to
            // start an activity from a Context that is not an Activity.
            resolveIntent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName,
                    ri.activityInfo.name));

            resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AppInfo appinfo = null;
            Iterator<AppInfo> newIterator = DataModel.allAppInfoList.iterator();
            while (true) {
                AppInfo appInfoIn = null;
                if (!newIterator.hasNext()) {
                    break;
                }
                appInfoIn = newIterator.next();
                // Package names are compared ignoring case here, while the launcher search above
                // is case-sensitive.
                if (appInfoIn.getPackageName().equalsIgnoreCase(packageName)) {
                    appinfo = appInfoIn;
                    // Runs on any package-name match, before the id check, so downloaded files are
                    // removed even when no request follows.
                    deleteFile();
                    int appId = appinfo.getId();

                    // Only the offer recorded in OfferAppAdapter.installed_App_Id is reported;
                    // other entries with the same package fall through and the scan goes on.
                    if (appId == OfferAppAdapter.installed_App_Id) {
                        ServiceRequest request = new ServiceRequest(ctx, packageName);
                        request.setInstalledAppId(OfferAppAdapter.installed_App_Id);
                        request.setEncryptionMethod(DianJinPlatform.ENCRYPT_3DES);
                        request.setAct(DianJinPlatform.INSTALL_COMPLETE);
                        new RequestHelper().conditionalMonitor(ctx, request,
                                new ActivationResponseListener(ctx, packageName, appinfo, resolveIntent));
                        // Returns false once the request is handed off, so at most one request is
                        // sent per call.
                        return false;
                    }
                }
            }
            // Launchable package with no matching offer id: returns true and does not open the app
            // here.
            return true;
        } catch (Exception e) {
            // Any exception thrown during the search or the request setup is logged and reported
            // as false.
            LogUtil.e("PackagedChangedBroadcastReceiver", DianjianConst.DIANJIN_NORMAL_AUTOOPENFAILURE);
            return false;
        }
    }

    /* 
     * 这个方法主要是当打开安装好的应用时，删除掉下载目录中的目标文件apk.
     * 另外：也可以起到清除sdcard空间的左右.
     */
    public static void deleteFile() {
        // Runs only when external storage is mounted; otherwise nothing is deleted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory() + "/dianjin");
            if (file.exists()) {
                File[] files = file.listFiles();
                // Deletes every entry in the folder, not only the installed package's file, and
                // ignores each delete result.
                for (int i = 0; i < files.length; i++) {
                    File apk = files[i];
                    apk.delete();
                }
            }
        }
    }

}
