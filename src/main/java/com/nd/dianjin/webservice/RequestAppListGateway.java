/*
 * Requests one page of the app list. Every caller's listener is collected in a shared list, and a
 * request is sent only when the page number differs from the last one requested, so repeat calls
 * for the same page just add a listener.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.DianJinPlatform;

import java.util.ArrayList;
import java.util.List;

public class RequestAppListGateway {	
	static List pendingListeners = new ArrayList();
	/**
	 * Starts at -1, so the first call for any page always sends. setCurrentPageNo lets other
	 * package code reset it so the same page can be fetched again.
	 */
	static int currentPageNo = -1;
	public static void getAppList(Context context, int pageNo, int pageSize, WebServiceListener l) {
		// The listener is added before the page check, so it is kept even when no new request goes
		// out.
		pendingListeners.add(l);
		if (currentPageNo != pageNo) {
			ServiceRequest req = new ServiceRequest(context);
			req.setAct(DianJinPlatform.GET_APPLIST);
			req.setEncryptionMethod(DianJinPlatform.ENCRYPT_3DES);
			req.setPageNo(pageNo);
			req.setPageSize(pageSize);
			currentPageNo = pageNo;
			(new RequestHelper()).conditionalMonitor(context, req, new BroadcastWebServiceListener(pendingListeners));
		}
	}

	static void setCurrentPageNo(int pageNo) {
		currentPageNo = pageNo;
	}
}
