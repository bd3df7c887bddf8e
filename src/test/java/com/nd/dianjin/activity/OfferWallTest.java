/*
 * Opens the offer wall from the demo's start button and checks its list, paging, closing,
 * installing with its checks, and the activation reward after install. Robolectric records the
 * intent the button starts rather than launching it, so setup builds OfferAppActivity from that
 * intent and waits for the first ten rows. Installs run on background threads, so their results
 * are awaited with waitFor instead of read at once.
 */
package com.nd.dianjin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.dianjin.DianJinDemo;
import com.nd.dianjin.R;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.StandInTest;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class OfferWallTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DianJinDemo demo;
    private ActivityController<OfferAppActivity> wall;
    private OfferAppActivity activity;

    @Before
    public void openOfferWall() {
        // The weather app is installed beforehand, so its row shows as already installed.
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.example.weather";
        shadowOf(app.getPackageManager()).installPackage(weather);
        demo = Robolectric.buildActivity(DianJinDemo.class).setup().get();
        demo.findViewById(R.id.id_start).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OfferAppActivity.class.getName(), started.getComponent().getClassName());
        wall = Robolectric.buildActivity(OfferAppActivity.class, started).setup();
        activity = wall.get();
        waitFor(() -> activity.listAppAdapter.getCount() == 10);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row for the position.
        return activity.listAppAdapter.getView(position, null, activity.listView);
    }

    private Button install(int position) {
        // The row keeps its ViewHolder as tag, from which the action button is taken.
        Button button = ((ViewHolder) row(position).getTag()).actionButton;
        button.performClick();
        return button;
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper, such as the dialog's dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // The array lets the polling lambda keep the intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private void network(boolean on) {
        // A connected Wi-Fi network, or none.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    @Test
    public void offerWallListsPagesAndCloses() {
        // Opening the wall shows a start toast, and closing it an end toast.
        assertTrue(ShadowToast.showedToast("推广墙开始"));
        String first = screen(row(0));
        // Row 0 is the notes app: version, size, reward and an enabled install button.
        assertTrue(first, first.contains("随手记事本") && first.contains("版本1.0 | 0.25M")
                && first.contains("安装激活赚取5.0个M币") && first.contains("Button: 安装"));
        Button installed = ((ViewHolder) row(1).getTag()).actionButton;
        assertEquals("已安装", installed.getText().toString());
        assertFalse(installed.isEnabled());

        // The footer button loads the second page of two apps, then is removed.
        assertEquals("查看更多", activity.moreButton.getText().toString());
        activity.moreButton.performClick();
        waitFor(() -> activity.listAppAdapter.getCount() == 12);
        assertEquals(0, activity.listView.getFooterViewsCount());

        ArrayList<View> back = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        assertTrue(activity.isFinishing());
        // Finishing alone does not destroy the activity here, so the lifecycle is driven to
        // destroy before the end toast is checked.
        wall.pause().stop().destroy();
        assertEquals("推广墙结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installDownloadsApkAndStartsInstaller() {
        File sdcard = sdcard();
        install(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装随手记事本", shadowOf(dialog).getTitle().toString());
        // Confirming starts the download; the installer intent follows once it completes.
        confirm();
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(sdcard, "dianjin/随手记事本");
        assertEquals(Uri.fromFile(apk), installer.getData());
        // The notes apk is 262144 bytes, saved as dianjin/<app name> on the sdcard.
        assertEquals(262144, apk.length());
    }

    @Test
    public void networkAndStorageChecks() {
        // With storage removed, the click toasts at once and opens no dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        install(0);
        assertEquals("sdcard不存在,请插入sdcard后再重试", ShadowToast.getTextOfLatestToast());

        File sdcard = sdcard();
        // With storage back but no network, the network toast also comes synchronously.
        network(false);
        install(0);
        assertEquals("网络可能有问题,请检查网络", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The more button's network failure is reported asynchronously, and the button is enabled
        // again afterwards.
        activity.moreButton.performClick();
        waitForToast("网络可能有问题,请检查网络");
        assertTrue(activity.moreButton.isEnabled());

        network(true);
        // Ten free blocks are too few for the apk; this is only checked after the dialog is
        // confirmed.
        ShadowStatFs.registerStats(sdcard, 100, 10, 10);
        install(0);
        confirm();
        assertEquals("sdcard存储空间容量已满", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedAppIsActivatedAndRewardedOnce() {
        File sdcard = sdcard();
        install(0);
        confirm();
        nextStarted();
        // Starts the service the demo requested so its receiver is listening for package changes.
        Robolectric.buildService(PackageChangedService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // A launcher entry for the notes package lets the SDK open the app after activation.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.name = "com.example.notes.Main";
        launcher.activityInfo.packageName = "com.example.notes";
        launcher.activityInfo.applicationInfo = new ApplicationInfo();
        launcher.activityInfo.applicationInfo.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));

        // The added-package broadcast triggers activation and reward for the notes app.
        app.sendBroadcast(added);
        waitForToast("奖励M币:5.0");
        assertTrue(ShadowToast.showedToast("获取奖励成功"));
        // After the reward the app is launched and its apk deleted.
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), nextStarted().getComponent());
        assertFalse(new File(sdcard, "dianjin/随手记事本").exists());
        demo.findViewById(R.id.id_balance).performClick();
        TextView balance = demo.findViewById(R.id.id_tv);
        // The reward of 5.0 raises the balance from 100.0 to 105.0.
        waitFor(() -> balance.getText().toString().equals("当前余额：105.0"));

        ShadowToast.reset();
        // A second broadcast for the same package gives no reward.
        app.sendBroadcast(added);
        waitForToast("奖励M币:0");
        assertTrue(ShadowToast.showedToast("本手机已安装过该应用，不再奖励！"));
    }
}
