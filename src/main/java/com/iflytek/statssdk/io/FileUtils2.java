/*
 * Reads and writes whole files as byte arrays. The locked variants open the file through
 * RandomAccessFile in read-write mode and take a non-blocking exclusive channel lock, so a file
 * locked by another process is skipped rather than waited on. readFileBytes reads through a plain
 * stream without a lock, and the read methods report every failure only as null.
 */
package com.iflytek.statssdk.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * 文件工具类
 */
public final class FileUtils2 {
    /**
     * 写入文件(带文件锁)，始终返回false
     */
    public static boolean writeFileLocked(String path, byte[] bytes) {
        // Always returns false, even after a successful write. Bytes are written from offset 0
        // and the file is then truncated to their length.
        File f = new File(path);
        FileLock fl = null;
        RandomAccessFile raf = null;
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            raf = new RandomAccessFile(f, "rw");
            // tryLock returns null when another process holds an overlapping lock, and then
            // nothing is written; an overlapping lock held within the same JVM throws
            // OverlappingFileLockException, which is caught below.
            fl = raf.getChannel().tryLock();
            if (fl != null) {
                raf.write(bytes);
                raf.setLength(bytes.length);
            }
        } catch (Exception e) {
        } finally {
            // The lock is released before the file is closed.
            Closer.close(fl);
            Closer.close(raf);
        }
        return false;
    }

    /**
     * 文件读取
     */
    public static byte[] readFileBytes(File file) {
        InputStream is = null;
        // A missing file gives null, while an existing empty file gives an empty array.
        if (!file.exists()) {
            return null;
        }
        try {
            is = new FileInputStream(file);
            return readStreamBytes(is);
        } catch (Exception e) {
            return null;
        } finally {
            Closer.close(is);
        }
    }

    /**
     * 从流中读取字节数组
     */
    private static byte[] readStreamBytes(InputStream is) {
        byte[] data = null;
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int len = 0;
            // Copies in 8 KiB chunks until end of stream; a read error part way leaves data null,
            // so partial content is never returned.
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            data = outputStream.toByteArray();
        } catch (Exception e) {
        } finally {
            Closer.close(outputStream);
        }
        return data;
    }

    /**
     * 读取文件所有字节(带文件锁)
     */
    public static byte[] readFileBytesLocked(String path) {
        // 打开文件
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        RandomAccessFile fis = null;
        FileLock fl = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new RandomAccessFile(file, "rw");
            // tryLock does not block: if another process holds the lock the result is null, the
            // same as for a missing file or a read error.
            fl = fis.getChannel().tryLock();
            if (fl != null) {
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, read);
                }
                // The return still runs the finally block, which releases the lock and closes the
                // file.
                return bos.toByteArray();
            }
        } catch (Exception e) {
            // 忽略全部异常
        } finally {
            Closer.close(fl);
            Closer.close(fis);
            Closer.close(bos);
        }
        return null;
    }
}
