/*
 * Checks the OfferBanner inside the demo activity: paging through apps on a timer, the touch
 * overlay with its more-apps and install actions, stopping the timer while detached, and reading
 * colours and timing from layout attributes. Time is moved by idling the main looper, and
 * package-private accessors on OfferBanner expose its animator, overlay, install button, handler
 * and settings.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.StandInTest;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class OfferBannerTest extends StandInTest {
    private DianJinDemo demo;
    private OfferBanner banner;

    /**
     * Marks the notes app, the first in the list, as installed, so the banner skips it and its
     * first flip shows the weather app.
     */
    @Before
    public void installNotes() {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
    }

    private void startDemo() {
        demo = Robolectric.buildActivity(DianJinDemo.class).setup().get();
        // The demo's banner is the first child of its banner layout.
        banner = (OfferBanner) ((LinearLayout) demo.findViewById(R.id.id_bannerlayout)).getChildAt(0);
        waitFor(() -> DataModel.allAppInfoList.size() == 10);
    }

    private BannerView shown() {
        return (BannerView) OfferBanner.getViewAnimator(banner).getCurrentView();
    }

    private static void flip() {
        // Advances the main looper's clock ten seconds; the assertions below count one shown app
        // per call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static void touch(View view) {
        // A down event at (1, 1) is enough to trigger the touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void bannerPagesThroughAppsSkippingInstalledOnes() {
        startDemo();
        flip();
        assertEquals("天气早知道", shown().nameTextView.getText().toString());
        assertEquals("激活获得6.0个M币", shown().rewardTextView.getText().toString());
        assertEquals("每日天气实时推送", shown().detailTextView.getText().toString());
        assertTrue(OfferBanner.getViewAnimator(banner).getInAnimation() instanceof AnimationSet);
        // The first flip plus these eight reach index 9, the last app of the first page of ten.
        for (int i = 2; i < 10; i++) {
            flip();
        }
        assertEquals("便捷购物", shown().nameTextView.getText().toString());

        flip(); // the end of the page asks for the next one
        // The second page adds two apps, for twelve in all.
        waitFor(() -> DataModel.allAppInfoList.size() == 12);
        flip();
        assertEquals("极速影音", shown().nameTextView.getText().toString());
        flip();
        flip(); // past the total it wraps to the first app that is not installed
        flip();
        assertEquals("天气早知道", shown().nameTextView.getText().toString());
        // Wrapping around fetches no further page: the list stays at twelve.
        assertEquals(12, DataModel.allAppInfoList.size());
    }

    @Test
    public void touchShowsOverlayForMoreAppsOrInstall() {
        startDemo();
        // Touched before its first flip, the banner offers more apps, which opens a browser view
        // intent and no install dialog.
        touch(banner);
        assertEquals(View.VISIBLE, OfferBanner.getOverlay(banner).getVisibility());
        assertEquals("更多应用", OfferBanner.getInstallButton(banner).getText().toString());
        touch(OfferBanner.getInstallButton(banner));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://apps.example/", browser.getDataString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Mounted storage with room, needed before the download below.
        File sdcard = sdcard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // the overlay hides after 2 s, the banner flips 10 s later
        assertEquals("天气早知道", shown().nameTextView.getText().toString());
        touch(banner);
        // Once an app is showing, the button offers installation instead.
        assertEquals("立刻赚取", OfferBanner.getInstallButton(banner).getText().toString());
        touch(OfferBanner.getInstallButton(banner));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装天气早知道", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] installer = new Intent[1];
        // The download runs off the main thread, so the installer intent is polled for; the array
        // lets the lambda store it.
        waitFor(() -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The apk is saved under dianjin/ on the sdcard, named after the app, at 524288 bytes.
        assertEquals(new File(sdcard, "dianjin/天气早知道").length(), 524288);
    }

    @Test
    public void detachedBannerStopsFlippingAndFlipsAgainWhenAttached() {
        startDemo();
        demo.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true); // the window manager shows the window
        LinearLayout parent = demo.findViewById(R.id.id_bannerlayout);
        touch(banner);
        parent.removeView(banner);
        flip();
        // While detached no flip message (what 1) is pending, even after ten seconds.
        assertFalse(OfferBanner.getFlipHandler(banner).hasMessages(1));
        parent.addView(banner);
        // Reattaching queues the flip message again.
        assertTrue(OfferBanner.getFlipHandler(banner).hasMessages(1));
        parent.removeView(banner); // unregisters the receiver that this attach registered
    }

    @Test
    public void layoutAttributesSetColoursIntervalAndTransition() {
        startDemo();
        // test_banners is looked up by name; its first banner sets colour, interval and transition
        // attributes.
        int layout = demo.getResources().getIdentifier("test_banners", "layout", demo.getPackageName());
        LinearLayout banners = (LinearLayout) LayoutInflater.from(demo).inflate(layout, null);
        OfferBanner fromLayout = (OfferBanner) banners.getChildAt(0);
        BannerColorConfig colors = OfferBanner.getColorConfig(fromLayout);
        assertEquals(0xff112233, colors.getBackgroundColor());
        assertEquals(0xff445566, colors.getNameColor());
        assertEquals(0xff778899, colors.getDetailColor());
        assertEquals(0xffaabbcc, colors.getRewardColor());
        assertEquals(0xffddeeff, colors.getOverlayColor());
        assertEquals(8000, OfferBanner.getRefreshInterval(fromLayout));
        // transition 3 is the hyperspace set, whose fade starts after 1200 ms
        assertEquals(1200, ((AnimationSet) OfferBanner.getViewAnimator(fromLayout).getInAnimation()).getAnimations().get(0).getStartOffset());

        // The layout's second banner reports 5000 ms.
        assertEquals(5000, OfferBanner.getRefreshInterval((OfferBanner) banners.getChildAt(1)));
    }
}
