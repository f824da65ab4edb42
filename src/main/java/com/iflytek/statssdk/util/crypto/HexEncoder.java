/*
 * Converts bytes to two lower-case hex digits each and parses such text back, with encode and
 * decode as plain aliases. Odd-length or non-hex input yields null rather than throwing.
 */
package com.iflytek.statssdk.util.crypto;

/**
 * Lower-case hex text for bytes and back. Null in gives null out; text that is not hex decodes to
 * null.
 */
public final class HexEncoder {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends a negative byte, but the mask keeps only the high nibble, so
            // byte -1 (0xff) gives "ff" and 0x0a gives "0a".
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static byte[] hexToBytes(String hex) {
        // Odd length can't form whole bytes, e.g. "abc" gives null.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit also accepts upper case, so "FF" decodes to byte -1 though
            // bytesToHex only writes lower case.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static String encode(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static byte[] decode(String hex) {
        return hexToBytes(hex);
    }
}
