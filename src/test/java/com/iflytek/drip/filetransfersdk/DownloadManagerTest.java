/*
 * Drives the app's download manager against a local file server, with Robolectric providing
 * mounted external storage. Each test attaches a listener that queues only terminal statuses, then
 * pumps the main looper until one arrives or 20 seconds pass. The first test cuts a download
 * partway and checks that a second manager, given the same URL and folder, asks only for the
 * missing byte range and ends with the full file. The second checks that a missing file ends in a
 * failed status and leaves no file behind.
 */
package com.iflytek.drip.filetransfersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.drip.filetransfersdk.download.DownloadObserverInfo;
import com.iflytek.drip.filetransfersdk.download.factory.DownloadFactory;
import com.iflytek.drip.filetransfersdk.download.interfaces.DownloadManager;
import com.iflytek.drip.filetransfersdk.download.interfaces.OnDownloadTaskListener;
import com.iflytek.standin.StandIns;
import com.iflytek.standin.filetransfersdk.FileServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Downloads through DownloadFactory.createDownloadManager(...).startDownload(...) with the
 * arguments the app passes (flag 72: any network, resumable), from the file stand-in into a
 * folder on external storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    /**
     * Folder for audio downloads; the APK test writes to its sibling apk folder instead.
     */
    private File folder;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        // Gives the storage path block counts of 1 << 20 = 1048576 each, so any free-space query
        // on it returns nonzero counts.
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 20, 1 << 20);
        folder = new File(storage, "com.iflytek.translatorapp/pcm");
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeding with the size gives the same bytes on every run for that size, but no repeating
        // pattern, so bytes written at the wrong offset would change the file.
        new Random(size).nextBytes(data);
        return data;
    }

    /** Reports each final status (4 finished, 6 failed) of the manager's tasks. */
    private static BlockingQueue<DownloadObserverInfo> listen(DownloadManager manager) {
        // Capacity 8 is well above the single terminal event each test waits for; add throws if
        // the queue is ever full.
        final BlockingQueue<DownloadObserverInfo> ends = new ArrayBlockingQueue<>(8);
        manager.addOnDownloadTaskListener(new OnDownloadTaskListener() {
            public void onAdded(DownloadObserverInfo info) { }
            public void onRemoved(DownloadObserverInfo info) { }
            public void onProgress(DownloadObserverInfo info) { }
            public void onStatusChanged(DownloadObserverInfo info) {
                if (info.getStatus() == 4 || info.getStatus() == 6) {
                    ends.add(info);
                }
            }
        });
        return ends;
    }

    private static DownloadObserverInfo awaitEnd(BlockingQueue<DownloadObserverInfo> ends) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        DownloadObserverInfo info;
        // Polls briefly and idles the main looper between polls, since the manager's callbacks may
        // be posted there. It stops at the first terminal event or after 20000 ms, and the assert
        // below fails on a timeout.
        while ((info = ends.poll(10, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("download did not end", info);
        return info;
    }

    @Test
    public void interruptedDownloadResumesFromTheBytesItHas() throws Exception {
        byte[] apk = bytes(300000);
        String path = "/apk/translator-2.0.apk";
        // The last segment of the returned URL, translator-2.0.apk, becomes the saved file name.
        String url = FileServer.put(path, apk);
        File apkDir = new File(folder.getParentFile(), "apk");
        // The server cuts the transfer after 120000 bytes, so the first attempt fails holding
        // bytes 0 to 119999.
        FileServer.failAfter(path, 120000);
        DownloadManager first = DownloadFactory.createDownloadManager(RuntimeEnvironment.getApplication(), null);
        BlockingQueue<DownloadObserverInfo> firstEnds = listen(first);

        // As UpdateCheckActivity.startDownload: only the folder, the name comes from the URL.
        first.startDownload(null, null, url, apkDir.getAbsolutePath() + "/", 72);
        DownloadObserverInfo broken = awaitEnd(firstEnds);
        assertEquals(6, broken.getStatus());
        assertEquals(801702, broken.getErrorCode());

        // A new manager (the next start of the app) finds the task in its cache and goes on.
        FileServer.failAfter(path, -1);
        DownloadManager second = DownloadFactory.createDownloadManager(RuntimeEnvironment.getApplication(), null);
        BlockingQueue<DownloadObserverInfo> secondEnds = listen(second);
        second.startDownload(null, null, url, apkDir.getAbsolutePath() + "/", 72);
        DownloadObserverInfo end = awaitEnd(secondEnds);

        assertEquals(4, end.getStatus());
        List<String> ranges = FileServer.ranges(path);
        // Worked range: with 120000 bytes already held, the resume asks from 120000 to the last
        // index, 300000 - 1 = 299999. Only the last request is checked, since earlier ones belong
        // to the first attempt.
        assertEquals("bytes=120000-299999", ranges.get(ranges.size() - 1));
        File file = new File(apkDir, "translator-2.0.apk");
        assertEquals(file.getAbsolutePath(), end.getFilePath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void missingFileEndsInTheErrorCallback() throws Exception {
        DownloadManager manager = DownloadFactory.createDownloadManager(RuntimeEnvironment.getApplication(), null);
        BlockingQueue<DownloadObserverInfo> ends = listen(manager);

        // This overload names the file explicitly, where the APK test lets the URL supply it.
        manager.startDownload("", "", FileServer.url("/audio/none.mp3"), folder.getAbsolutePath() + "/", "none.mp3", null, 72);

        DownloadObserverInfo end = awaitEnd(ends);
        assertEquals(6, end.getStatus());
        assertEquals(404, end.getErrorCode());
        // A failed download must leave no file, empty or partial, under the requested name.
        assertFalse(new File(folder, "none.mp3").exists());
    }
}
