/*
 * Turns an app-list JSON reply into AppInfo objects, files them into the static lists shared
 * through DataModel, and then posts a success message to the handler it was given. With sort 1
 * each app is placed by whether its package is installed on the device, and allAppInfoList is
 * rebuilt from the two partial lists. These lists are only appended to here, apart from the clear
 * of allAppInfoList under sort 1, so items build up across responses.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the app list response into the shared DataModel lists and reports the result on
 * resultHandler as a success message with arg1 GET_APPLIST and the item count in obj.
 */
final class AppListResponseListener extends BusinessProcess.JSONObjectResponseListener {

    /**
     * Used only to ask AppManager whether a package is installed, which happens only when sort is
     * 1.
     */
    private final Context appContext;
    private final Handler resultHandler;

    AppListResponseListener(BusinessProcess.ErrorResponseListener errorListener, BusinessProcess.CancelRequestListener cancelListener,
            Context appContext, Handler resultHandler)
    {
        super(errorListener, cancelListener);
        this.appContext = appContext;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onResponse(JSONObject json) {
        // 解析AppInfo对象
        int count = json.optInt("count");
        // optInt returns 0 when "sort" is missing, so such replies take the plain append branch.
        int sort = json.optInt("sort");
        LogUtil.i("sort=", String.valueOf(sort));
        JSONArray jsonArray;
        try {
            // optJSONArray returns null when "list" is missing or is not an array;
            // jsonArray.length() then throws NullPointerException, which the catch below absorbs,
            // so no apps are added.
            jsonArray = json.optJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                AppInfo appInfo = new AppInfo();
                // getJSONObject throws if an element is not an object, which ends the loop; apps
                // already added from earlier elements stay in the lists.
                JSONObject amJson = jsonArray.getJSONObject(i);
                appInfo.setId(amJson.optInt("app_id"));
                // app_key is stored as the package name, and that is the value the installed check
                // below uses.
                appInfo.setPackageName(amJson.optString("app_key"));
                appInfo.setName(amJson.optString("app_name").trim());
                appInfo.setVersion(amJson.optString("app_version"));
                appInfo.setUpdateTime(amJson.optString("app_time"));
                appInfo.setDesc(amJson.optString("app_desc"));
                appInfo.setDetail(amJson.optString("app_detail"));
                appInfo.setDownloadUrl(amJson.optString("app_package"));
                appInfo.setIconUrl(amJson.optString("app_icon"));
                appInfo.setMoneyName(amJson.optString("dev_money_name"));
                appInfo.setMoneyUnit(amJson.optString("dev_money_unit"));
                appInfo.setOperate(amJson.optString("operate"));
                // optDouble gives NaN when "app_money" is absent, and the cast keeps it as a float
                // NaN.
                appInfo.setMoney((float) amJson.optDouble("app_money"));
                appInfo.setSize(amJson.optInt("app_size"));
                appInfo.setGrade(amJson.optInt("app_grade"));

                // With sort 1, installed apps go to installedAppList and the rest to
                // uninstalledAppList; other sort values append straight to allAppInfoList.
                if (sort == 1) {
                    if (AppManager.isAppInstalled(appContext, appInfo.getPackageName())) {
                        DataModel.installedAppList.add(appInfo);
                    } else {
                        DataModel.uninstalledAppList.add(appInfo);
                    }
                } else {
                    DataModel.allAppInfoList.add(appInfo);
                }
            }
        } catch (Exception e) {
            // Processing stops at the failing item, but execution still continues to the success
            // message below.
            LogUtil.e("DataModel", "appList JSON Parse Error");
        }
        // Rebuilds allAppInfoList with uninstalledAppList first and installedAppList after, so with
        // sort 1 the apps that are not installed come before the installed ones.
        if (sort==1) {
            DataModel.allAppInfoList.clear();
            DataModel.allAppInfoList.addAll(DataModel.uninstalledAppList);
            DataModel.allAppInfoList.addAll(DataModel.installedAppList);
        }
        // The message is sent even when parsing failed, so receivers cannot tell a partial parse
        // from a full one.
        Message message = Message.obtain();
        message.what = BusinessProcess.SUCCESS;
        message.arg1 = DianJinPlatform.GET_APPLIST;
        message.arg2 = DianJinPlatform.DIANJIN_SUCCESS;
        // obj carries the server's "count" as a boxed Integer, not the number of parsed items; for
        // example count 25 with 10 list entries sends 25.
        message.obj = count;
        BusinessProcess.sendSuccessMessage(resultHandler, message);
    }
}
