package com.iflytek.drip.filetransfersdk.thread.interfaces;

/**
 * Tag of a serial queue: tasks given the same tag run one after another, in the order they were
 * added (see AsyncExecutor.executeSerial).
 */
public interface SerialTaskTag {
}
