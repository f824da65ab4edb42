package com.iflytek.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.fanyi.a.protocol.StreamRequest;
import com.iflytek.fanyi.a.protocol.TextTranslateRequest;
import com.iflytek.fanyi.a.protocol.TranslateReply;
import com.iflytek.fanyi.a.session.TranslateSession;
import com.iflytek.fanyi.speex.CodecOutput;
import com.iflytek.fanyi.speex.SpeexCodec;
import com.iflytek.standin.StandIns;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J7 at the SDK level: recorded audio sent chunk by chunk as TranslationManager.onData/onStop send
 * it (Speex-encoded, the config on the first chunk, an empty last chunk) is all heard by the
 * gateway, which answers with recognition, translation and speech.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceTranslationTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
        Sessions.authenticate();
    }

    @Test
    public void everyAudioChunkReachesTheGateway() throws Exception {
        SpeexCodec.initEncoder();
        Sessions.Recorder<TranslateReply> result = new Sessions.Recorder<>(r -> r.result);
        TranslateSession session = Sessions.client().startTextCall(result, null);
        TextTranslateRequest config = new TextTranslateRequest();
        config.base.appId = "YOUR_APP_ID";
        config.base.userId = "00000";
        config.param.source = new String[] {"en"};
        config.param.target = "cn";
        config.param.reqCodec.format = "speex-wb";
        config.param.reqCodec.frameSize = 106;
        config.param.reqCodec.sampleRate = 16000;
        config.param.resCodec.format = "speex-wb";
        session.setConfig(config, "", "Android");

        // two seconds of a loud tone in chunks of 0.24 s
        byte[] encodeBuffer = new byte[7680];
        for (int at = 0; at < 64000; at += 7680) {
            byte[] pcm = new byte[Math.min(7680, 64000 - at)];
            for (int i = 0; i < pcm.length / 2; i++) {
                short v = (short) (12000 * Math.sin(2 * Math.PI * 300 * i / 16000));
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
            CodecOutput out = new CodecOutput();
            SpeexCodec.encode(pcm, pcm.length, encodeBuffer, out);
            StreamRequest request = new StreamRequest();
            request.payload = Arrays.copyOf(encodeBuffer, out.length);
            session.sendChunk(request);
        }
        StreamRequest last = new StreamRequest();
        last.last = true;
        session.sendChunk(last);

        result.await();
        assertTrue(result.complete);
        assertEquals("2.0 seconds loud", result.recognized.toString());
        assertEquals("2.0 秒响亮", result.translated.toString());
        assertTrue(result.speech.size() > 0);
    }
}
