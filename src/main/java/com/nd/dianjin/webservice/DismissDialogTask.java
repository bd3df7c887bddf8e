/*
 * Runnable posted to the controller's handler that dismisses the progress dialog if one has been
 * created, and does nothing otherwise.
 */
package com.nd.dianjin.webservice;

final class DismissDialogTask implements Runnable {
	private LoadingDialogController holder;

	DismissDialogTask(LoadingDialogController holder) {
		this.holder = holder;
	}

	public final void run() {
		if (this.holder.progressDialog != null) 
		{
			this.holder.progressDialog.dismiss();
		}
	}
}
