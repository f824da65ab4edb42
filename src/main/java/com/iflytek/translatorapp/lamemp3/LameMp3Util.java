package com.iflytek.translatorapp.lamemp3;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * MP3 encoder with one stream at a time: initDefault, encode as often as needed, flush, close.
 * Hands on to the LAME encoder of jump3r (a Java port of LAME).
 */
public class LameMp3Util {

    private static Lame lame;
    private static LameGlobalFlags flags;

    private LameMp3Util() {
    }

    /**
     * @param inSampleRate sample rate of the PCM given to encode
     * @param channels 1 (mono) or 2
     * @param outSampleRate sample rate of the MP3
     * @param bitRate constant bit rate in kbit/s
     */
    public static synchronized void initDefault(int inSampleRate, int channels, int outSampleRate, int bitRate) {
        close();
        Lame l = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        l.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(l);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, l.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(l, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        LameGlobalFlags gf = l.lame_init();
        gf.num_channels = channels;
        gf.in_samplerate = inSampleRate;
        gf.out_samplerate = outSampleRate;
        gf.brate = bitRate;
        gf.mode = channels == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
        id3.id3tag_init(gf);
        gf.write_id3tag_automatic = false;
        if (l.lame_init_params(gf) < 0) {
            throw new IllegalArgumentException("LAME does not take " + inSampleRate + " Hz, "
                    + channels + " channels, " + outSampleRate + " Hz, " + bitRate + " kbit/s");
        }
        lame = l;
        flags = gf;
    }

    /**
     * Encodes 16-bit samples (right is not read for mono).
     *
     * @return the number of MP3 bytes written to mp3buf
     */
    public static synchronized int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        int[] l = new int[samples];
        int[] r = new int[samples];
        for (int i = 0; i < samples; i++) {
            // LAME's int input is full scale 32-bit
            l[i] = left[i] << 16;
            if (flags.num_channels > 1) {
                r[i] = right[i] << 16;
            }
        }
        return lame.lame_encode_buffer_int(flags, l, r, samples, mp3buf, 0, mp3buf.length);
    }

    /**
     * Writes the frames still held by the encoder.
     *
     * @return the number of MP3 bytes written to mp3buf
     */
    public static synchronized int flush(byte[] mp3buf) {
        return lame.lame_encode_flush(flags, mp3buf, 0, mp3buf.length);
    }

    public static synchronized void close() {
        if (lame != null) {
            lame.lame_close(flags);
            lame = null;
            flags = null;
        }
    }
}
