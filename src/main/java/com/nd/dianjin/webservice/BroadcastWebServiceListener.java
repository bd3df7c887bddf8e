/*
 * Forwards a single result to every waiting listener held in
 * RequestAppListGateway.pendingListeners, then clears the list it was built with.
 */
package com.nd.dianjin.webservice;

import com.nd.dianjin.DianJinPlatform;

import java.util.List;

final class BroadcastWebServiceListener extends WebServiceListener {
    private final List listeners;

    BroadcastWebServiceListener(List waittingListeners) {
        this.listeners = waittingListeners;
    }

    @Override
    public final void onResponse(int responseCode, Object data) {
        // 1、请求失败时重置状态
        if (responseCode != DianJinPlatform.DIANJIN_SUCCESS) {
            // The page number is reset before any listener runs, so listeners already see the
            // reset value.
            RequestAppListGateway.setCurrentPageNo(-1);
        }
        // 2、广播监听者们
        for (int i=0; i<RequestAppListGateway.pendingListeners.size(); i++) {
            // Each listener gets the same responseCode and data, in list order.
            WebServiceListener current = (WebServiceListener) RequestAppListGateway.pendingListeners.get(i);
            current.onResponse(responseCode, data);
        }
        // 3、清除等待的监听者
        listeners.clear();
    }
}
