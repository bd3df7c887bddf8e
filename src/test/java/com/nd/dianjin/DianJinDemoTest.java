package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.ServiceRequest;
import com.nd.dianjin.webservice.StandInTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;


public class DianJinDemoTest extends StandInTest {

    /** The start: README's start command runs this and prints what the screen shows. */
    @Test
    public void startShowsControlsAndBanner() {
        DianJinDemo demo = Robolectric.buildActivity(DianJinDemo.class).setup().get();
        assertEquals(1023, ServiceRequest.getAppId());
        assertEquals("YOUR_APP_KEY", ServiceRequest.getAppKey());
        assertEquals(PackageChangedService.class.getName(),
                shadowOf(demo).getNextStartedService().getComponent().getClassName());
        String shown = screen(demo.getWindow().getDecorView());
        System.out.println("== DianJinDemo started ==\n" + shown);
        assertTrue(shown.contains("示例应用推广中心"));
        assertTrue(shown.contains("推广墙") && shown.contains("查询余额") && shown.contains("消费"));

        waitFor(() -> DataModel.allAppInfoList.size() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shown = screen(demo.getWindow().getDecorView());
        System.out.println("== after one refresh interval ==\n" + shown);
        assertTrue(shown.contains("随手记事本"));
    }
}
