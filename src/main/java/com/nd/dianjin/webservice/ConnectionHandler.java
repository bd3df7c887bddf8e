/*
 * Hands a connection result to the callback on this handler's thread. An arg1 of 0 means success
 * with an InputStream in obj; any other value means failure with an ErrorType in obj.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

final class ConnectionHandler extends Handler {
	private final ConnectionWrapper.ConnectionInterface callback;

	ConnectionHandler(ConnectionWrapper.ConnectionInterface callback) {
		this.callback = callback;
	} 

	@Override
	public final void handleMessage(Message m) {
		if (m.arg1 == 0)
			this.callback.onResponse((InputStream)m.obj);
		else 
			this.callback.onError((ConnectionWrapper.ErrorType)m.obj);
	}

	
}
