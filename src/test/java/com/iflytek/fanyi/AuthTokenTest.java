package com.iflytek.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.fanyi.a.protocol.LanguageRequest;
import com.iflytek.fanyi.a.protocol.SpeechRequest;
import com.iflytek.fanyi.a.protocol.TranslateResult;
import com.iflytek.fanyi.a.session.TranslateClient;
import com.iflytek.fanyi.a.session.TtsSession;
import com.iflytek.fanyi.auth.AuthClient;
import com.iflytek.standin.StandIns;
import com.iflytek.standin.fanyi.FanyiStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J27 at the SDK level: AuthClient fetches the token once and every call carries it; once the
 * service no longer takes it, a call fails with -101 and "000007" (TranslationManager's signal to
 * authenticate again), and a new token works. The calls are speech requests (J11), sent as
 * TranslationManager.performTtsRequest sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthTokenTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private static Sessions.Recorder<TranslateResult> speak(TranslateClient client, String text) throws Exception {
        Sessions.Recorder<TranslateResult> result = new Sessions.Recorder<>(r -> r.translation);
        TtsSession session = client.startAudioCall(result);
        LanguageRequest config = new LanguageRequest();
        config.base.appId = "YOUR_APP_ID";
        config.param.resCodec.format = "speex-wb";
        config.param.language = "en-US";
        session.setConfig(config, "", "Android");
        SpeechRequest request = new SpeechRequest();
        request.text = text;
        request.last = true;
        session.sendChunk(request);
        return result.await();
    }

    @Test
    public void tokenIsFetchedOnceReusedAndRenewedWhenRefused() throws Exception {
        int signs = Sessions.SIGNS.get();
        int issued = FanyiStandIn.tokensIssued();
        Sessions.authenticate();
        String token = AuthClient.getInstance().getToken();
        TranslateClient client = Sessions.client();

        assertTrue(speak(client, "hello").complete);
        assertTrue(speak(client, "good morning").complete);
        assertEquals(signs + 1, Sessions.SIGNS.get());
        assertEquals(issued + 1, FanyiStandIn.tokensIssued());
        assertEquals(token, AuthClient.getInstance().getToken());

        FanyiStandIn.expireTokens();
        Sessions.Recorder<TranslateResult> refused = speak(client, "hello");
        assertEquals(-101, refused.failCode);
        assertEquals("000007", refused.failure.getMessage());

        Sessions.authenticate();
        assertNotEquals(token, AuthClient.getInstance().getToken());
        Sessions.Recorder<TranslateResult> spoken = speak(client, "hello");
        assertTrue(spoken.complete);
        assertEquals(0, spoken.speech.size() % 106);
        assertTrue(spoken.speech.size() > 0);
    }
}
