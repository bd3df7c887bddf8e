package com.nd.dianjin.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This object handles the receiving of responses from servers. It uses Apache's
 * HTTP classes.
 *
 */
public class ConnectionWrapper {

	/**
	 * Allows responses from the server to be retrieved. openURL is called with
	 * a ConnectionInterface argument. When there is a response it is delivered
	 * to the implemented ConnectionInterface.
	 *
	 */
	public interface ConnectionInterface {
		/**
		 * receives a response from the server.
		 *
		 * @param responseStream
		 *            The response body
		 */
		public void onResponse(InputStream responseStream);

		/**
		 * Receives error messages.
		 *
		 * @param errorType
		 *            The error message received.
		 */
		public void onError(ErrorType errorType);
	}

	/**
	 * This enumeration contains types of errors a ConnectionInterface can
	 * receive from a ConnectionWrapper.
	 *
	 */
	public enum ErrorType {
		Network, // network related error
		Server, // server error
		Timeout
		// timeout error
	}

	/**
	 * Stays null when built without a Context, which turns off the availability check in openURL.
	 */
	private ConnectivityManager connectivityManager; // gets connectivity
														// information

	/**
	 * Creates a ConnectionWrapper which is able to retrieve responses from
	 * servers.
	 *
	 * @param context
	 *            The context of the application wishing to hit the internet
	 */
	public ConnectionWrapper(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public ConnectionWrapper() {
		connectivityManager = null;
	}

	/**
	 * Gets the response from the provided URL and opens a ConnectionHandler.
	 *
	 * @param url
	 *            The URL string to recieve response from
	 * @param listener
	 *            A reference to a connectionInterface implementinging object
	 * @return False if no network is available, true otherwise
	 */
	public boolean openURL(String url, ConnectionInterface listener, ServiceRequest request) {

		// With no manager the request goes ahead without checking connectivity, and no Network
		// error is reported up front.
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A null active network means no connection at all; both cases report Network and send
			// nothing.
			if (networkInfo == null || !networkInfo.isAvailable()) {
				listener.onError(ErrorType.Network);
				return false;
			}
		}

		// A looper-bearing thread, such as the UI thread, must not block on I/O, so the request
		// runs on a ConnectionThread and the handler posts the result back.
		if (Looper.myLooper() != null) { // Thread with a looper: request in the background
			ConnectionHandler handler = new ConnectionHandler(listener);
			new ConnectionThread(url, request, handler).start();
		} else { // Thread without a looper: request synchronously
			// Blocks the calling thread until the response or error has been delivered to the
			// listener.
			this.onlySendURL(url, listener, request);
		}
		// True only means the request was started; the outcome arrives through the listener.
		return true;
	}

	/**
	 * Sends an HTTP request with the provided parameters and returns the
	 * response to the ConnectionInterface
	 *
	 * @param url
	 *            The URL to be hit
	 * @param service
	 *            Reference to the connectionInterface to receive the response
	 * @param request
	 *            The request, sent as ConnectionThread sends it
	 */
	private void onlySendURL(String url, ConnectionInterface service, ServiceRequest request) {
		// A new client is made for each call, so no connection state is shared between requests.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		HttpResponse response = null;
		// Execute the http post
		try {
			byte data[] = request.getEncryptData();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ConnectionThread.writeRequest(new DataOutputStream(body), request, data);
			httpPost.setEntity(new ByteArrayEntity(body.toByteArray()));
			response = httpClient.execute(httpPost);

			// Only 200 counts as success; any other status, including other 2xx codes and
			// redirects left unfollowed, is reported as a Server error.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// The stream is still tied to the open connection, so the listener must read it
				// during this call.
				service.onResponse(response.getEntity().getContent());

			} else {

				service.onError(ErrorType.Server);

			}
		} catch (IOException e) {

			// Timeout is never reported here; timeouts that surface as IOException arrive as
			// Network.
			service.onError(ErrorType.Network);

		}
	}
}
