/*
 * Gates outgoing requests on a session id and routes each reply back to its listener.
 * conditionalMonitor either sends a request at once or parks it in pendingRequests. handleResponse
 * parses successful replies by act; on session expiry it parks the request and asks for a new
 * session. handleSessionIdResponse stores the new id and either resends or fails every parked
 * request. The flags and the queue are static and shared by every RequestHelper, while retryCount
 * belongs to one instance.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestHelper {
	byte retryCount = 0;
	static boolean keyGenerated = false;
	static boolean sessionIdReady = true;
	static boolean sessionIdFetching = false;
	/**
	 * The LinkedHashMap keeps parked requests in arrival order for resending. Keys compare by
	 * ServiceRequest identity, so parking the same request twice keeps its first position with the
	 * latest listener.
	 */
	static HashMap<ServiceRequest, WebServiceListener> pendingRequests =
			new LinkedHashMap<ServiceRequest, WebServiceListener>();

	public void conditionalMonitor(Context context, ServiceRequest req,
			WebServiceListener l) {
		// A request goes out now if it is itself a session request, if sessionIdFetching is set,
		// or if a session is ready; only otherwise is it parked.
		if (req.getAct() == DianJinPlatform.GET_SESSIONID || sessionIdFetching
				|| sessionIdReady) {
			
			if (req.getAct() != DianJinPlatform.GET_SESSIONID) {
				sendRequest(context, req, l);
			} else {
				// A session request is sent only while keyGenerated is false, and the flag is set
				// afterwards. Later session requests are not sent until setKeyGenerated(false) is
				// called.
				if (!keyGenerated) {
					Des3Helper.generateKey(24);
					sendRequest(context, req, l);
					keyGenerated = true;
				}
			}
		} else {
			pendingRequests.put(req, l);
		}
	}
	
	final void sendRequest(Context context, ServiceRequest req, WebServiceListener l) {
		DataModel.request(context, req, new RequestResultHandler(this, context, req, l));
	}
	
	final void requestSessionId(Context context) {
		ServiceRequest req = new ServiceRequest(context);
		req.setAct(DianJinPlatform.GET_SESSIONID);
		req.setEncryptionMethod(DianJinPlatform.ENCRYPT_NONE);
		// No listener is attached, so if a non-success reply to this request reaches
		// handleResponse, it is only logged at the end of that method.
		conditionalMonitor(context, req, null);
	}

	static void setKeyGenerated(boolean generated) {
		keyGenerated = generated;
	}

	final void handleSessionIdResponse(Context context, Message message, ServiceRequest req) {
		try {
			// 1001: the server sent a new public key, store it and ask again; after three tries the
			// waiting requests are answered with 1001 below
			if (message.arg2 == DianJinPlatform.DIANJIN_INVALID_PUBLICKEY) {
				// Counts public-key retries on this instance. At the limit it resets to 0 and
				// falls through; since the code is not success, all parked listeners get that
				// code.
				if (retryCount < 3) {
					try {
						JSONObject json = new JSONObject((String) message.obj);
						SharedPreferences sp = context.getSharedPreferences("publickey", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("key", json.optString("publickey"));
						editor.commit();
					} catch (Exception e) {
						LogUtil.e("RequestHelper", "savePublicKey JSON Parse Error");
					}
					// The key is stored first, so the next session body is built with the newly
					// stored modulus.
					requestSessionId(context);
					retryCount++;
					return;
				}
				retryCount = 0;
			}
			if (message.arg2 == DianJinPlatform.DIANJIN_SUCCESS) {
				sessionIdReady = true;
				JSONObject json = new JSONObject((String) message.obj);
				// Fixed 32-byte buffer for the header's session field, so a shorter id is
				// zero-padded. An id longer than 32 bytes makes arraycopy throw, and the catch
				// below then answers parked requests with DIANJIN_ERROR.
				byte[] sessionIdBytes = new byte[32];
				String sessionId = json.optString("sessionid");
				System.arraycopy(sessionId.getBytes(), 0, sessionIdBytes, 0, sessionId.getBytes().length);
				ServiceRequest.setSessionId(sessionIdBytes);
				// Parked requests are resent in arrival order with their own listeners, then the
				// queue is emptied.
				for (Map.Entry<ServiceRequest, WebServiceListener> entry : pendingRequests.entrySet()) {
					sendRequest(context, entry.getKey(), entry.getValue());
				}
				pendingRequests.clear();
				return;
			}
			// Any other code is passed to every parked listener with a null result.
			for (Map.Entry<ServiceRequest, WebServiceListener> entry : pendingRequests.entrySet()) {
				entry.getValue().onResponse(message.arg2, null);
			}
			pendingRequests.clear();
			// As after a failed connection: the next request goes out and asks for a session again
			sessionIdFetching = true;
		} catch (Exception e) {
			// Parse or cast failures reach here, and every parked listener gets DIANJIN_ERROR.
			LogUtil.e("RequestHelper", "handleSessionIdResponse Exception");
			for (Map.Entry<ServiceRequest, WebServiceListener> entry : pendingRequests.entrySet()) {
				entry.getValue().onResponse(DianJinPlatform.DIANJIN_ERROR, null);
			}
			pendingRequests.clear();
		}
	}

	/**
	 * message.arg1 holds the act, arg2 the status code and obj the reply text.
	 */
	final void handleResponse(Context context, ServiceRequest req, WebServiceListener l, Message message) {
		if (message.arg2 == DianJinPlatform.DIANJIN_SUCCESS) {
			// A missing or empty body still counts as success with a null result, whatever the
			// act.
			if (message.obj == null || message.obj.equals("")) {
				l.onResponse(DianJinPlatform.DIANJIN_SUCCESS, null);
				return;
			}
			switch (message.arg1) {
			case DianJinPlatform.GET_APPLIST:
				l.onResponse(DianJinPlatform.DIANJIN_SUCCESS, message.obj);
				return;
			case DianJinPlatform.INSTALL_COMPLETE: {
				// The body must be a plain integer. A non-numeric body throws
				// NumberFormatException out of this method, unlike the JSON cases below, which log
				// the error and report null.
				l.onResponse(DianJinPlatform.DIANJIN_SUCCESS, Integer.valueOf((String) message.obj));
				return;
			}
			case DianJinPlatform.GET_REWARD: {
				l.onResponse(DianJinPlatform.DIANJIN_SUCCESS, Integer.valueOf((String) message.obj));
				return;
			}
			case DianJinPlatform.GET_BALANCE: {
				// Stays null if parsing fails, so the listener still hears success. For example,
				// the body {"balance":"12.5"} yields 12.5f.
				Float balance = null;
				try {
					JSONObject json = new JSONObject((String) message.obj);
					String s = json.optString("balance");
					balance = new Float(s);
				} catch (Exception e) {
					LogUtil.e("RequestHelper", "getBalance JSON Parse Error");
				}
				l.onResponse(DianJinPlatform.DIANJIN_SUCCESS, balance);
				return;
			}
			case DianJinPlatform.CONSUMPTION: {
				Integer action = null;
				try {
					JSONObject json = new JSONObject((String) message.obj);
					String s = json.optString("action");
					action = new Integer(s);
				} catch (Exception e) {
					LogUtil.e("RequestHelper", "Consumption JSON Parse Error");
				}
				l.onResponse(DianJinPlatform.DIANJIN_SUCCESS, action);
				break;
			}
			// Success for an act not listed here notifies no one.
			default:
				break;
			}
			return;
		}
		// 2: the session has expired, queue the request and fetch a new session id
		if (message.arg2 == DianJinPlatform.DIANJIN_SESSION_EXPIRE) {
			sessionIdReady = false;
			pendingRequests.put(req, l);
			requestSessionId(context);
			return;
		}
		// Other failure codes go to the listener with a null result.
		if (l != null) {
			l.onResponse(message.arg2, null);
			return;
		}
		LogUtil.e("RequestHelper", "Except GET_SESSIONID handle");
	}
}
