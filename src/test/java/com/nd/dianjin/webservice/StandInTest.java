/*
 * Gives each test fresh SDK state and its own OfferWallServer, with the server address property
 * pointing at it, a connected Wi-Fi network, and helpers to wait, mount storage and read the
 * screen. Much SDK state lives in static fields, which this class resets before each test so
 * sessions, pages and pending requests from one test don't carry into the next.
 */
package com.nd.dianjin.webservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import offerwall.OfferWallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a new stand-in server, on a connected network, from the SDK's clean state. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected OfferWallServer server;

    @Before
    public void startStandIn() throws Exception {
        // Resets key, session and pending-request state; the session id is marked ready, so a
        // test's first request is sent with the id set below.
        RequestHelper.keyGenerated = false;
        RequestHelper.sessionIdReady = true;
        RequestHelper.sessionIdFetching = false;
        RequestHelper.pendingRequests.clear();
        ServiceRequest.setSessionId("00000000000000000000000000000000".getBytes());
        // Empties the app list and page state so the first page is fetched anew.
        DataModel.allAppInfoList.clear();
        RequestAppListGateway.pendingListeners.clear();
        RequestAppListGateway.currentPageNo = -1;
        // Forgets the cached package list, open download dialog and installed-app mark from
        // earlier tests.
        AppManager.packageList = null;
        AppDownloader.progressDialog = null;
        OfferAppAdapter.installed_App_Id = -1;
        server = new OfferWallServer(100);
        // Read by BusinessProcess.serverAddress on each request.
        System.setProperty("dianjin.server", server.address());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 20 ms give the ten seconds.
        for (int i = 0; i < 500; i++) {
            // Idling runs the callbacks that background work posted to the main looper; the sleep
            // gives that work time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The device's sdcard: mounted, with room. */
    public static File sdcard() {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Plenty of free blocks so the space check passes.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        return dir;
    }

    /** The texts that a person sees in a view tree, one a line. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden view hides its whole subtree, so nothing below it is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Each text view, buttons and edit fields included, prints as class name and text, for
            // example Button: 安装.
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
