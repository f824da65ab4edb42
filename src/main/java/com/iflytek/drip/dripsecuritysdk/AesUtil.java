/*
 * Encrypts and decrypts byte arrays with AES using a Base64-encoded key, and turns an arbitrary
 * string into such a key. Each call decodes the key, builds a fresh Cipher from the provider named
 * "BC", runs it once over the whole input and returns the output, so calls share no state. Any
 * exception is printed and becomes a null return; this includes a missing provider, a bad key
 * length or bad padding on decrypt. Data must be decrypted by the method with the same mode that
 * encrypted it.
 */
package com.iflytek.drip.dripsecuritysdk;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES安全工具类<br>
 * 注：使用"BC"安全提供者
 */
public final class AesUtil {

    // 密钥算法
    private static final String KEY_ALGORITHM = "AES";
    // 加解密算法/工作模式/填充方式
    private static final String ALGORITHM_STR_ECB = "AES/ECB/PKCS7Padding";
    private static final String ALGORITHM_STR_CBC = "AES/CBC/PKCS7Padding";
    // CBC模式使用的16字节初始向量
    private static final byte[] CBC_MODE_IV = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private AesUtil() {

    }

    /**
     * 加密数据<br>
     * 使用AES-256 ECB模式
     *
     * @param content   原始内容
     * @param base64Key 32Byte密钥
     * @return 加密后的内容
     */
    public static byte[] encrypt(byte[] content, String base64Key) {
        try {
            // The decoded key must be 16, 24 or 32 bytes long for AES; any other length makes init
            // throw, and the method returns null.
            SecretKeySpec key = new SecretKeySpec(Base64Util.decode(base64Key), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM_STR_ECB, "BC");
            byte[] result = null;
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS7 padding always adds 1 to 16 bytes. For example, a 20-byte input yields 32
            // bytes of ciphertext, and a 32-byte input yields 48.
            result = cipher.doFinal(content);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密数据<br>
     * 使用AES-256 CBC模式
     *
     * @param content   原始内容
     * @param base64Key 32Byte密钥
     * @return 加密后的内容
     */
    public static byte[] encryptWithHighSecuritivity(byte[] content, String base64Key) {
        try {
            SecretKeySpec key = new SecretKeySpec(Base64Util.decode(base64Key), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM_STR_CBC, "BC");
            byte[] result = null;
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(CBC_MODE_IV));
            result = cipher.doFinal(content);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密数据<br>
     * 使用AES-256 ECB模式
     *
     * @param content   待解密数据
     * @param base64Key 32Byte密钥
     * @return 解密后的内容
     */
    public static byte[] decrypt(byte[] content, String base64Key) {
        try {
            SecretKeySpec key = new SecretKeySpec(Base64Util.decode(base64Key), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM_STR_ECB, "BC");
            byte[] result = null;
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Yields null if the input length is not a multiple of 16 or if the padding fails to
            // check out, for example when the key differs from the one used to encrypt.
            result = cipher.doFinal(content);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密数据<br>
     * 使用AES-256 CBC模式
     *
     * @param content   待解密数据
     * @param base64Key 32Byte密钥
     * @return 解密后的内容
     */
    public static byte[] decryptWithHighSecuritivity(byte[] content, String base64Key) {
        try {
            SecretKeySpec key = new SecretKeySpec(Base64Util.decode(base64Key), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM_STR_CBC, "BC");
            byte[] result = null;
            // The IV must equal the one used to encrypt, so this only reverses output of
            // encryptWithHighSecuritivity.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(CBC_MODE_IV));
            result = cipher.doFinal(content);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 以指定字符串获取256bit长的对称密钥，注意，密钥相同时，同样的原始内容加密后每次都相同<br>
     * 取字节串前256bit，Base64化后返回。长度不足32Byte时，其余字节为0
     *
     * @param secretKey 字符-字节编码为“UTF-8”的密钥
     * @return Base64编码的字符串
     */
    public static String generateKeyOf256Bit(String secretKey) {
        // A null or empty input gives null rather than a key.
        if (TextUtils.isEmpty(secretKey)) {
            return null;
        }
        final int KEY_BIT = 256;
        try {
            byte[] key = new byte[KEY_BIT / 8];
            byte[] secretKeyBytes = secretKey.getBytes("UTF-8");
            // Copies at most 32 bytes. A 40-byte UTF-8 form keeps only its first 32 bytes, and a
            // multi-byte character that crosses that boundary is split; a 10-byte form fills
            // key[0..9].
            int len = (secretKeyBytes.length > key.length) ? key.length : secretKeyBytes.length;
            for (int i = 0; i < len; i++) {
                key[i] = secretKeyBytes[i];
            }
            // Encodes all 32 bytes of key, the length the methods above need for a 256-bit key.
            return Base64Util.encode(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
