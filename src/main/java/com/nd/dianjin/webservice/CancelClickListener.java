/*
 * Turns a click on any dialog button into a cancel: onClick ignores which button was pressed and
 * calls onCancel on the wrapped CancelRequestListener.
 */
package com.nd.dianjin.webservice;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener { 
	private final BusinessProcess.CancelRequestListener listener;

	CancelClickListener(BusinessProcess.CancelRequestListener listener) {
		this.listener = listener;
	}  

	public final void onClick(DialogInterface dialog, int which) {
		this.listener.onCancel();
	}
}
