/*
 * Follows a voice record's audio upload from start to finish. A record is stored with two audio
 * files in the saved-audio folder, startAudioUpload starts FileService, the test runs that service
 * on the captured intent, and then it polls the stored row until both audio statuses leave 0. On
 * success, both files land in the OSS pool, the row gets status 2 for each, and the record goes to
 * the gateway, which supplies the server id. A size cap that rejects one file, or unmounted
 * storage, leaves status 1 and no gateway record.
 */
package com.iflytek.translatorapp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.iflytek.standin.filetransfersdk.FileServer;
import com.iflytek.standin.ossclientlibrary.OssServer;
import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.db.manager.VoiceTranslationRepository;
import com.iflytek.translatorapp.manager.DripOssManager;
import com.iflytek.translatorapp.manager.TranslationRecordManager;
import com.iflytek.translatorapp.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A voice record's audio goes to the OSS through FileService, then the record to the gateway. */
@RunWith(RobolectricTestRunner.class)
public class AudioUploadTest {
    /**
     * This is the pool the objects are read back from; the file names appear in it unchanged as
     * object keys.
     */
    private static final String POOL = "translator-audio";

    private Context context;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        OssServer.reset();
        ApiGatewayStandIn.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = TranslatorApplication.getInstance();
        // The app does this after its channel lookup; here it is not left to that race.
        DripOssManager.getInstance().init(context);
    }

    /**
     * Writes size random bytes to the saved-audio folder and returns them for comparison; the seed
     * is the size itself, so the same size always gives the same bytes.
     */
    private static byte[] audio(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(FileUtil.getSavedAudioDir(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return data;
    }

    /** Inserts a finished voice translation, starts its upload and runs FileService on the intent. */
    private long uploadRecord(String srcName, String tarName) {
        VoiceTranslationRecord record = new VoiceTranslationRecord();
        record.setSrcWords("你好");
        record.setTarWords("Hello");
        record.setFromLanguage("cn");
        record.setToLanguage("en");
        record.setSrcTime(System.currentTimeMillis());
        // The path joins the folder string to the name with no separator, so it matches the file
        // audio() wrote only when the folder string ends in one.
        record.setSrcAudioPath(FileUtil.getSavedAudioDir() + srcName);
        record.setTarAudioPath(FileUtil.getSavedAudioDir() + tarName);
        VoiceTranslationRepository.insert(context, record);

        // Uses the id assigned by the insert just above, so the record has to be inserted first.
        TranslationRecordManager.getInstance(context).startAudioUpload(0, record.getId());
        // getNextStartedService removes the intent it returns, so each call here expects exactly
        // one new service start.
        Intent intent = shadowOf(TranslatorApplication.getInstance()).getNextStartedService();
        assertNotNull("FileService was not started", intent);
        // Robolectric does not run started services, so the test builds FileService on that intent
        // and delivers one start command with start id 1.
        Robolectric.buildService(FileService.class, intent).create().startCommand(0, 1);
        return record.getId();
    }

    /** Runs the main looper until the stored row has both audio statuses, or 30 s pass. */
    private VoiceTranslationRecord awaitAudioStatuses(long id, boolean andServerId) throws InterruptedException {
        // The deadline is 30000 ms from now, and when it passes the loop ends even if a status is
        // still 0, leaving the caller's asserts to fail.
        long end = System.currentTimeMillis() + 30000;
        VoiceTranslationRecord row;
        do {
            // Idling lets callbacks that the upload posted to the main thread run, and the 10 ms
            // sleep gives background work time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // The row is read again each round, so the check sees what is stored.
            row = VoiceTranslationRepository.getById(context, id);
        } while ((row.getSrcAudioUploadStatus() == 0 || row.getTarAudioUploadStatus() == 0
                || andServerId && row.getServerId() == null) && System.currentTimeMillis() < end);
        return row;
    }

    @Test
    public void audioIsStoredAndTheRecordGetsItsServerId() throws Exception {
        byte[] src = audio("e5f6_1.mp3", 300000);
        byte[] tar = audio("e5f6.mp3", 90000);

        // true also waits for the server id, which appears only after the record has reached the
        // gateway.
        VoiceTranslationRecord row = awaitAudioStatuses(uploadRecord("e5f6_1.mp3", "e5f6.mp3"), true);

        assertArrayEquals(src, OssServer.object(POOL, "e5f6_1.mp3"));
        assertArrayEquals(tar, OssServer.object(POOL, "e5f6.mp3"));
        assertEquals(FileServer.url("/" + POOL + "/e5f6_1.mp3"), row.getSrcAudioUrl());
        assertEquals(2, row.getSrcAudioUploadStatus());
        assertEquals(2, row.getTarAudioUploadStatus());
        List<Map<String, Object>> records = ApiGatewayStandIn.records();
        assertEquals(1, records.size());
        // Exactly one record was sent, and its recordId is what the row stores as its server id.
        assertEquals(records.get(0).get("recordId"), row.getServerId());
        assertEquals(row.getTarAudioUrl(), records.get(0).get("ttsAudioUrl"));
        assertEquals(2, row.getRecordUploadStatus());
    }

    @Test
    public void refusedAudioIsMarkedOneAndTheRecordIsNotSent() throws Exception {
        // A cap of 200000 bytes refuses the 300000-byte source but passes the 90000-byte target,
        // which gives statuses 1 and 2.
        OssServer.setMaxObjectSize(200000);
        audio("a7b8_1.mp3", 300000);
        audio("a7b8.mp3", 90000);

        // false means no server id is expected, so the wait ends once both statuses are set.
        VoiceTranslationRecord row = awaitAudioStatuses(uploadRecord("a7b8_1.mp3", "a7b8.mp3"), false);

        assertEquals(1, row.getSrcAudioUploadStatus());
        assertEquals(2, row.getTarAudioUploadStatus());
        assertNull(row.getServerId());
        assertEquals(0, ApiGatewayStandIn.records().size());
    }

    @Test
    public void uploadThatCannotStartWithoutStorageIsMarkedOne() throws Exception {
        audio("c9d0_1.mp3", 1000);
        audio("c9d0.mp3", 1000);
        // Storage is unmounted after the files are written, so the upload cannot start and both
        // sides are expected to be marked 1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        VoiceTranslationRecord row = awaitAudioStatuses(uploadRecord("c9d0_1.mp3", "c9d0.mp3"), false);

        assertEquals(1, row.getSrcAudioUploadStatus());
        assertEquals(1, row.getTarAudioUploadStatus());
        assertNull(OssServer.object(POOL, "c9d0.mp3"));
    }
}
