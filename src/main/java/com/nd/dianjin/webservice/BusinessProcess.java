/*
 * Sends one request per requestJSONObject call and routes the answer: ConnectionWrapper calls back
 * into ConnectionCallback, which closes the loading dialog, decodes header and body, and either
 * hands JSON to the listener or posts a message to the handler. The context and the searching flag
 * are static, so every new BusinessProcess overwrites them for all other instances. An error takes
 * two paths at once: a toast task posted on the handler and the listener's ErrorResponseListener.
 */
package com.nd.dianjin.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.utility.LogUtil;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a ServiceRequest to the server and hands the answer on: the app list (act 2) as JSON to
 * its JSONObjectResponseListener, every other answer as a SUCCESS message (arg1 act, arg2 error
 * code, obj body text) to the handler. Errors and cancels reach the handler as other messages.
 *
 * Answer layout, big-endian: version short, encryption byte, act short, error code int, body
 * length int, then the body as UTF-8 text.
 */
public class BusinessProcess {

	/**
	 * Values of Message.what on the handler: SUCCESS for a decoded answer, FAILURE for an error or
	 * a cancel.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILURE = -1;

	/** The server address, a setting; defaults to this machine. */
	static String serverAddress() {
		// Read on every request, so a property set after start-up still takes effect; the tests
		// point it at their local server this way.
		return System.getProperty("dianjin.server", "http://localhost:8080/");
	}

	static Context context;
	private static boolean searching;
	final Handler handler;
	final String dialogMessage;
	private final boolean showDialog;

	public BusinessProcess(boolean showDialog, boolean searching, String dialogMessage, Context context,
			Handler handler) {
		this.showDialog = showDialog;
		BusinessProcess.searching = searching;
		this.dialogMessage = dialogMessage;
		BusinessProcess.context = context;
		this.handler = handler;
	}

	static boolean isSearching() {
		return searching;
	}

	static void sendSuccessMessage(Handler handler, Message message) {
		handler.sendMessage(message);
	}

	/**
	 * The dialog is not cancelable by the back key, so the 取消 button, which reports to the given
	 * listener, is the way to close it.
	 */
	static ProgressDialog createProgressDialog(Context context, String message, CancelRequestListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setButton("取消", new CancelClickListener(listener));
		return dialog;
	}

	public void requestJSONObject(Map<String, Object> parameters, JSONObjectResponseListener listener,
			ServiceRequest request) {
		// The controller is made even when no dialog is shown, since both callback paths call
		// dismissDialog on it.
		LoadingDialogController dialog = new LoadingDialogController(this, listener.cancelListener);
		if (showDialog) {
			dialog.showDialog();
		}
		new ConnectionWrapper(context).openURL(serverAddress(), new ConnectionCallback(listener, dialog),
				request);
	}

	public interface ErrorResponseListener {
		void onError(ConnectionWrapper.ErrorType type);
	}

	public abstract static class CancelRequestListener {
		abstract void onCancel();
	}

	public abstract static class JSONObjectResponseListener {
		final ErrorResponseListener errorListener;
		final CancelRequestListener cancelListener;

		public JSONObjectResponseListener(ErrorResponseListener errorListener, CancelRequestListener cancelListener) {
			this.errorListener = errorListener;
			this.cancelListener = cancelListener;
		}

		public abstract void onResponse(JSONObject json);
	}

	public static class DefaultErrorListener implements ErrorResponseListener {
		private final Handler handler;

		public DefaultErrorListener(Handler handler) {
			this.handler = handler;
		}

		public void onError(ConnectionWrapper.ErrorType type) {
			// The error message carries the ErrorType in obj, while a cancel sends an empty
			// FAILURE, so a handler tells them apart by whether obj is null.
			handler.sendMessage(handler.obtainMessage(FAILURE, type));
		}
	}

	public static class DefaultCancelRequestListener extends CancelRequestListener {
		private final Handler handler;

		public DefaultCancelRequestListener(Handler handler) {
			this.handler = handler;
		}

		void onCancel() {
			handler.sendEmptyMessage(FAILURE);
		}
	}

	/** Reads the server's answer, or reports the connection's error. */
	final class ConnectionCallback implements ConnectionWrapper.ConnectionInterface {
		private final JSONObjectResponseListener listener;
		private final LoadingDialogController dialog;

		ConnectionCallback(JSONObjectResponseListener listener, LoadingDialogController dialog) {
			this.listener = listener;
			this.dialog = dialog;
		}

		public void onResponse(InputStream responseStream) {
			dialog.dismissDialog();
			ServiceResponse response = new ServiceResponse();
			String body;
			try {
				DataInputStream in = new DataInputStream(responseStream);
				// The version short is read only to step past it.
				in.readShort();
				response.setEncryptionMethod(in.readByte());
				response.setAct(in.readShort());
				response.setResponErrorCode(in.readInt());
				response.setPackageBodyLength(in.readInt());
				// A negative length throws here, and a body shorter than the length makes
				// readFully throw EOFException; both land in the catch as a server error. Example:
				// length 5 with 3 bytes left fails.
				byte[] data = new byte[response.getPackageBodyLength()];
				in.readFully(data);
				in.close();
				body = new String(data, "UTF-8");
				// Only a successful app-list answer is parsed as JSON; an app list with a nonzero
				// error code falls through to the handler like any other act.
				if (response.getAct() == DianJinPlatform.GET_APPLIST && response.getResponErrorCode() == DianJinPlatform.DIANJIN_SUCCESS) {
					listener.onResponse(new JSONObject(body));
					return;
				}
			} catch (Exception e) {
				LogUtil.e("BusinessProcess", e.toString());
				onError(ConnectionWrapper.ErrorType.Server);
				return;
			}
			Message message = Message.obtain();
			message.what = SUCCESS;
			message.arg1 = response.getAct();
			message.arg2 = response.getResponErrorCode();
			message.obj = body;
			sendSuccessMessage(handler, message);
		}

		public void onError(ConnectionWrapper.ErrorType errorType) {
			dialog.dismissDialog();
			handler.post(new ErrorToastTask(errorType));
			listener.errorListener.onError(errorType);
		}
	}
}
