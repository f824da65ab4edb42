/*
 * Stand-in for libspeex_fyj2.so, the native library behind com.iflytek.fyj2.speex.SpeexCodecJNI,
 * which cannot be had. JNI glue over Debian's libspeex (speex-wb: 16 kHz, 320 samples a frame).
 * Built by the Maven build (pom.xml, antrun) into ${build.dir}/native.
 *
 * As the Java side calls it: SpeexEncodeInit(1) and SpeexDecodeInit(1) pass the libspeex mode
 * (1 = wideband); SpeexEncode's last argument (10) is the encoder quality, which gives the 106-byte
 * frames that the requests declare (framesize 106). The second argument of SpeexEncode and
 * SpeexDecode is the number of input bytes; the output length is returned and also written into
 * the Integer passed as destSize. Both directions are streams: PCM that does not fill a frame and
 * encoded bytes that do not fill a frame wait for the next call. Each SpeexCodecJNI object has
 * its own encoder and decoder.
 */
#include <jni.h>
#include <pthread.h>
#include <speex/speex.h>
#include <stdlib.h>
#include <string.h>

#define FRAME_SAMPLES 320
#define FRAME_BYTES 106
#define MAX_CODECS 64

typedef struct {
    jweak owner;
    void *enc;
    SpeexBits enc_bits;
    short pcm[FRAME_SAMPLES];
    int pcm_count;
    unsigned char pcm_odd;
    int has_odd;
    void *dec;
    SpeexBits dec_bits;
    char pending[FRAME_BYTES];
    int pending_count;
} Codec;

static Codec codecs[MAX_CODECS];
static pthread_mutex_t codecs_lock = PTHREAD_MUTEX_INITIALIZER;

/* The state of this Java object; slots whose object is gone are reused. */
static Codec *codec_of(JNIEnv *env, jobject self) {
    Codec *found = NULL;
    Codec *free_slot = NULL;
    pthread_mutex_lock(&codecs_lock);
    for (int i = 0; i < MAX_CODECS; i++) {
        Codec *c = &codecs[i];
        if (c->owner != NULL && (*env)->IsSameObject(env, c->owner, self)) {
            found = c;
            break;
        }
        if (c->owner != NULL && (*env)->IsSameObject(env, c->owner, NULL)) {
            (*env)->DeleteWeakGlobalRef(env, c->owner);
            if (c->enc) { speex_encoder_destroy(c->enc); speex_bits_destroy(&c->enc_bits); }
            if (c->dec) { speex_decoder_destroy(c->dec); speex_bits_destroy(&c->dec_bits); }
            memset(c, 0, sizeof(*c));
        }
        if (c->owner == NULL && free_slot == NULL) {
            free_slot = c;
        }
    }
    if (found == NULL && free_slot != NULL) {
        free_slot->owner = (*env)->NewWeakGlobalRef(env, self);
        found = free_slot;
    }
    pthread_mutex_unlock(&codecs_lock);
    return found;
}

static void set_integer(JNIEnv *env, jobject integer, jint value) {
    if (integer == NULL) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, integer);
    jfieldID field = (*env)->GetFieldID(env, cls, "value", "I");
    if (field != NULL) {
        (*env)->SetIntField(env, integer, field, value);
    }
}

static const SpeexMode *mode_of(jint id) {
    return speex_lib_get_mode(id >= 0 && id < SPEEX_NB_MODES ? id : SPEEX_MODEID_WB);
}

