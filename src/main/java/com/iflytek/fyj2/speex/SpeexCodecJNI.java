package com.iflytek.fyj2.speex;

/**
 * speex编解码器
 */
public final class SpeexCodecJNI {

    static{
        // This runs on first class initialisation. If the library is missing, initialisation fails
        // with UnsatisfiedLinkError and none of the native methods can be used.
        System.loadLibrary("speex_fyj2");
    }

    /**
     * 初始化编码器
     * @param speexQuality speex质量
     */
    public native int SpeexEncodeInit(int speexQuality);


    /**
     * 编码数据
     * @param src 源数据
     * @param srcSize 源数据大小
     * @param dest 目标数据
     * @param destSize 目标数据大小
     * @param frameSize 帧的大小
     */
    public native int SpeexEncode(byte[]src, int srcSize, byte[]dest, Integer destSize, short frameSize);


    /**
     * 初始化解码器
     *
     * @param frameSize 帧的大小
     */
    public native int SpeexDecodeInit(int frameSize);


    /**
     * 解码数据
     *
     * @param src 源数据
     * @param srcSize 原数据大小
     * @param dest 目标数据
     * @param destSize 目标数据大小
     */
    public native int SpeexDecode(byte[]src, int srcSize, byte[]dest, Integer destSize);

}
