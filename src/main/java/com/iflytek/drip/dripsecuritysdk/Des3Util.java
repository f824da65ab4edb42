/*
 * Encrypts and decrypts byte arrays with Triple DES under the bare name "DESede", which leaves the
 * mode and padding to the provider's defaults. Each call first checks its inputs, then derives a
 * SecretKey from exactly 24 key bytes through SecretKeyFactory and runs one Cipher over the whole
 * array. Rejected input or any exception gives null, so callers cannot tell a bad argument from a
 * failed operation.
 */
package com.iflytek.drip.dripsecuritysdk;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede）加解密,注：是DESede不是DES3
 */
public class Des3Util {
    private static final String ALGORITHM = "DESede";

    public static byte[] desedeEncrypt(byte[] data, byte[] keyBytes) {
        // DESede算法要求密钥长度为24字节
        if (data == null || data.length <= 0 || keyBytes == null || keyBytes.length != 24) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // DESedeKeySpec reads the first 24 bytes of the array; the length check above ensures
            // exactly that many exist.
            DESedeKeySpec dks = new DESedeKeySpec(keyBytes);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey secretKey = factory.generateSecret(dks);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] desedeDecrypt(byte[] data, byte[] keyBytes) {
        // DESede算法要求密钥长度为24字节
        if (data == null || data.length <= 0 || keyBytes == null || keyBytes.length != 24) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            DESedeKeySpec dks = new DESedeKeySpec(keyBytes);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey secretKey = factory.generateSecret(dks);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
