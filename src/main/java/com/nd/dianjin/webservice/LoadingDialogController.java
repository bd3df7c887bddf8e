/*
 * Tracks whether the loading dialog should be visible and posts show and dismiss tasks to the
 * process's handler, so the dialog is only touched on that handler's thread.
 */
package com.nd.dianjin.webservice;

import android.app.ProgressDialog;

final class LoadingDialogController
{
	final BusinessProcess process;
	ProgressDialog progressDialog;
	/**
	 * This flag is set before the task is posted. A ShowDialogTask that runs after dismissDialog
	 * therefore sees false and creates no dialog.
	 */
	boolean showing;
	BusinessProcess.CancelRequestListener cancelListener;

	LoadingDialogController(BusinessProcess process, BusinessProcess.CancelRequestListener cancelListener)
	{
		this.process = process;
		this.progressDialog = null;
		this.showing = false;
		this.cancelListener = cancelListener;
	}
	final void showDialog()
	{
		this.showing = true;
		this.process.handler.post(new ShowDialogTask(this));
	}
	final void dismissDialog() {
		this.showing = false;
		this.process.handler.post(new DismissDialogTask(this));
	} 
}
