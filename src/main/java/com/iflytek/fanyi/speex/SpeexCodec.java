package com.iflytek.fanyi.speex;

import com.iflytek.fyj2.speex.SpeexCodecJNI;

/**
 * Speex 编解码器.
 */
public class SpeexCodec {

  /**
   * These flags make each init run at most once per process; the codec state is static and shared
   * by all callers.
   */
  private static boolean encoderInited = false;
  private static boolean decoderInited = false;
  private static SpeexCodecJNI jni = new SpeexCodecJNI();

  /**
   * 对数据进行编码，返回值为压缩后的数据长度.
   *
   * <p>注意编码前要先调用{@link #initEncoder()}对编码器进行初始化，编码过程中不能多次初始化，
   *    初始化一次即可
   * </p>
   *
   * @param data pcm messages
   * @param offset offset of {@code data}
   * @param encoded buffer used to hold output compress result
   * @param length where to return the length of compress result
   * @return lengths of compressed data
   */
  public static int encode(byte[] data, int offset, byte[] encoded, CodecOutput length) {
    // The capacity of encoded is passed as the starting output length.
    Integer len = new Integer(encoded.length);
    // ret is returned unchanged, and length receives len afterwards.
    int ret = jni.SpeexEncode(data, offset, encoded, len, (short) 10);
    length.length = len;
    return ret;
  }

  public static void initEncoder() {
    if (!encoderInited) {
      // The flag is set before the native init, so if that call throws, later initEncoder calls
      // will not retry it.
      encoderInited = true;
      jni.SpeexEncodeInit(1);
    }
  }

  /**
   * get frame size.
   *
   * @return frame buffer size
   */
  public static int getEncodeFrameSize() {
    return 61;
  }

  /**
   * 对数据进行解码.
   *
   * <p>注意解码前要先调用{@link #initDecoder()}对解码器进行初始化，解码过程中不要多次初始化
   * </p>
   *
   * @param data compressed data
   * @param offset offset of {@code data}
   * @param buffer used to return message
   * @param length where to return the length of decompress result
   * @return lengths of decompressed data
   */
  public static int decode(byte[] data, int offset, byte[] buffer, CodecOutput length) {
    // Same pattern as encode: the capacity of buffer is the starting output length.
    Integer len = new Integer(buffer.length);
    int ret = jni.SpeexDecode(data, offset, buffer, len);
    length.length = len;
    return ret;
  }

  /**
   * 返回解码得到的pcm数据字节缓冲区大小.
   *
   * @return decode buffer size
   */
  public static int getDecodeBufferSize() {
    return 1220;
  }

  public static void initDecoder() {
    if (!decoderInited) {
      // As in initEncoder, the flag is set first and a failed native init is not retried.
      decoderInited = true;
      jni.SpeexDecodeInit(1);
    }
  }
}
