package com.iflytek.translatorapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.statssdk.StatsLogServer;
import com.iflytek.statssdk.Logger;
import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.env.AppEnvironment2;
import com.iflytek.translatorapp.UserCenterActivity;
import com.iflytek.translatorapp.activity.DisclaimerActivity;
import com.iflytek.translatorapp.config.HostSetting;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * From the app's start: TranslatorApplication reads its channel and starts the statistics,
 * which report the app active; a screen's event is kept in the SDK's log database while the log
 * server is down and goes out, under its name, with the next upload; the service's configuration
 * switches the monitor logs on. The SDK works on its own thread, which the test idles after each
 * step.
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

    /**
     * The active report's answer switches the monitor logs on: the SDK's requests go out as 9003
     * with the real-time upload, one to two minutes later. At the next start, which reports no
     * active again that day, the stored configuration keeps them on.
     */
    @Test
    public void theServicesConfigurationSendsMonitorLogsAndIsReplayedAtTheNextStart() throws Exception {
        startStatistics();
        Robolectric.buildActivity(DisclaimerActivity.class).setup();
        assertTrue("no active report", until(() -> !StatsLogServer.actives().isEmpty()));
        assertTrue("no monitor log", until(() -> !StatsLogServer.logs("minterface").isEmpty(), Duration.ofSeconds(10)));

        int actives = StatsLogServer.actives().size();
        long restart = System.currentTimeMillis();
        Logger.release();
        // a new process holds none of the service's options until the stored ones are read
        Field store = LogConfigController.class.getDeclaredField("store");
        store.setAccessible(true);
        Constructor<?> newStore = store.getType().getDeclaredConstructor();
        newStore.setAccessible(true);
        store.set(null, newStore.newInstance());
        StatisticManager.init(RuntimeEnvironment.getApplication(), AppEnvironment2.getInstance().getChannel());
        startStatistics();
        Robolectric.buildActivity(UserCenterActivity.class).setup();
        Logger.uploadImmediately("oplog");
        assertTrue("no monitor log after the next start", until(() -> StatsLogServer.logs("minterface").stream()
                .anyMatch(log -> log.optLong("startreq") >= restart), Duration.ofSeconds(10)));
        assertEquals(actives, StatsLogServer.actives().size());
    }

    /** Lets TranslatorApplication's channel lookup answer on the main thread, and the SDK start. */
    private static void startStatistics() throws Exception {
        assertTrue("the statistics did not start", until(() -> !StatisticManager.isNotInited()));
    }

    private static boolean until(BooleanSupplier done) throws Exception {
        return until(done, Duration.ZERO);
    }

    /** Each round moves the SDK's clock on by step (the timed upload waits 30 minutes). */
    private static boolean until(BooleanSupplier done, Duration step) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if ("StatsSdkHandlerThread".equals(looper.getThread().getName())) {
                    shadowOf(looper).idleFor(step);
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
