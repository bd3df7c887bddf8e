/*
 * Makes one blocking HTTP POST on its own thread and reports the outcome as a Message to the given
 * Handler, using the arg1/obj convention that ConnectionHandler reads. run frames the request
 * through writeRequest. Every run ends in exactly one sendMessage: arg1 0 with the response
 * InputStream on HTTP 200, otherwise arg1 1 with ErrorType.Network.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ConnectionThread extends Thread {
	private final String url;
	private final ServiceRequest request;
	private final Handler handler;
	
	ConnectionThread(String url, ServiceRequest request, Handler handler) {
		this.url = url;
		this.request = request;
		this.handler = handler;
	} 

	/** Frames the request as the server reads it: header, session id, reserve, then the encrypted body. */
	static void writeRequest(DataOutputStream dos, ServiceRequest request, byte data[]) throws IOException {
		dos.write(FormatTransfer.toHH(request.getVersion()));
		dos.writeByte(request.getEncryptionMethod());
		dos.write(FormatTransfer.toHH(request.getAct()));
		// The length field is data.length, so data must be non-null. A null body from
		// getEncryptData throws NullPointerException here, and run's catch turns that into a
		// Network error.
		dos.write(FormatTransfer.toHH(data.length));
		dos.write(ServiceRequest.getSessionId());
		dos.write(request.getReserve());
		dos.write(data);
	}

	public final void run() {
		Message m = Message.obtain();
		try {
			URL url = new URL(this.url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");			
			// A timeout is thrown as an IOException, so it is reported as ErrorType.Network and
			// never as a separate timeout type.
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			byte data[] = request.getEncryptData();
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			writeRequest(dos, request, data);
			dos.flush();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The stream is passed on still open and the connection is not disconnected here,
				// so reading and closing it is left to the callback.
				InputStream inputStream= connection.getInputStream();
				m.arg1 = 0;
				m.obj = inputStream;
				dos.close();
			}else {
				m.arg1 = 1;
				m.obj = ConnectionWrapper.ErrorType.Network;	
				dos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			m.arg1 = 1;
			m.obj = ConnectionWrapper.ErrorType.Network;
			

		}  catch (Exception e) {
			e.printStackTrace();
			m.arg1 = 1;
			m.obj = ConnectionWrapper.ErrorType.Network;
			
		}
		// This runs after both catch blocks as well, so a failed attempt still gets its single
		// callback.
		handler.sendMessage(m);
	}
}