JNIEXPORT jint JNICALL Java_com_iflytek_fyj2_speex_SpeexCodecJNI_SpeexEncodeInit(
        JNIEnv *env, jobject self, jint mode) {
    Codec *c = codec_of(env, self);
    if (c == NULL) {
        return -1;
    }
    if (c->enc) {
        speex_encoder_destroy(c->enc);
        speex_bits_destroy(&c->enc_bits);
    }
    c->enc = speex_encoder_init(mode_of(mode));
    speex_bits_init(&c->enc_bits);
    c->pcm_count = 0;
    c->has_odd = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_fyj2_speex_SpeexCodecJNI_SpeexEncode(
        JNIEnv *env, jobject self, jbyteArray src, jint src_size, jbyteArray dest, jobject dest_size,
        jshort quality) {
    Codec *c = codec_of(env, self);
    if (c == NULL || c->enc == NULL || src == NULL || dest == NULL) {
        set_integer(env, dest_size, 0);
        return -1;
    }
    int q = quality;
    speex_encoder_ctl(c->enc, SPEEX_SET_QUALITY, &q);
    jsize in_len = (*env)->GetArrayLength(env, src);
    if (src_size > in_len) {
        src_size = in_len;
    }
    jsize cap = (*env)->GetArrayLength(env, dest);
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, dest, NULL);
    int written = 0;
    for (int i = 0; i < src_size; i++) {
        unsigned char b = (unsigned char) in[i];
        if (!c->has_odd) {
            c->pcm_odd = b;
            c->has_odd = 1;
            continue;
        }
        c->has_odd = 0;
        c->pcm[c->pcm_count++] = (short) (c->pcm_odd | (b << 8));
        if (c->pcm_count == FRAME_SAMPLES) {
            c->pcm_count = 0;
            speex_bits_reset(&c->enc_bits);
            speex_encode_int(c->enc, c->pcm, &c->enc_bits);
            if (speex_bits_nbytes(&c->enc_bits) > cap - written) {
                break;
            }
            written += speex_bits_write(&c->enc_bits, (char *) out + written, cap - written);
        }
    }
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dest, out, 0);
    set_integer(env, dest_size, written);
    return written;
}

JNIEXPORT jint JNICALL Java_com_iflytek_fyj2_speex_SpeexCodecJNI_SpeexDecodeInit(
        JNIEnv *env, jobject self, jint mode) {
    Codec *c = codec_of(env, self);
    if (c == NULL) {
        return -1;
    }
    if (c->dec) {
        speex_decoder_destroy(c->dec);
        speex_bits_destroy(&c->dec_bits);
    }
    c->dec = speex_decoder_init(mode_of(mode));
    speex_bits_init(&c->dec_bits);
    c->pending_count = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_fyj2_speex_SpeexCodecJNI_SpeexDecode(
        JNIEnv *env, jobject self, jbyteArray src, jint src_size, jbyteArray dest, jobject dest_size) {
    Codec *c = codec_of(env, self);
    if (c == NULL || c->dec == NULL || src == NULL || dest == NULL) {
        set_integer(env, dest_size, 0);
        return -1;
    }
    jsize in_len = (*env)->GetArrayLength(env, src);
    if (src_size > in_len) {
        src_size = in_len;
    }
    jsize cap = (*env)->GetArrayLength(env, dest);
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, dest, NULL);
    int written = 0;
    short pcm[FRAME_SAMPLES];
    int i = 0;
    for (;;) {
        if (c->pending_count == FRAME_BYTES) {
            /* a whole frame waits: decode it once the output has room, else keep it */
            if (cap - written < FRAME_SAMPLES * 2) {
                break;
            }
            c->pending_count = 0;
            speex_bits_read_from(&c->dec_bits, c->pending, FRAME_BYTES);
            if (speex_decode_int(c->dec, &c->dec_bits, pcm) == 0) {
                for (int s = 0; s < FRAME_SAMPLES; s++) {
                    out[written++] = (jbyte) (pcm[s] & 0xff);
                    out[written++] = (jbyte) ((pcm[s] >> 8) & 0xff);
                }
            }
            continue;
        }
        if (i >= src_size) {
            break;
        }
        c->pending[c->pending_count++] = (char) in[i++];
    }
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dest, out, 0);
    set_integer(env, dest_size, written);
    return written;
}
