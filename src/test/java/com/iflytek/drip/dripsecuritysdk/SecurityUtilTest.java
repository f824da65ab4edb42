package com.iflytek.drip.dripsecuritysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Md5Util, AesUtil and Des3Util against vectors computed with openssl, and their failure paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityUtilTest {
    private static final String TEXT = "the translator gateway test";
    private static final byte[] PLAIN = TEXT.getBytes(StandardCharsets.UTF_8);

    private static byte[] b64(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    @Test
    public void md5OfStringBytesAndFile() throws Exception {
        assertEquals("449a803b77db2f9b678e2d8a72573d14", Md5Util.md5Encode(TEXT));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5Encode(new byte[0]));
        File file = File.createTempFile("md5", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PLAIN);
        }
        assertEquals("449a803b77db2f9b678e2d8a72573d14", Md5Util.md5EncodeFile(file));
        new FileOutputStream(file).close();
        assertNull("an empty file has no digest", Md5Util.md5EncodeFile(file));
        file.delete();
    }

    @Test
    public void aesEcbAndCbcWithAPaddedKey() {
        String key = AesUtil.generateKeyOf256Bit("translator");
        assertEquals("dHJhbnNsYXRvcgAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=", key);
        byte[] ecb = AesUtil.encrypt(PLAIN, key);
        byte[] cbc = AesUtil.encryptWithHighSecuritivity(PLAIN, key);
        assertArrayEquals(b64("QXxfxDyaK1XGDypcp8I48wwlGAF2T1cG0fCBBsHrDoc="), ecb);
        assertArrayEquals(b64("QXxfxDyaK1XGDypcp8I483f8aA22YsfURfIKoS9tC48="), cbc);
        assertArrayEquals(PLAIN, AesUtil.decrypt(ecb, key));
        assertArrayEquals(PLAIN, AesUtil.decryptWithHighSecuritivity(cbc, key));
        String wrong = AesUtil.generateKeyOf256Bit("translator2");
        assertNull("a wrong key fails on the padding", AesUtil.decrypt(ecb, wrong));
        assertNull(AesUtil.decryptWithHighSecuritivity(cbc, wrong));
        assertNull(AesUtil.generateKeyOf256Bit(""));
    }

    @Test
    public void tripleDesNeedsA24ByteKey() {
        byte[] key = "0123456789abcdefghijklmn".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = Des3Util.desedeEncrypt(PLAIN, key);
        assertArrayEquals(b64("CJpk2X88OSXp9Fft8sF18PlW8/oJHgkLj/sPhzKOlAU="), cipher);
        assertArrayEquals(PLAIN, Des3Util.desedeDecrypt(cipher, key));
        assertNull("a wrong key fails on the padding",
                Des3Util.desedeDecrypt(cipher, "nmlkjihgfedcba9876543210".getBytes(StandardCharsets.UTF_8)));
        assertNull(Des3Util.desedeEncrypt(PLAIN, "0123456789abcdef".getBytes(StandardCharsets.UTF_8)));
    }
}
