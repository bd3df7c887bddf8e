/*
 * Drives the demo activity against the local OfferWallServer: start-up, balance queries,
 * consumption, the exit dialog and the package-change service's lifetime. Each test starts the
 * activity fresh in startDemo, and server and SDK state come new from StandInTest, so each test
 * begins with the server's starting balance, 100.0 as the first balance test shows.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.ServiceRequest;
import com.nd.dianjin.webservice.StandInTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class DianJinDemoTest extends StandInTest {
    private ActivityController<DianJinDemo> controller;
    private DianJinDemo demo;
    private TextView balanceText;

    @Before
    public void startDemo() {
        controller = Robolectric.buildActivity(DianJinDemo.class).setup();
        demo = controller.get();
        balanceText = demo.findViewById(R.id.id_tv);
    }

    /** The start: README's start command runs this and prints what the screen shows. */
    @Test
    public void startShowsControlsAndBanner() {
        // The app id and key the demo configured at start-up.
        assertEquals(1023, ServiceRequest.getAppId());
        assertEquals("YOUR_APP_KEY", ServiceRequest.getAppKey());
        // The activity starts PackageChangedService itself on creation.
        assertEquals(PackageChangedService.class.getName(),
                shadowOf(demo).getNextStartedService().getComponent().getClassName());
        String shown = screen(demo.getWindow().getDecorView());
        System.out.println("== DianJinDemo started ==\n" + shown);
        assertTrue(shown.contains("示例应用推广中心"));
        assertTrue(shown.contains("推广墙") && shown.contains("查询余额") && shown.contains("消费"));

        // The first page holds ten apps; waiting for it gives the banner something to flip to.
        waitFor(() -> DataModel.allAppInfoList.size() == 10);
        // Advances the main looper's clock ten seconds, past one refresh interval, so the banner
        // flips to an app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shown = screen(demo.getWindow().getDecorView());
        System.out.println("== after one refresh interval ==\n" + shown);
        assertTrue(shown.contains("随手记事本"));
    }

    @Test
    public void firstBalanceClickFetchesSessionAndShowsBalance() {
        // Wi-Fi off: the device id falls back to a MAC address that the device doesn't give.
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress(null);
        shadowOf(demo.getSystemService(WifiManager.class)).setConnectionInfo(noMac);
        demo.findViewById(R.id.id_balance).performClick();
        waitFor(() -> balanceText.getText().toString().equals("当前余额：100.0"));
        // The first request finds no session (2); the session request is signed with a key the
        // server does not hold (1001), then again with the one it sent (0).
        assertTrue(server.answers.get(0).endsWith("/2"));
        // indexOf gives -1 when absent, so > 0 requires the 1001 answer to exist and to come after
        // the first answer.
        int keyAnswer = server.answers.indexOf("1/1001");
        assertTrue(keyAnswer > 0);
        assertEquals("1/0", server.answers.get(keyAnswer + 1));
    }

    @Test
    public void balanceFailureShowsToast() {
        // Lets the start-up app-list request finish before the server stops, so only the balance
        // request fails.
        waitFor(() -> DataModel.allAppInfoList.size() == 10);
        server.stop();
        demo.findViewById(R.id.id_balance).performClick();
        waitForToast("获取余额失败");

        // Second case: no active network instead of a stopped server; the balance toast appears
        // along with a connection-problem toast.
        shadowOf(demo.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Cleared so the next wait cannot be met by the toast left from the first case.
        ShadowToast.reset();
        demo.findViewById(R.id.id_balance).performClick();
        waitForToast("获取余额失败");
        assertTrue(ShadowToast.showedToast("There was a problem connecting to the network."));
    }

    @Test
    public void consumeTakesAmountFromBalance() {
        consume("30");
        waitForToast("消费成功消费动作号为:1000");
        // Spending 30 of 100.0 leaves 70.0, read back through a fresh balance query.
        demo.findViewById(R.id.id_balance).performClick();
        waitFor(() -> balanceText.getText().toString().equals("当前余额：70.0"));
    }

    @Test
    public void consumeRefusesEmptyAmountAndTooMuch() {
        // The empty check runs synchronously on click, so the toast is there without waiting.
        consume("");
        assertEquals("消费金额或者消费act为空", ShadowToast.getTextOfLatestToast());
        // More than the balance; this answer arrives asynchronously, hence waitForToast.
        consume("500");
        waitForToast("余额不足");
    }

    @Test
    public void backKeyAsksBeforeExit() {
        // Keys other than back are not consumed.
        assertFalse(demo.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认退出点金Demo?", shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog; idling runs the posted dismissal.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(demo.isFinishing());

        demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(demo.isFinishing());
    }

    @Test
    public void destroyStopsServiceAndItsReceiver() {
        Intent started = shadowOf(demo).getNextStartedService();
        // Two start commands to one service instance must still register one receiver.
        ServiceController<PackageChangedService> service = Robolectric.buildService(PackageChangedService.class, started)
                .create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, packageReceivers());

        // Destroying the activity stops the service it started.
        controller.pause().stop().destroy();
        assertEquals(started.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        // Destroying the service unregisters its receiver, leaving none.
        service.destroy();
        assertEquals(0, packageReceivers());
    }

    private static long packageReceivers() {
        // Counts only PackageChangedBroadcastReceiver registrations, ignoring other receivers the
        // app holds.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof PackageChangedBroadcastReceiver).count();
    }

    private void consume(String amount) {
        ((EditText) demo.findViewById(R.id.id_edit)).setText(amount);
        demo.findViewById(R.id.id_consume).performClick();
    }
}
