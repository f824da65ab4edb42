package com.iflytek.statssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.statssdk.StatsLogServer;
import com.iflytek.statssdk.interfaces.ILogConfiguration;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;
import com.iflytek.translatorapp.config.HostSetting;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * J30: an event logged through the SDK's facade, as StatisticManager logs it, is kept in the SDK's
 * SQLite log database, stays there while the log server is down, and reaches the server with the
 * next upload. The SDK works on its own thread, which the test idles after each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatsLogUploadTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void eventStaysStoredWhileTheServerIsDownAndGoesOutWithTheNextUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.init(app, new IStatsDataInterface() {
            @Override
            public void initConfig(Context context, ILogConfiguration configuration) {
                configuration.setChannelId("android");
            }

            @Override
            public boolean isActiveLogRealTime() {
                return true;
            }
        });
        Looper sdk = sdkLooper();
        shadowOf(sdk).idle();
        assertTrue(Logger.isLoggerInitCompleted());

        String local = HostSetting.local();
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(HostSetting.PROPERTY, "127.0.0.1:" + closed.getLocalPort());
        }
        try {
            Logger.onEvent("oplog", "FT01014", Collections.singletonMap("d_action", "1"));
            Logger.upload("oplog");
            shadowOf(sdk).idle();
        } finally {
            System.setProperty(HostSetting.PROPERTY, local);
        }
        assertTrue(StatsLogServer.logs("FT01014").isEmpty());
        assertEquals(Collections.singletonList("FT01014"), storedEventNames(app));

        Logger.uploadImmediately("oplog");
        shadowOf(sdk).idle();
        List<JSONObject> received = StatsLogServer.logs("FT01014");
        assertEquals(1, received.size());
        assertEquals("1", received.get(0).getString("d_action"));
        assertEquals("android", received.get(0).getString("df"));
        assertTrue(storedEventNames(app).isEmpty());
    }

    private static Looper sdkLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("StatsSdkHandlerThread".equals(looper.getThread().getName())) {
                return looper;
            }
        }
        throw new AssertionError("the SDK's thread is not running");
    }

    private static List<String> storedEventNames(Context context) {
        List<String> names = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("statssdk_log.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select ename from lt", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
