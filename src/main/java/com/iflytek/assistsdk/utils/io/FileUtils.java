/*
 * Moves whole byte arrays between memory, files and streams, and turns file bytes into text. Each
 * reader pulls its source through a buffer into a ByteArrayOutputStream and takes the array only
 * after reaching end of stream, so partial data is never returned. The methods report failure in
 * different ways: byteArrayToFile returns nothing, fileToByteArray gives an empty array, the
 * readByteArray and readString methods give null, and writeByteArrayToFile gives false. Streams
 * opened by these methods are closed through IOUtils.closeQuietly in finally blocks.
 */
package com.iflytek.assistsdk.utils.io;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;

public final class FileUtils {

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    /**
     * 将byte[]内容写入文件File
     *
     * @param bs       将要写入的byte[]内容
     * @param filepath 保存的文件路径
     */
    public static void byteArrayToFile(byte[] bs, String filepath) {
        File file = new File(filepath);
        // Missing parent directories are created first. The mkdirs result is not checked, so a
        // failure here only shows up later as an exception that the catch below swallows.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        OutputStream os = null;
        ByteArrayInputStream bais = null;
        try {
            file.createNewFile();
            // The output is opened before the input array is wrapped. The file is therefore
            // already created or truncated when a null bs makes ByteArrayInputStream throw, and
            // the call leaves an empty file.
            os = new FileOutputStream(file);
            bais = new ByteArrayInputStream(bs);

            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int len;
            while ((len = bais.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(os, bais);
        }
    }

    /**
     * 读取某个文件内容到byte[]
     *
     * @param filepath 要读取的文件路径
     */
    public static byte[] fileToByteArray(String filepath) {
        File file = new File(filepath);
        // Stays empty when the file is missing or any step throws, because it is replaced only
        // once the whole file has been read.
        byte[] result = new byte[]{};
        // exists() is also true for a directory; opening one throws, and the empty array is
        // returned.
        if (file.exists()) {
            ByteArrayOutputStream baos = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                baos = new ByteArrayOutputStream(2048);
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                result = baos.toByteArray();
            } catch (Exception e) {
            } finally {
                IOUtils.closeQuietly(baos, fis);
            }
        }

        return result;
    }

    public static byte[] readByteArrayFromFile(File file) {
        if (file == null) {
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Passing false keeps the helper from closing fis, which is closed here in the finally
            // block instead.
            return readByteArrayFromStream(fis, false);
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(fis);
        }

        // Reached only when opening or reading threw.
        return null;
    }

    public static byte[] readByteArrayFromFile(String filepath) {
        if (filepath == null) {
            return null;
        }

        return readByteArrayFromFile(new File(filepath));
    }

    public static byte[] readByteArrayFromStream(InputStream is, boolean shutdownInput) {
        if (is == null) {
            return null;
        }

        byte[] result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            result = baos.toByteArray();
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(baos);
            // Whether the caller's stream gets closed depends on shutdownInput; with false the
            // caller still owns it and must close it.
            if (shutdownInput) {
                IOUtils.closeQuietly(is);
            }
        }

        return result;
    }

    public static String readStringFromFile(File file) {
        String result = null;
        if (file != null && file.exists() && !file.isDirectory()) {
            byte[] datas = readByteArrayFromFile(file);
            if (datas != null) {
                // Decodes with the platform default charset.
                result = new String(datas);
            }
        }

        return result;
    }

    public static String readStringFromFile(String filepath) {
        String result = null;
        // Null and empty paths both give null without touching the file system.
        if (!TextUtils.isEmpty(filepath)) {
            result = readStringFromFile(new File(filepath));
        }

        return result;
    }

    public static boolean writeByteArrayToFile(String filepath, byte[] datas, boolean deleteIfExists, boolean append) {
        if (filepath == null) {
            return false;
        }

        if (datas == null) {
            return false;
        }

        File file = new File(filepath);
        // An existing file is left alone only when both flags are false. With deleteIfExists true
        // and append false, nothing is deleted; the FileOutputStream opened without append
        // truncates and rewrites the file. With append true, the bytes go after the old content.
        if (file.exists() && !deleteIfExists && !append) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            // Its boolean result is ignored. It returns false for an existing file, and the stream
            // constructor would create the file anyway.
            file.createNewFile();
            fos = new FileOutputStream(file, append);
            fos.write(datas);
            fos.flush();
        } catch (FileNotFoundException e) {
            return false;
        } catch (StreamCorruptedException e) {
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            IOUtils.closeQuietly(fos);
        }

        // Reached only when write and flush both completed.
        return true;
    }
}
