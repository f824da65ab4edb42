package com.iflytek.drip.filetransfersdk.cache.core;

import java.lang.reflect.Field;

/**
 * One stored column: its name and the field of the cached class that holds its value.
 */
public final class ColumnMode {

	private final String mColumn;
	private final Field mField;

	ColumnMode(String column, Field field) {
		mColumn = column;
		mField = field;
		mField.setAccessible(true);
	}

	public String getColumn() {
		return mColumn;
	}

	/** The name of the field, as BaseUtils.getField looks it up. */
	public String getField() {
		return mField.getName();
	}

	public Class<?> getType() {
		return mField.getType();
	}

	public Object get(CacheSupport data) throws IllegalAccessException {
		return mField.get(data);
	}

	public void set(CacheSupport data, Object value) throws IllegalAccessException {
		mField.set(data, value);
	}
}
