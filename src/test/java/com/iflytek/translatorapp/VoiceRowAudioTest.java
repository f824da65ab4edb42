package com.iflytek.translatorapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.standin.StandIns;
import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.iflytek.standin.filetransfersdk.FileServer;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.networkhandle.request.UploadTransRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.UploadTransRecordResponse;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.PermissionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** J9: a voice history row whose recording is only on the server, played from its row. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRowAudioTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        ApiGatewayStandIn.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.requiredPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    @Test
    public void serverRecordingIsStreamedSavedAndNextPlayedFromTheFile() throws Exception {
        byte[] audio = new byte[90000];
        new Random(9).nextBytes(audio);
        String url = FileServer.put("/audio/j9-source.mp3", audio);
        uploadRecord(url);
        List<DataSource> played = new CopyOnWriteArrayList<>();
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return digest(new FileInputStream(fd).readAllBytes()); // a played file stands as its content
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = main.speechFragment.getView().findViewById(R.id.voice_translate_list_recycler_view);
        await(() -> playIcon(rows) != null);

        playIcon(rows).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "com.iflytek.translatorapp/pcm/j9-source.mp3");
        await(() -> saved.isFile() && played.size() == 1);
        assertArrayEquals(audio, Files.readAllBytes(saved.toPath()));
        assertEquals(DataSource.toDataSource(url), played.get(0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the stream plays to its end
        int requests = FileServer.ranges("/audio/j9-source.mp3").size();
        playIcon(rows).performClick();
        await(() -> played.size() == 2);
        assertEquals(DataSource.toDataSource(digest(audio)), played.get(1));
        assertEquals(requests, FileServer.ranges("/audio/j9-source.mp3").size());
    }

    /** The record as an earlier upload (J28) left it on the gateway: text and the recording's URL. */
    private static void uploadRecord(String srcAudioUrl) throws InterruptedException {
        AppPrefs.getInstance().putString(AppConfig.userIdKey, "j9-user");
        UploadTransRecordRequest upload = new UploadTransRecordRequest();
        upload.param = new UploadTransRecordRequest.Params();
        upload.param.scene = "VOICE";
        upload.param.srcLang = "cn";
        upload.param.targetLang = "en";
        upload.param.useLang = "cn";
        upload.param.srcText = "你好";
        upload.param.targetText = "Hello";
        upload.param.srcAudioUrl = srcAudioUrl;
        upload.param.userId = "j9-user";
        AtomicReference<Object> answer = new AtomicReference<>();
        TransRequestManager.getInstance().sendRequest(upload, "trans", "uploadRecord", new ApiCallback<UploadTransRecordResponse>() {
            @Override
            public void onSuccess(UploadTransRecordResponse body, ApiResponse apiResponse) {
                answer.set(body.data.recordId);
            }

            @Override
            public void onFailure(ApiException e) {
                answer.set(e);
            }
        });
        await(() -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof String);
    }

    private static String digest(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View playIcon(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View icon = rows.getChildAt(i).findViewById(R.id.voice_item_ori_opr_imv);
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    /** Lets the main looper run what the background threads post until done holds (at most 20 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
