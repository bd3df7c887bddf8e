package com.nd.dianjin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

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
        boolean isDownloadShow;
        super.handleMessage(msg);

        // Past the end of the list: wrap to 0 if the list holds at least the total size and that
        // is not -1; otherwise request the next page instead of rescheduling.
        if (OfferBanner.getStartIndex(banner) >= DataModel.allAppInfoList.size()) {
            if (DataModel.allAppInfoList.size() >= OfferBanner.getTotalSize(banner)
                    && OfferBanner.getTotalSize(banner) != -1) {
                OfferBanner.setStartIndex(banner, 0);
                sendEmptyMessageDelayed(1, OfferBanner.getRefreshInterval(banner));
            } else {
                OfferBanner.sendRequestOnlyOnce(banner);
            }
            return;
        }

        if (AppDownloader.progressDialog == null) {
            isDownloadShow = false;
        } else {
            isDownloadShow = AppDownloader.progressDialog.isShowing();
        }
        AppInfo info = DataModel.allAppInfoList.get(OfferBanner.getStartIndex(banner));
        // Installed apps are skipped with no delay, so a run of them is passed over at once.
        if (AppManager.isAppInstalled(banner.getContext(), info.getPackageName())) {
            OfferBanner.setStartIndex(banner, OfferBanner.getStartIndex(banner) + 1);
            sendEmptyMessageDelayed(1, 0);
        } else {
            // The index advances only when the view is swapped; while the overlay is visible or a
            // download dialog is showing, the same app is retried next tick.
            if (OfferBanner.getOverlay(banner).getVisibility() != View.VISIBLE
                    && !isDownloadShow) {
                BannerView nextView;
                // Two views alternate: the one not on screen is filled, then shown.
                if (OfferBanner.getViewAnimator(banner).getCurrentView() == OfferBanner.getForegroundView(banner)) {
                    nextView = OfferBanner.getBackgroundView(banner);
                } else {
                    nextView = OfferBanner.getForegroundView(banner);
                }
                nextView.setAppInfo(info, OfferBanner.getColorConfig(banner));
                OfferBanner.getViewAnimator(banner).showNext();
                OfferBanner.setStartIndex(banner, OfferBanner.getStartIndex(banner) + 1);
            }
            sendEmptyMessageDelayed(1, OfferBanner.getRefreshInterval(banner));
        }
    }
}
