/*
 * Handles the install dialog's cancel button by setting the adapter's ready flag back to true and
 * dismissing the dialog.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;

final class InstallCancelListener implements DialogInterface.OnClickListener {
	private OfferAppAdapter adapter;

	InstallCancelListener(OfferAppAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(DialogInterface dialog, int id) {
		adapter.ready = true;
		dialog.dismiss();
	}
}
