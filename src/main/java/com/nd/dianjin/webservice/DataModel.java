/*
 * Starts an app-list request through a BusinessProcess labelled "OfferWall". It attaches an
 * AppListResponseListener that holds a default error listener and a default cancel listener, and
 * each of these is built on the caller's Handler.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;

import com.nd.dianjin.utility.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataModel {

	final public static String TAG = "DataModel";

	public static List<AppInfo> allAppInfoList = new ArrayList<AppInfo>();
	static List<AppInfo> installedAppList = new ArrayList<AppInfo>();
	static List<AppInfo> uninstalledAppList = new ArrayList<AppInfo>();

	public static BusinessProcess.DefaultCancelRequestListener cancelRequest;

	public static void request(Context context, ServiceRequest serviceRequest,
			Handler handler) {

		// The map is passed on empty, so nothing in this call adds request parameters.
		Map<String, Object> parameters = new HashMap<String, Object>();

		BusinessProcess process = new BusinessProcess(false, false,
				"OfferWall", context, handler);

		BusinessProcess.DefaultErrorListener errorListener = new BusinessProcess.DefaultErrorListener(
				handler);

		// Each call builds its own cancel listener instead of using the static cancelRequest
		// field.
		AppListResponseListener responseListener = new AppListResponseListener(
				errorListener, new BusinessProcess.DefaultCancelRequestListener(
				handler), context, handler);

		process.requestJSONObject(parameters, responseListener, serviceRequest);
	}

	public static void cancelRequest(){

	}

}
