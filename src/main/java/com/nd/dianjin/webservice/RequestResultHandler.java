/*
 * Handler that receives request-result messages and routes them by act code, either to
 * RequestHelper or straight to the listener as an error. It updates RequestHelper's static
 * sessionIdFetching and keyGenerated flags, which are shared by all requests.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.utility.LogUtil;

final class RequestResultHandler extends Handler {
    /**
     * Receives the session-id and response payloads; it is the only route by which success results
     * reach the listener.
     */
    private RequestHelper helper;
    private final Context context;
    private final ServiceRequest request;
    private final WebServiceListener listener;

    RequestResultHandler(RequestHelper requestHelper, Context context,
                         ServiceRequest request, WebServiceListener webServiceListener) {
        helper = requestHelper;
        this.context = context;
        this.request = request;
        this.listener = webServiceListener;
    }

    /**
     * arg1 picks the action: a session answer passes the session id on, the other acts hand the response to the helper,
     * anything else counts as failure.
     */
    @Override
    public final void handleMessage(Message msg) {
        int act = msg.arg1;
        if (msg.what == BusinessProcess.SUCCESS) {
            // Any success message clears sessionIdFetching before dispatching, even when the act
            // code turns out to be unknown; the default branch sets it back to true.
            RequestHelper.sessionIdFetching = false;
            switch (act) {
            case DianJinPlatform.GET_SESSIONID: {
                // The key flag is reset before the session id is handled, so the helper starts
                // from a state with no generated key.
                RequestHelper.setKeyGenerated(false);
                helper.handleSessionIdResponse(context, msg, request);
            }
                break;
            case DianJinPlatform.GET_APPLIST:
            case DianJinPlatform.INSTALL_COMPLETE:
            case DianJinPlatform.GET_REWARD:
            case DianJinPlatform.GET_BALANCE:
            case DianJinPlatform.CONSUMPTION: {
                // These five acts all pass through the same helper call together with the
                // listener.
                helper.handleResponse(context, request, listener, msg);
            }
                break;

            default: {
                if (listener != null) {
                    LogUtil.i("RequestHelper", "Unknown act");
                    listener.onResponse(DianJinPlatform.DIANJIN_ERROR, null);
                }
                // An unknown act leaves the flags exactly as a failed request does:
                // sessionIdFetching true and keyGenerated false.
                RequestHelper.sessionIdFetching = true;
                RequestHelper.setKeyGenerated(false);
            }
                break;
            }

        } else {
            // A null listener skips only the error callback; the flag reset below still runs.
            if (listener != null) {
                LogUtil.i("RequestHelper", "Unknown act");
                listener.onResponse(DianJinPlatform.DIANJIN_ERROR, null);
            }
            RequestHelper.sessionIdFetching = true;
            RequestHelper.setKeyGenerated(false);
        }
    }
}
