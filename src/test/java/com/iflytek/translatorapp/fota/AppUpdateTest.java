/*
 * Drives the app-update flow against the AssistServer in three cases. On UpdateCheckActivity, a
 * tap on the update item finds a newer version, offers it in a dialog, asks again because the
 * network is mobile data, downloads the APK into AppConfig.apkDir and starts the installer through
 * the file provider. When the versions match, the screen shows its up-to-date text and no dialog.
 * When MainActivity starts, it offers a newer version and stores today's date as
 * first_launch_time. Each test sets the server's latest version first, and the after-step resets
 * it to the app's own version so later tests see no update.
 */
package com.iflytek.translatorapp.fota;

import static com.iflytek.translatorapp.Jobs.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.assistsdk.AssistServer;
import com.iflytek.translatorapp.Jobs;
import com.iflytek.translatorapp.MainActivity;
import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.DeviceParams;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The update check on the About screen and at the day's first start, download and install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        Jobs.grant();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        // Sets 1 << 20 blocks for the count, free and available figures, so the download's space
        // check finds room on this test's storage.
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 20, 1 << 20);
        // AppConfig fixes the folder when it loads; each test has its own external storage.
        AppConfig.apkDir = storage + "/com.iflytek.translatorapp/apk/";
    }

    @After
    public void offerNoUpdateToLaterTests() {
        // Runs after every test, including those that never registered the holder; for an object
        // that was never registered, EventBus logs a warning rather than throwing.
        EventBus.getDefault().unregister(mainTakesEventsAtOnce);
        AssistServer.setLatestVersion(DeviceParams.getAppVersion());
    }

    @Test
    public void aboutOffersTheNewerVersionDownloadsItAndOpensTheInstaller() throws Exception {
        AssistServer.setLatestVersion("1.1.0");
        UpdateCheckActivity about = Robolectric.buildActivity(UpdateCheckActivity.class).setup().get();
        // Registered before the tap, so each ModuleInfo the check posts holds its posting thread
        // until the main looper has taken the event.
        EventBus.getDefault().register(mainTakesEventsAtOnce);

        tap(about, R.id.app_update);
        // Passing null accepts any dialog; later calls pass the last dialog, so a new one has to
        // appear.
        AlertDialog offer = awaitDialog(null);
        assertEquals("应用升级1.1.0", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog mobileData = awaitDialog(offer); // the emulated network is mobile data
        mobileData.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The installer starts only after the download completes off the test thread, so the test
        // polls for a started activity.
        await(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The data is the provider's content URI for the APK named translator-<version>.apk, not a
        // file URI.
        assertEquals(Uri.parse("content://com.iflytek.translatorapp.fileprovider/apk/translator-1.1.0.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(AssistServer.apk("1.1.0"),
                Files.readAllBytes(new File(AppConfig.apkDir, "translator-1.1.0.apk").toPath()));
        // Building from the activity's builder captures its last state, which here is progress 100
        // and the done text.
        Notification progress = about.notificationBuilder.build();
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("下载完成。", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aboutOffersNothingWhenTheVersionsMatch() throws Exception {
        AssistServer.setLatestVersion(DeviceParams.getAppVersion());
        UpdateCheckActivity about = Robolectric.buildActivity(UpdateCheckActivity.class).setup().get();

        tap(about, R.id.app_update);

        TextView state = about.findViewById(R.id.update_state_app);
        // The test waits for the status text because the check answers asynchronously; the
        // no-dialog assert only means something once that answer has arrived.
        await(() -> "当前为最新版本".equals(state.getText().toString()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theDaysFirstStartOffersTheNewerVersion() throws Exception {
        AssistServer.setLatestVersion("1.2.0");
        // There is no tap here: the offer comes from the activity's start alone.
        Robolectric.buildActivity(MainActivity.class).setup();

        AlertDialog offer = awaitDialog(null);
        assertEquals("发现新版本1.2.0", shadowOf(offer).getTitle().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                AppPrefs.getInstance().getString("first_launch_time", null));
    }

    /**
     * JUnit creates a new test instance for each method, so every test gets a fresh holder and a
     * fresh latch.
     */
    private final MainTakesEventsAtOnce mainTakesEventsAtOnce = new MainTakesEventsAtOnce();

    /** Holds the posting thread until the main looper has taken the event, as a device may. */
    public static class MainTakesEventsAtOnce {
        /**
         * Counts down once, and after that every onPosted call returns at once because the latch
         * stays at zero.
         */
        private final CountDownLatch taken = new CountDownLatch(1);

        /**
         * Delivered on the main thread, and the latch drops when the main looper reaches this
         * event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
        public void onTaken(ModuleInfo event) {
            taken.countDown();
        }

        @Subscribe(priority = -2)
        public void onPosted(ModuleInfo event) throws InterruptedException {
            taken.await(5, TimeUnit.SECONDS);
        }
    }

    private static void tap(UpdateCheckActivity screen, int id) throws InterruptedException {
        Jobs.waitOutFastClick();
        screen.findViewById(id).performClick();
    }

    private static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
        // The comparison is by identity, so seeing the same dialog object again does not count as
        // a new one.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }
}
