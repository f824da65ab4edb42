/*
 * Checks that a voice row whose recording exists only as a URL on the FileServer is streamed from
 * that URL while a copy is written to external storage, and that a second tap plays the saved file
 * without new range requests to the server. Setup gives each test mounted storage with room, and
 * the test adds a user id and one uploaded VOICE record. A ShadowMediaPlayer media-info provider
 * records each data source handed to the player. The download and playback finish off the test
 * thread, so the test polls with Jobs.await.
 */
package com.iflytek.translatorapp;

import static com.iflytek.translatorapp.Jobs.await;
import static com.iflytek.translatorapp.Jobs.digest;
import static com.iflytek.translatorapp.Jobs.playFilesAsDigests;
import static com.iflytek.translatorapp.Jobs.resetGatewayAndGrant;
import static com.iflytek.translatorapp.Jobs.upload;
import static com.iflytek.translatorapp.Jobs.voiceRows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.filetransfersdk.FileServer;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.util.AppPrefs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** A voice history row whose recording is only on the server, played from its row. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRowAudioTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        resetGatewayAndGrant();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 (1048576) as the block count, free blocks and available blocks of the
        // storage directory, so space checks there find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    @Test
    public void serverRecordingIsStreamedSavedAndNextPlayedFromTheFile() throws Exception {
        byte[] audio = new byte[90000];
        // Seed 9 yields the same 90000 bytes on every run, so a mismatch in the saved file can be
        // reproduced.
        new Random(9).nextBytes(audio);
        // put returns the URL the row carries, and the file name in its path is also the name the
        // app saves under, as the expected path below shows.
        String url = FileServer.put("/audio/j9-source.mp3", audio);
        AppPrefs.getInstance().putString(AppConfig.userIdKey, "j9-user");
        upload("VOICE", "你好", "Hello", url); // as an earlier audio upload left it on the gateway
        List<DataSource> played = new CopyOnWriteArrayList<>();
        // This is set before the provider so that a local file reaches the player as the digest of
        // its content, which is what the second playback is compared against.
        playFilesAsDigests();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // MediaInfo(200, 0) gives each source a 200 ms duration and no preparation delay, so
            // playback ends once the main looper runs past 200 ms.
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        RecyclerView rows = voiceRows(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Rows appear only after the history loads asynchronously, so the test waits for a play
        // icon rather than looking once.
        await(() -> playIcon(rows) != null);

        playIcon(rows).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "com.iflytek.translatorapp/pcm/j9-source.mp3");
        // The test waits for both the saved file and the first playback, because neither one
        // implies the other here.
        await(() -> saved.isFile() && played.size() == 1);
        assertArrayEquals(audio, Files.readAllBytes(saved.toPath()));
        assertEquals(DataSource.toDataSource(url), played.get(0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the stream plays to its end
        // Range requests seen so far form the baseline, and an equal count after the second tap
        // shows that it fetched nothing.
        int requests = FileServer.ranges("/audio/j9-source.mp3").size();
        playIcon(rows).performClick();
        await(() -> played.size() == 2);
        assertEquals(DataSource.toDataSource(digest(audio)), played.get(1));
        assertEquals(requests, FileServer.ranges("/audio/j9-source.mp3").size());
    }

    /**
     * Searches only the children currently attached to the RecyclerView and returns the first play
     * icon it finds, or null while no laid-out row has one.
     */
    private static View playIcon(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View icon = rows.getChildAt(i).findViewById(R.id.voice_item_ori_opr_imv);
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }
}
