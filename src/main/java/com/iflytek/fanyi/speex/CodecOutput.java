/*
 * Mutable holder through which SpeexCodec encode and decode report an output length.
 */
package com.iflytek.fanyi.speex;

public class CodecOutput {
  public int length;
}
