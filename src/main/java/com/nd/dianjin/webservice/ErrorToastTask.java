/*
 * Shows a long toast for a connection failure, with text chosen by ErrorType. Any type other than
 * Network or Server reads as "Timeout". While BusinessProcess reports a search in progress, the
 * search message replaces all of these.
 */
package com.nd.dianjin.webservice;

import android.widget.Toast;

final class ErrorToastTask implements Runnable {
	private final ConnectionWrapper.ErrorType type;
	
	ErrorToastTask(ConnectionWrapper.ErrorType type) {
		this.type = type;
	}

	public final void run() 
	{
		String errorMsg;
		if (type == ConnectionWrapper.ErrorType.Network) 
			errorMsg = "There was a problem connecting to the network.";
		else if (type == ConnectionWrapper.ErrorType.Server)
			errorMsg = "There was a problem connecting to the server.";
		else
			errorMsg = "Timeout";

		if (BusinessProcess.isSearching())
			errorMsg = "There was a problem loading the search results. Please try again.";

		Toast.makeText(BusinessProcess.context, errorMsg, Toast.LENGTH_LONG).show();
	}
}
