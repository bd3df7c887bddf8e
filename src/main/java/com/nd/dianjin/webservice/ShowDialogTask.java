/*
 * Runs on the handler's thread and creates and shows the progress dialog only if the controller
 * still wants it showing, so a dismiss requested before this runs takes effect.
 */
package com.nd.dianjin.webservice;

final class ShowDialogTask implements Runnable {
	private LoadingDialogController holder;

	ShowDialogTask(LoadingDialogController holder) {
		this.holder = holder;
	}

	public final void run() {
		if (holder.showing) {
			this.holder.progressDialog = BusinessProcess.createProgressDialog(BusinessProcess.context, this.holder.process.dialogMessage, this.holder.cancelListener);
			this.holder.progressDialog.show();
		}
	}
}
