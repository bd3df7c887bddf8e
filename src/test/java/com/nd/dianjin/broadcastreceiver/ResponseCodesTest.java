/*
 * Calls the activation and reward response listeners directly with failure codes and collects the
 * toast and the reported outcome for each.
 */
package com.nd.dianjin.broadcastreceiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nd.dianjin.utility.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResponseCodesTest {

    /** Activation (act 3) and reward (act 4) failures: each code its message, and the listener hears 8. */
    @Test
    public void failuresShowTheirMessagesAndReportNoReward() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // The static listener records every callback as code:money.
        PackageChangedBroadcastReceiver.setListener((code, money) -> heard.add(code + ":" + money));
        List<String> shown = new ArrayList<>();
        // 9 stands for a code neither listener knows, shown through the generic message with the
        // code appended.
        for (int code : new int[] {3000, 3001, 9}) {
            // Each listener is new and gets a blank AppInfo and null money.
            new ActivationResponseListener(context, "com.example.notes", new AppInfo(), null).onResponse(code, null);
            shown.add(ShadowToast.getTextOfLatestToast());
        }
        for (int code : new int[] {4000, 4001, 9}) {
            new RewardResponseListener(context, new AppInfo(), null).onResponse(code, null);
            shown.add(ShadowToast.getTextOfLatestToast());
        }
        // 3000 and 4000 share one message, as do 3001 and 4001.
        assertEquals(Arrays.asList("本手机已安装过该应用，不再奖励！", "由于网络原因，程序激活失败，请检查网络连接！", "未知错误,错误码为：9",
                "本手机已安装过该应用，不再奖励！", "由于网络原因，程序激活失败，请检查网络连接！", "未知错误,错误码为：9"), shown);
        // A null money argument is reported as 0.0.
        assertEquals(Arrays.asList("8:0.0", "8:0.0", "8:0.0", "8:0.0", "8:0.0", "8:0.0"), heard);
    }
}
