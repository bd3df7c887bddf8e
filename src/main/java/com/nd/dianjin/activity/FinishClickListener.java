/*
 * Closes the offer activity when the attached view is clicked, by calling its finish method.
 */
package com.nd.dianjin.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	private OfferAppActivity activity;

	FinishClickListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		 activity.finish();
	}
}
