/*
 * Reads a channel code appended to the end of the app's own installed APK and caches it for the
 * process. getChannel drives the flow. loadChannelFromApk finds the APK path, and
 * loadChannelWithTimeout runs readChannelFromFile on a fresh thread with a one-second wait. That
 * reader takes a little-endian length from the last two bytes, reads the bytes before it,
 * XOR-decodes them with decodeChannel and checks that the result is eight digits. Failures come
 * back as one of the CODE_ constants paired with a fallback channel string, while static fields
 * hold the last result, the first successful channel and a call counter shared across calls.
 */
package com.iflytek.translatorapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Channel工具类
 */
public class ChannelUtils {
    /**
     * Result codes paired with the channel string; the reader returns one of these on each path,
     * and DEFAULT_CODE is what getChannel reports before any read has run.
     */
    public static int DEFAULT_CODE = -1;
    public static int CODE_READ_FAILED = 100;
    public static int CODE_FILE_ERROR = 101;
    public static int CODE_INTERRUPTED = 102;
    public static int CODE_TIMEOUT = 103;
    public static int CODE_EXECUTION_ERROR = 104;
    public static int CODE_NO_PATH = 105;
    public static int CODE_FILE_MISSING = 106;
    public static int CODE_NO_CHANNEL = 107;

    public static int CODE_DECODE_EMPTY = 109;
    public static int CODE_BAD_LENGTH = 110;
    public static int CODE_BAD_CHANNEL = 111;

    /**
     * Channel获取成功
     */
    public static int CODE_SUCCESS = 200;

    /**
     * Fallback channel returned when the APK path is missing, or when the read is interrupted,
     * fails in the worker or times out; it is also the initial value of both cached channel
     * fields.
     */
    private static String DEFAULT_CHANNEL = "01014000";
    /**
     * Set by the worker thread on a successful read. It is volatile so the caller thread sees the
     * change, and once it is set getChannel stops reading the file.
     */
    private static volatile boolean getSucc = false;
    // 读取成功时的渠道号
    private static String sSuccChannel = DEFAULT_CHANNEL;
    /**
     * Most recent code and channel from loadChannelFromApk; getChannel returns these while no read
     * has succeeded.
     */
    private static String sChannel = DEFAULT_CHANNEL;
    private static int sCode = DEFAULT_CODE;
    // 为了阻止一些没有办法规避的情况，触发读取apk中channel的任务过于频繁
    private static int sGetChannelCount = 0;
    private static boolean DEBUG = false;

    /**
     * Lock guarding signInfo, which buildSignInfo fills once per key and then serialises to JSON.
     */
    static Object[] signLock = new Object[0];
    static Map<String, String> signInfo = new HashMap<String, String>();


    /**
     * Synchronized, so concurrent callers share the counter and cached fields. The counter allows
     * reads while it is 0 through 5, giving at most six attempts, and a stored channel of
     * "01014001" also stops further attempts. Because a timed-out worker can still finish later
     * and set getSucc, a later call may return success without another read.
     */
    public static synchronized Pair<Integer, String> getChannel(Context context) {
        if (getSucc) {
            logChannelCode(CODE_SUCCESS, sSuccChannel);
            return new Pair<>(CODE_SUCCESS, sSuccChannel);
        }

        // 最多读取6次，渠道号为01014001时不再读取
        if (sGetChannelCount <= 5 && !"01014001".equals(sChannel)) {
            Pair<Integer, String> pair = loadChannelFromApk(context);
            if (pair != null) {
                sCode = pair.first;
                sChannel = pair.second;
            }
            // Counted even when the read fails, so repeated failures use up the six attempts.
            sGetChannelCount += 1;
        }
        Log.d("ChannelUtils", "sGetChannelCount=" + sGetChannelCount);
        return new Pair<>(sCode, sChannel);
    }

    /**
     * XORs the bytes in place with the key, then decodes them as UTF-8; any failure or empty
     * output yields the "01014001" channel with a read-failed or decode-empty code.
     */
    private static Pair<Integer, String> decodeChannel(byte[] channelBytes, String magic) {
        try {
            channelBytes = xorBytes(channelBytes, magic.getBytes());
        } catch (Exception e) {
            return new Pair<>(CODE_READ_FAILED, "01014001");
        }

        if (channelBytes == null || channelBytes.length <= 0) {
            return new Pair<>(CODE_READ_FAILED, "01014001");
        }
        try {
            String channel = new String(channelBytes, "utf-8");
            if (TextUtils.isEmpty(channel)) {
                return new Pair<>(CODE_DECODE_EMPTY, "01014001");
            } else {
                return new Pair<>(CODE_SUCCESS, channel);
            }
        } catch (Exception e) {
            return new Pair<>(CODE_DECODE_EMPTY, "01014001");
        }
    }


