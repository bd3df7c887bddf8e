/*
 * Records the list's first visible position on every scroll in the activity's scrollPosition
 * field; scroll state changes are ignored.
 */
package com.nd.dianjin.activity;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

	private OfferAppActivity activity;

	ScrollListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stores the first visible position, which onResume selects again.
		activity.scrollPosition = firstVisibleItem;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
