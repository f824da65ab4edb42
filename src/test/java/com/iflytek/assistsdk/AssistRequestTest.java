package com.iflytek.assistsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.assistsdk.entity.pb.nano.VersionProtos.UpdateInfo;
import com.iflytek.assistsdk.network.EFeedbackMode;
import com.iflytek.assistsdk.network.EFeedbackType;
import com.iflytek.assistsdk.request.AbsRequest;
import com.iflytek.assistsdk.request.BusinessParams;
import com.iflytek.assistsdk.request.DripRequestFactory;
import com.iflytek.assistsdk.request.VersionCheckRequest;
import com.iflytek.assistsdk.upload.BaseResponse;
import com.iflytek.standin.StandIns;
import com.iflytek.standin.assistsdk.AssistServer;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J24 feedback and J25 version check, sent as SuggestionFeedBackActivity and AppUpdateChecker send them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssistRequestTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private static BaseResponse send(AbsRequest request) throws InterruptedException {
        BlockingQueue<BaseResponse> responses = new ArrayBlockingQueue<>(1);
        request.setRequestEndListener((r, response) -> responses.add(response));
        request.request();
        BaseResponse response = responses.poll(30, TimeUnit.SECONDS);
        assertNotNull("no response", response);
        return response;
    }

    @Test
    public void feedbackReachesTheServerWithItsTextAndContact() throws Exception {
        DripRequestFactory.setBusinessParams(new BusinessParams.Builder("YOUR_APP_ID")
                .appendVersion("1.0.0").appendUuid("").build());
        DripRequestFactory.setReuquestUrl("http://feedback.example/do");

        BaseResponse response = send(DripRequestFactory.createFeadBackRequest(
                RuntimeEnvironment.getApplication(), "the mic cuts out",
                EFeedbackType.PRODUCT_SUGGEST, "me@mail.example", EFeedbackMode.TEXT, null));

        assertTrue(response.isSuccess());
        List<AssistServer.Feedback> stored = AssistServer.feedbacks();
        AssistServer.Feedback last = stored.get(stored.size() - 1);
        assertEquals("the mic cuts out", last.info);
        assertEquals("me@mail.example", last.contact);
        assertEquals("0", last.mode);
    }

    @Test
    public void versionCheckOffersANewerVersionAndNothingWhenVersionsMatch() throws Exception {
        DripRequestFactory.setBusinessParams(new BusinessParams.Builder("YOUR_APP_ID")
                .appendVersion("1.0.0").build());

        AssistServer.setLatestVersion("1.2.0");
        VersionCheckRequest request = DripRequestFactory.createVersionCheckRequest(
                RuntimeEnvironment.getApplication(), 0);
        assertTrue(send(request).isSuccess());
        UpdateInfo info = request.getUpdateInfo();
        assertEquals("1", info.needUpdate);
        assertEquals("1.2.0", info.updateVersion);
        assertTrue(info.downloadUrl, info.downloadUrl.endsWith("/translator-1.2.0.apk"));

        AssistServer.setLatestVersion("1.0.0");
        request = DripRequestFactory.createVersionCheckRequest(RuntimeEnvironment.getApplication(), 0);
        assertTrue(send(request).isSuccess());
        assertEquals("0", request.getUpdateInfo().needUpdate);
    }
}
