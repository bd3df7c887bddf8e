/*
 * Requests the next page of apps, first disabling the more button, which
 * OfferAppActivityResponseListener enables again in onResponse.
 */
package com.nd.dianjin.activity;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	private OfferAppActivity activity;

	LoadMoreClickListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.moreButton.setEnabled(false);
		activity.loadMoreApps();
	}
}
