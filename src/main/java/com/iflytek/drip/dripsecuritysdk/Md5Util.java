/*
 * Computes MD5 digests of strings, byte arrays and files, and renders each as 32 lowercase hex
 * characters. The string form encodes to UTF-8 and then calls the byte-array form; the file form
 * reads the file in 4096-byte chunks. The byte-array and file forms catch every exception and
 * return null.
 */
package com.iflytek.drip.dripsecuritysdk;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class Md5Util {

    /**
     * Indexed by a 4-bit value from 0 to 15, which gives lowercase hex digits.
     */
    private static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final int BUFF_SIZE = 4096;

    private Md5Util() {

    }

    /**
     * 对字符串进行md5加密
     *
     * @param s 被加密的字符串
     * @return 加密后的字符串，若加密异常则返回null
     */
    public static final String md5Encode(String s) {
        try {
            // A null string throws NullPointerException here, since only
            // UnsupportedEncodingException is caught.
            return md5Encode(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    /**
     * 对字节数组进行md5加密
     *
     * @param s 被加密的字节数组
     * @return 加密后的字符串，若加密异常则返回null
     */
    public static final String md5Encode(byte[] s) {
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(s);
            byte[] digest = mdInst.digest();

            int len = digest.length;
            char str[] = new char[len * 2];

            int k = 0;
            for (int i = 0; i < len; ++i) {
                byte b = digest[i];
                // >>> binds tighter than &, and b is first widened to a signed int, so the mask
                // keeps only the high nibble. For example, b = (byte)0xA7 becomes 0xFFFFFFA7, and
                // >>> 4 then & 0xf gives 0xA, which prints 'a'; the next line prints '7'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 对文件进行md5加密
     *
     * @param file 被加密的文件
     * @return 加密后的文件摘要，若文件不存在、为空或加密异常则为空
     */
    public static final String md5EncodeFile(File file) {
        RandomAccessFile raFile = null;
        try {
            byte[] buff = new byte[BUFF_SIZE];
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            raFile = new RandomAccessFile(file, "r");
            // An empty file gives null rather than the digest of zero bytes.
            if (raFile.length() <= 0) {
                raFile.close();
                return null;
            }
            raFile.seek(0);
            int len;
            // read returns -1 at end of file, which ends the loop, and each update covers only the
            // len bytes actually read into buff.
            while ((len = raFile.read(buff)) > 0) {
                mdInst.update(buff, 0, len);
            }
            raFile.close();
            byte[] digest = mdInst.digest();

            int strLen = digest.length;
            char chars[] = new char[strLen * 2];

            int k = 0;
            for (int i = 0; i < strLen; ++i) {
                byte b = digest[i];
                chars[k++] = hexDigits[b >>> 4 & 0xf];
                chars[k++] = hexDigits[b & 0xf];
            }
            return new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
            // The catch path closes the file itself, so an exception while reading does not leave
            // it open.
            if (raFile != null) {
                try {
                    raFile.close();
                } catch (Exception e1) {
                }
            }
        }
        return null;
    }
}
