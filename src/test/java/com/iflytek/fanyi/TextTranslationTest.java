package com.iflytek.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.fanyi.a.protocol.SpeechTranslateRequest;
import com.iflytek.fanyi.a.protocol.TextStreamRequest;
import com.iflytek.fanyi.a.protocol.TranslateResultEx;
import com.iflytek.fanyi.a.session.TranslateCall;
import com.iflytek.standin.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J10 at the SDK level: a text sent as TranslationManager.sendTextTranslation sends it comes back
 * translated by the gateway, with its speech as speex-wb frames (106 bytes each).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextTranslationTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
        Sessions.authenticate();
    }

    @Test
    public void textComesBackTranslatedWithSpeech() throws Exception {
        Sessions.Recorder<TranslateResultEx> result = new Sessions.Recorder<>(r -> r.result);
        TranslateCall call = Sessions.client().startTranslateCall(result);
        SpeechTranslateRequest config = new SpeechTranslateRequest();
        config.base.appId = "YOUR_APP_ID";
        config.base.userId = "00000";
        config.param.resCodec.channels = 1;
        config.param.resCodec.bitDepth = 16;
        config.param.resCodec.format = "speex-wb";
        config.param.resCodec.frameSize = 106;
        config.param.resCodec.sampleRate = 16000;
        config.param.autoTts = true;
        config.param.source = new String[] {"en"};
        config.param.target = "cn";
        call.setRequest(config, "", "Android");
        TextStreamRequest text = new TextStreamRequest();
        text.text = "Thank you, my friend";
        call.prepareRequest(text);

        result.await();
        assertTrue(result.complete);
        assertEquals("谢谢, my 朋友", result.translated.toString());
        assertTrue(result.speech.size() > 0);
        assertEquals(0, result.speech.size() % 106);
    }
}
