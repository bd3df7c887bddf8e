package com.nd.dianjin;

import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.DataModel;

/**
 * Steps the banner through DataModel.allAppInfoList, skipping apps that are already installed and
 * rescheduling itself.
 */
final class BannerRotateHandler extends Handler {
    private OfferBanner banner;

    BannerRotateHandler(OfferBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void handleMessage(Message msg) {
        long delay;
        boolean isDownloadShow;
        super.handleMessage(msg);

        // Past the end of the list: wrap to 0 if the list holds at least j entries and j is not
        // -1; otherwise call k instead of rescheduling.
        if (OfferBanner.i(banner) >= DataModel.allAppInfoList.size()) {
            if (DataModel.allAppInfoList.size() >= OfferBanner.j(banner)
                    && OfferBanner.j(banner) != -1) {
                OfferBanner.a(banner, 0);
                delay = OfferBanner.h(banner);
                sendEmptyMessageDelayed(1, delay);
            } else {
                OfferBanner.k(banner);
            }
            return;
        }

        if (AppDownloader.progressDialog == null) {
            isDownloadShow = false;
        } else {
            isDownloadShow = AppDownloader.progressDialog.isShowing();
        }
        AppInfo info = (AppInfo) DataModel.allAppInfoList.get(OfferBanner.i(banner));
        // Installed apps are skipped with no delay, so a run of them is passed over at once.
        if (AppManager.isAppInstalled(banner.getContext(), info.getPackageName())) {
            OfferBanner.a(banner, OfferBanner.i(banner) + 1);
            delay = 0L;
            sendEmptyMessageDelayed(1, delay);
        } else {
            // The index advances only when the view is swapped; while f is visible or a download
            // dialog is showing, the same app is retried next tick.
            if (OfferBanner.f(banner).getVisibility() != 0
                    && !isDownloadShow) {
                BannerView nextView;
                // Two views alternate: the one not on screen is filled, then shown.
                if (OfferBanner.d(banner).getCurrentView() == OfferBanner.l(banner)) {
                    nextView = OfferBanner.m(banner);
                } else {
                    nextView = OfferBanner.l(banner);
                }
                nextView.setAppInfo(info, OfferBanner.n(banner));
                OfferBanner.d(banner).showNext();
                OfferBanner.a(banner, OfferBanner.i(banner) + 1);
            }
            sendEmptyMessageDelayed(1, OfferBanner.h(banner));
        }
    }
}
