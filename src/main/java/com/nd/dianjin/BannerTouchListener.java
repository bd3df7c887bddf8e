/*
 * Turns a press on the banner into an action. If the install button shows the fixed earn label,
 * the AppInfo of the view currently shown by the animator goes to the banner's install dialog.
 * Otherwise a browser view intent is started for a fixed download page, using the context given at
 * construction.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.nd.dianjin.activity.BannerView;

final class BannerTouchListener implements View.OnTouchListener {
    private OfferBanner banner;
    private final Context context;

    BannerTouchListener(OfferBanner banner, Context context) {
        this.banner = banner;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                BannerView currentView = (BannerView) OfferBanner.getViewAnimator(banner).getCurrentView();
                if (OfferBanner.getInstallButton(banner).getText().equals("立刻赚取")) {
                    OfferBanner.showInstallDialog(banner, context, currentView.getAppInfo());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://download.example/"));
                    context.startActivity(intent);
                }
                // Only the down event is consumed; returning false for move, up and the rest
                // leaves those events to the view itself.
                return true;
            default:
                return false;
        }
    }
}
