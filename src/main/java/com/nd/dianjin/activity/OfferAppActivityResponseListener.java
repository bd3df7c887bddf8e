/*
 * Applies the result of a page load: on success it stores the server's total count, grows the
 * adapter's count by up to ten rows and drops the footer once everything is loaded; on error it
 * shows a network toast.
 */
package com.nd.dianjin.activity;

import android.view.View;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

final class OfferAppActivityResponseListener extends WebServiceListener<Integer> {
	private OfferAppActivity activity;

	OfferAppActivityResponseListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	public final void onResponse(int statusCode, Integer maxCount) {
		if (statusCode == DianJinPlatform.DIANJIN_SUCCESS) {
			OfferAppActivity.maxCount = maxCount;
			// Capped at the total: with 20 loaded and a total of 25, loadedCount becomes 25 and
			// the footer is removed.
			activity.loadedCount = Math.min(activity.loadedCount + 10, OfferAppActivity.maxCount);
			activity.listAppAdapter.setCount(activity.loadedCount);
			activity.listAppAdapter.notifyDataSetChanged();
			activity.moreButton.setText("查看更多");
			if (activity.loadedCount == OfferAppActivity.maxCount) {
				activity.listView.removeFooterView(activity.footerLayout);
			}
			if (activity.moreButton != null) {
				activity.moreButton.setVisibility(View.VISIBLE);
			}
		} else if (statusCode == DianJinPlatform.DIANJIN_ERROR) {
			Toast.makeText(activity, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
		}
		activity.moreButton.setEnabled(true);
	}
}
