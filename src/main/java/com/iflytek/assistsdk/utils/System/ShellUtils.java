/*
 * Runs a command as a separate process and returns its standard output as text.
 */
package com.iflytek.assistsdk.utils.System;

import com.iflytek.assistsdk.utils.io.IOUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class ShellUtils {

    /**
     * 运行shell
     */
    public static String executeCmd(final String... cmd) {
        if (cmd == null) {
            return null;
        }

        BufferedReader reader = null;
        Process process = null;
        String content = null;
        StringBuilder builder = new StringBuilder();
        try {
            process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            while (line != null) {
                builder.append(line).append('\n');
                line = reader.readLine();
            }
            content = builder.toString();
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }

        return content;
    }
}