    /**
     * Each of the three keys is written only the first time it is missing, so later calls keep the
     * first signature tail, length and tail bytes. The map is serialised to JSON outside the lock
     * on every call.
     */
    private static String buildSignInfo(Context context, int channelLen, String tailBase64Sc) {
        synchronized (signLock) {
            if (signInfo.size() < 5) {
                try {
                    if (!signInfo.containsKey("d_sign")) {
                        String signature = getSignature(context);
                        if (DEBUG) {
                            Log.d("ChannelUtils", "full signature: " + signature);
                        }
                        // Keeps only the last five characters of the signature; shorter or null
                        // values are stored as they are.
                        if (signature != null && signature.length() > 5) {
                            signature = signature.substring(signature.length() - 5, signature.length());
                        }
                        signInfo.put("d_sign", signature);
                    }
                    if (!signInfo.containsKey("d_len")) {
                        signInfo.put("d_len", String.valueOf(channelLen));
                    }
                    if (!signInfo.containsKey("d_sc")) {
                        signInfo.put("d_sc", tailBase64Sc);
                    }
                } catch (Exception e) {
                }
            }
        }
        JSONObject jo = new JSONObject(signInfo);
        String format = jo.toString();
        return format;
    }

    /**
     * 读取apk末尾20字节并进行Base64编码
     */
    private static String readTailBase64(RandomAccessFile rf) {
        if (rf == null) {
            return null;
        }

        try {
            byte[] bytes = new byte[20];
            // A file shorter than 20 bytes gives a negative seek, which throws and makes this
            // return null.
            rf.seek(rf.length() - bytes.length);
            rf.readFully(bytes);
            if (DEBUG) {
                Log.d("ChannelUtils", "origin 20byte:" + bytes);
            }
            // Base64.DEFAULT wraps lines and ends with a newline, so the stored string carries
            // that trailing line break.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Example: data {0x08, 0x00} at offset 0 gives 8, and {0x00, 0x01} gives 256. The result is
     * signed, so a second byte of 0x80 or more gives a negative value.
     */
    private static short readShortLE(byte[] data, int offset) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(data[offset]);
        bb.put(data[offset + 1]);
        return bb.getShort(0);
    }

    private static void logChannelCode(int code, String channel) {
        if (DEBUG) {
            Log.d("ChannelUtils", "CODE: " + code + ", CHANNEL: " + channel);
        }
    }

    /**
     * 异或
     */
    private static final byte[] xorBytes(byte[] arr1, byte[] arr2) {
        if (arr1 == null || arr2 == null)
            return null;
        int len1 = arr1.length;
        int len2 = arr2.length;
        // Only the first min(len1, len2) bytes are XORed, so with a key shorter than the data the
        // remaining data bytes stay unchanged. arr1 is modified and returned itself.
        int len = len1 > len2 ? len2 : len1;
        for (int i = 0; i < len; i++) {
            arr1[i] ^= arr2[i];
        }
        return arr1;
    }

    /**
     * Returns a path code before touching the file when the context is null or the APK is not
     * found; otherwise it returns the worker's result or a timeout code.
     */
    private static synchronized Pair<Integer, String> loadChannelFromApk(Context context) {
        String path = getApkSourceDir(context);
        if (TextUtils.isEmpty(path)) {
            logChannelCode(CODE_NO_PATH, DEFAULT_CHANNEL);
            return new Pair<>(CODE_NO_PATH, DEFAULT_CHANNEL);
        }
        File file = new File(path);
        if (!file.exists()) {
            logChannelCode(CODE_NO_PATH, DEFAULT_CHANNEL);
            return new Pair<>(CODE_FILE_MISSING, DEFAULT_CHANNEL);
        }

        Pair<Integer, String> pair = loadChannelWithTimeout(file, context);
        logChannelCode(pair.first, pair.second);
        return pair;
    }

    /**
     * 在新线程从文件中读取渠道号，并且设置超时，等待返回结果,超时时间为1000毫秒
     */
    private static Pair<Integer, String> loadChannelWithTimeout(final File file, final Context context) {
        Callable<Pair<Integer, String>> callable = new Callable<Pair<Integer, String>>() {
            @Override
            public Pair<Integer, String> call() throws Exception {
                Pair<Integer, String> pair = readChannelFromFile(file, context);
                if (pair.first == CODE_SUCCESS) {
                    sSuccChannel = pair.second;
                    getSucc = true;
                }
                return pair;
            }
        };

        FutureTask<Pair<Integer, String>> futureTask = new FutureTask<Pair<Integer, String>>(callable);
        // A new thread is started per attempt and is not cancelled on timeout, so it may keep
        // running and still record a success after this method has returned.
        new Thread(futureTask).start();
        try {
            // Waits at most 1000 ms; each exception maps to its own code with the default channel.
            return futureTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            return new Pair<>(CODE_INTERRUPTED, DEFAULT_CHANNEL);
        } catch (ExecutionException ex) {
            return new Pair<>(CODE_EXECUTION_ERROR, DEFAULT_CHANNEL);
        } catch (TimeoutException ex) {
            return new Pair<>(CODE_TIMEOUT, DEFAULT_CHANNEL);
        }
    }

    private static boolean isDigits(String str) {
        try {
            // The pattern allows zero or more digits, so an empty string also counts as digits.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str);
            return isNum.matches();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 从apk末尾读取渠道号：最后2字节为渠道号长度，其前为异或过的渠道号
     */
    private static Pair<Integer, String> readChannelFromFile(File file, Context context) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long fileSize = raf.length();
            int apkCommentLength = 2; // 长度字段占2字节
            byte[] cbuf = new byte[apkCommentLength];
            // Example: a 1000-byte file reads the length from bytes 998 and 999. If they are 0x08
            // 0x00, channelLen is 8 and the channel is read from bytes 990 to 997.
            long readPos = fileSize - cbuf.length;
            raf.seek(readPos);
            raf.readFully(cbuf);
            short channelLen = readShortLE(cbuf, 0);
            // 没有渠道号时记录签名信息
            if (channelLen == 0) {
                String tailValue = readTailBase64(raf);
                String sign = buildSignInfo(context, channelLen, tailValue);
                if (DEBUG) {
                    Log.d("ChannelUtils", "CrashHelper record: " + sign);
                }
                return new Pair<>(CODE_NO_CHANNEL, "01014001");
            }
            // A negative length from readShortLE makes this allocation throw, and a length larger
            // than the file makes the seek throw; both end in the catch below with
            // CODE_FILE_ERROR.
            byte[] channelBytes = new byte[channelLen];
            readPos -= channelBytes.length;
            raf.seek(readPos);
            raf.readFully(channelBytes);
            // The key string is concatenated from pieces, and its bytes are the XOR key for the
            // channel.
            Pair<Integer, String> pair = decodeChannel(channelBytes, "if" + "ime" + "chan" + "nel");
            // A decode failure is passed through with its own code. A decoded channel must then be
            // exactly eight characters and all digits to keep its success code.
            if ("01014001".equals(pair.second)) {
                if (DEBUG) {
                    Log.d("ChannelUtils", "CrashHelper record: " + signInfo);
                }
                return pair;
            } else if (pair.second == null || pair.second.length() != 8) {
                if (DEBUG) {
                    Log.d("ChannelUtils", "CrashHelper record: " + signInfo);
                }
                return new Pair<>(CODE_BAD_LENGTH, "01014001");
            } else if (!isDigits(pair.second)) {
                if (DEBUG) {
                    Log.d("ChannelUtils", "CrashHelper record: " + signInfo);
                }
                return new Pair<>(CODE_BAD_CHANNEL, "01014001");
            }
            return pair;
        } catch (Throwable e) {
            // Any throwable, including out-of-memory or negative-size errors, is mapped to the
            // file-error code.
            return new Pair<>(CODE_FILE_ERROR, "01014000");
        } finally {
            // Closing in finally releases the file handle on every return path, including the
            // early no-channel return.
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 获取Apk路径
     */
    private static String getApkSourceDir(Context context) {
        // sourceDir is the path of the installed base APK, which is the file the channel is read
        // from.
        return context != null ? context.getApplicationInfo().sourceDir : null;
    }

    // 获取签名
    private static String getSignature(Context context) {
        try {
            if (context != null) {
                // GET_SIGNATURES returns the signing certificates, and only the first is used, in
                // its character-string form. Any exception, including one from an empty array,
                // gives null.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                Signature signature = signatures[0];
                return signature.toCharsString();
            }
        } catch (Exception e) {

        }
        return null;
    }

}
