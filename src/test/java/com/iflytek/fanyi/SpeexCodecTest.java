package com.iflytek.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.fanyi.speex.CodecOutput;
import com.iflytek.fanyi.speex.SpeexCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The speex-wb codec behind SpeexCodecJNI, used as TranslationManager uses it: recorded PCM is
 * encoded chunk by chunk into 106-byte frames (20 ms, 640 bytes of PCM each); received frames are
 * read back in getEncodeFrameSize() steps and decoded into buffers of getDecodeBufferSize().
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeexCodecTest {

    @Test
    public void pcmSurvivesEncodeAndDecodeFrameForFrame() throws Exception {
        SpeexCodec.initEncoder();
        SpeexCodec.initDecoder();
        // one second of a 440 Hz tone at 16 kHz, handed over in recorder-sized chunks (0.24 s)
        byte[] pcm = new byte[32000];
        for (int i = 0; i < pcm.length / 2; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        ByteArrayOutputStream speex = new ByteArrayOutputStream();
        byte[] encodeBuffer = new byte[7680];
        for (int at = 0; at < pcm.length; at += 7680) {
            byte[] chunk = java.util.Arrays.copyOfRange(pcm, at, Math.min(pcm.length, at + 7680));
            CodecOutput out = new CodecOutput();
            SpeexCodec.encode(chunk, chunk.length, encodeBuffer, out);
            speex.write(encodeBuffer, 0, out.length);
        }
        assertEquals(50 * 106, speex.size());

        ByteArrayInputStream in = new ByteArrayInputStream(speex.toByteArray());
        byte[] inputBuffer = new byte[SpeexCodec.getEncodeFrameSize()];
        byte[] outputBuffer = new byte[SpeexCodec.getDecodeBufferSize()];
        CodecOutput decoded = new CodecOutput();
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        for (int read; (read = in.read(inputBuffer)) != -1; ) {
            SpeexCodec.decode(inputBuffer, read, outputBuffer, decoded);
            back.write(outputBuffer, 0, decoded.length);
        }
        assertEquals(pcm.length, back.size());
        byte[] result = back.toByteArray();
        double energy = 0;
        for (int i = 0; i < result.length / 2; i++) {
            short v = (short) ((result[2 * i] & 0xff) | (result[2 * i + 1] << 8));
            energy += (double) v * v;
        }
        // the tone's RMS is about 5700; the decoded one must be of that order, not silence
        assertTrue(Math.sqrt(energy / (result.length / 2)) > 2000);
    }
}
