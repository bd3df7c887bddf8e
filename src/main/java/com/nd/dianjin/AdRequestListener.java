/*
 * Handles the ad-count reply for a banner: on success it stores the total size, then on every
 * reply clears the request-wait flag and requeues flip message 1 after the refresh interval.
 */
package com.nd.dianjin;

import com.nd.dianjin.webservice.WebServiceListener;

final class AdRequestListener extends WebServiceListener<Integer> {
    private OfferBanner banner;

    AdRequestListener(OfferBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onResponse(int errcode, Integer adCount) {
        if (errcode == DianJinPlatform.DIANJIN_SUCCESS) {
            OfferBanner.setTotalSize(banner, adCount.intValue());
        }
        OfferBanner.setRequestWaitFlag(banner, false);
        OfferBanner.getFlipHandler(banner).removeMessages(1);
        OfferBanner.getFlipHandler(banner).sendEmptyMessageDelayed(1, OfferBanner.getRefreshInterval(banner));
    }
}
