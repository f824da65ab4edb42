/*
 * Always-enabled Logger2 that prints each debug and info message to standard output as a level
 * letter, the tag and the text.
 */
package com.iflytek.fanyi.a.log;

public class ConsoleLogger implements Logger2 {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void debug(String tag, String text) {
        System.out.println("d : " + tag + " | " + text);
    }

    @Override
    public void info(String tag, String text) {
        System.out.println("i : " + tag + " | " + text);
    }
}
