/*
 * Any message it receives hides the banner's overlay, then drops pending flip messages and queues
 * one after the refresh interval, so exactly one flip tick stays scheduled.
 */
package com.nd.dianjin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BannerHideHandler extends Handler {
    private OfferBanner banner;

    BannerHideHandler(OfferBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        OfferBanner.getOverlay(banner).setVisibility(View.GONE);
        OfferBanner.getFlipHandler(banner).removeMessages(1);
        OfferBanner.getFlipHandler(banner).sendEmptyMessageDelayed(1, OfferBanner.getRefreshInterval(banner));
    }
}
