package com.iflytek.translatorapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.networkhandle.base.GatewayRequest;
import com.iflytek.translatorapp.networkhandle.request.UploadTransRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.UploadTransRecordResponse;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.PermissionManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

/** Steps the job tests share: the main screen, rows and dialogs, a record on the gateway, waiting. */
public final class Jobs {
    private Jobs() {
    }

    /** Empties the gateway stand-in and grants the permissions the app asks for at its start. */
    public static void resetGatewayAndGrant() {
        ApiGatewayStandIn.reset();
        grant();
    }

    /** Grants the permissions the app asks for at its start. */
    public static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.requiredPermissions);
    }

    /** Runs the main looper's tasks due within the next ms milliseconds. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts the main screen with its first frame laid out before the gateway's answers are taken,
     * as a device's sync barrier orders it (the stand-in may answer between resume and visible).
     */
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).visible().resume().get();
    }

    static RecyclerView voiceRows(MainActivity main) {
        return main.speechFragment.getView().findViewById(R.id.voice_translate_list_recycler_view);
    }

    /** The texts of the rows' views with this id, top to bottom. */
    static List<String> texts(RecyclerView rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Clicks the view in the dialog fragment shown under this tag. */
    public static void clickInDialog(FragmentActivity activity, String tag, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(viewId).performClick();
    }

    public static String pref(String key) {
        return AppPrefs.getInstance().getString(key, null);
    }

    public static String upload(String scene, String src, String target) {
        return upload(scene, src, target, null);
    }

    /**
     * Stores a cn→en record on the gateway as the app's upload does, for the user in the prefs
     * ("" logged out); its id.
     */
    public static String upload(String scene, String src, String target, String srcAudioUrl) {
        UploadTransRecordRequest request = new UploadTransRecordRequest();
        request.param = new UploadTransRecordRequest.Params();
        request.param.scene = scene;
        request.param.srcLang = "cn";
        request.param.targetLang = "en";
        request.param.useLang = "cn";
        request.param.srcText = src;
        request.param.targetText = target;
        request.param.srcAudioUrl = srcAudioUrl;
        request.param.userId = pref(AppConfig.userIdKey) == null ? "" : pref(AppConfig.userIdKey);
        AtomicReference<Object> answer = new AtomicReference<>();
        new GatewayRequest<UploadTransRecordRequest>().setApiName("trans").setApiVersion("uploadRecord")
                .execute(request, new ApiCallback<UploadTransRecordResponse>() {
                    @Override
                    public void onSuccess(UploadTransRecordResponse body, ApiResponse response) {
                        answer.set(body.data.recordId);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        answer.set(e);
                    }
                });
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof String);
        return (String) answer.get();
    }

    /** Has each file given to the media player stand as the digest of its bytes. */
    static void playFilesAsDigests() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return digest(new FileInputStream(fd).readAllBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static String digest(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits out CommonUtils.isFastClick, which drops a tap or toast within 500 ms of the last one. */
    public static void waitOutFastClick() throws InterruptedException {
        Thread.sleep(510);
    }

    /** Lets the main looper run what the background threads post until done holds (at most 20 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** As await, with the main looper's clock going with real time (frames included). */
    static void awaitWithClock(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
