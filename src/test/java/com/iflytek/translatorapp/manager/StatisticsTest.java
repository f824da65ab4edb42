package com.iflytek.translatorapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.statssdk.StatsLogServer;
import com.iflytek.statssdk.Logger;
import com.iflytek.translatorapp.UserCenterActivity;
import com.iflytek.translatorapp.activity.DisclaimerActivity;
import com.iflytek.translatorapp.config.HostSetting;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * J30 from the app's start: TranslatorApplication reads its channel and starts the statistics,
 * which report the app active; a screen's event is kept in the SDK's log database while the log
 * server is down and goes out, under its name, with the next upload. The SDK works on its own
 * thread, which the test idles after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void appStartReportsTheAppActive() throws Exception {
        startStatistics();
        // once a day per install, by the first start in this run or, should that have found no
        // server, by the first screen, which reports it again
        Robolectric.buildActivity(DisclaimerActivity.class).setup();
        assertTrue("no active report", until(() -> !StatsLogServer.actives().isEmpty()));
        JSONObject active = StatsLogServer.actives().get(0);
        assertEquals("active", active.getString("event"));
        assertFalse(active.getString("df").isEmpty());
    }

    @Test
    public void aScreenEventStaysStoredWhileTheServerIsDownAndGoesOutWithTheNextUpload() throws Exception {
        startStatistics();
        int before = StatsLogServer.logs("FT03001").size();
        String local = HostSetting.local();
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(HostSetting.PROPERTY, "127.0.0.1:" + closed.getLocalPort());
        }
        try {
            Robolectric.buildActivity(UserCenterActivity.class).setup();
            Logger.upload("oplog");
            shadowOf(sdkLooper()).idle();
        } finally {
            System.setProperty(HostSetting.PROPERTY, local);
        }
        assertEquals(before, StatsLogServer.logs("FT03001").size());

        Logger.uploadImmediately("oplog");
        assertTrue("the stored event did not go out", until(() -> StatsLogServer.logs("FT03001").size() > before));
        List<JSONObject> received = StatsLogServer.logs("FT03001");
        assertEquals("FT03001", received.get(received.size() - 1).getString("opcode"));
    }

    /** Lets TranslatorApplication's channel lookup answer on the main thread, and the SDK start. */
    private static void startStatistics() throws Exception {
        assertTrue("the statistics did not start", until(() -> !StatisticManager.isNotInited()));
    }

    private static boolean until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if ("StatsSdkHandlerThread".equals(looper.getThread().getName())) {
                    shadowOf(looper).idle();
                }
            }
        }
        return done.getAsBoolean();
    }

    private static Looper sdkLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("StatsSdkHandlerThread".equals(looper.getThread().getName())) {
                return looper;
            }
        }
        throw new AssertionError("the SDK's thread is not running");
    }
}
