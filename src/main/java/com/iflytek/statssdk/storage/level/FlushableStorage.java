package com.iflytek.statssdk.storage.level;

/**
 * A storage that caches logs in memory and can write them through to the database.
 */
public interface FlushableStorage extends Storage {

	void flush();
}
