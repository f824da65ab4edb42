package com.iflytek.drip.ossclientlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.drip.filetransfersdk.upload.OnUploadTaskListener;
import com.iflytek.drip.filetransfersdk.upload.UploadObserverInfo;
import com.iflytek.drip.ossclientlibrary.request.AbsRequest;
import com.iflytek.drip.ossclientlibrary.requestParams.IEndpointUrl;
import com.iflytek.drip.ossclientlibrary.requestParams.InitUploadRequestParams;
import com.iflytek.drip.ossclientlibrary.requestParams.MultipartUploadRequestParams;
import com.iflytek.drip.ossclientlibrary.response.InitUploadEntity;
import com.iflytek.drip.ossclientlibrary.response.UploadCompletedEntity;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;
import com.iflytek.standin.StandIns;
import com.iflytek.standin.filetransfersdk.FileServer;
import com.iflytek.standin.ossclientlibrary.OssServer;
import com.iflytek.translatorapp.config.HostSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** J28's audio upload, driven through DripOssClient the way DripOssManager drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DripOssUploadTest {
    private static final String POOL = "translator-audio";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DripOssClient client;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        OssServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        client = new DripOssClient(RuntimeEnvironment.getApplication(), new DripOssConfig.Builder()
                .appendMaxUploadTotalTaskNumber(5)
                .appendRecordPath(folder.getRoot().getAbsolutePath() + "/record")
                .build());
    }

    /** Init, then the parts, then complete; answers "ok <url>" or "failed <step>". */
    private String upload(final File file) throws InterruptedException {
        final BlockingQueue<String> result = new ArrayBlockingQueue<>(4);
        final String endpoint = HostSetting.url("http://" + OssServer.HOST);
        final IEndpointUrl endpointUrl = () -> endpoint;
        final ISignatureParams signature = new ISignatureParams() {
            public String getAccessKeyId() { return "YOUR_OSS_ACCESS_KEY_ID"; }
            public String getAccessKeySecret() { return "YOUR_OSS_ACCESS_KEY_SECRET"; }
            public String getPoolName() { return POOL; }
            public String getObject() { return file.getName(); }
        };
        final OnUploadTaskListener taskListener = new OnUploadTaskListener() {
            public void onStatusChanged(UploadObserverInfo info) {
                if (info.getStatus() == 6) {
                    result.add("failed part");
                }
            }
            public void onProgress(UploadObserverInfo info) { }
            public void onAdded(UploadObserverInfo info) { }
            public void onRemoved(UploadObserverInfo info) { }
        };
        client.initUpload(new InitUploadRequestParams(signature, endpointUrl, null,
                new AbsRequest.OnRequestResultListener<InitUploadEntity>() {
                    public void onSuccess(InitUploadEntity entity) {
                        client.multipartUpload(new MultipartUploadRequestParams(entity.getUploadId(),
                                file.getAbsolutePath(), signature, endpointUrl, client, taskListener,
                                new AbsRequest.OnRequestResultListener<UploadCompletedEntity>() {
                                    public void onSuccess(UploadCompletedEntity done) { result.add("ok " + done.getUrl()); }
                                    public void onFailed() { result.add("failed complete"); }
                                }));
                    }
                    public void onFailed() { result.add("failed init"); }
                }));
        long end = System.currentTimeMillis() + 30000;
        String answer;
        while ((answer = result.poll(10, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no upload result", answer);
        return answer;
    }

    private File audioFile(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @Test
    public void fileGoesUpInPartsAndTheStoredObjectEqualsIt() throws Exception {
        File file = audioFile("a1b2_src.mp3", 500000);

        assertEquals("ok " + FileServer.url("/" + POOL + "/a1b2_src.mp3"), upload(file));
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), OssServer.object(POOL, "a1b2_src.mp3"));
        assertEquals(0, OssServer.openUploads());
    }

    @Test
    public void refusedPartFailsTheUploadAndStoresNothing() throws Exception {
        OssServer.setMaxObjectSize(300000);
        File file = audioFile("c3d4_tar.mp3", 500000);

        assertEquals("failed part", upload(file));
        assertNull(OssServer.object(POOL, "c3d4_tar.mp3"));
    }
}
