/*
 * Starts the given command with ProcessBuilder, copies its standard output into memory in
 * 1024-byte reads until end of stream, and decodes it with the platform default charset; any
 * failure yields null.
 */
package com.iflytek.statssdk.device;

import com.iflytek.statssdk.io.Closer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Runs a command and returns what it printed on standard output, or null when it cannot run.
 */
public final class ShellUtils {

    public static String execCommand(String... command) {
        Process process = null;
        InputStream in = null;
        try {
            process = new ProcessBuilder(command).start();
            in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Waits for exit only after the output is drained, and ignores the exit status.
            process.waitFor();
            return out.toString();
        } catch (Throwable e) {
            return null;
        } finally {
            Closer.close(in);
            if (process != null) {
                process.destroy();
            }
        }
    }
}
