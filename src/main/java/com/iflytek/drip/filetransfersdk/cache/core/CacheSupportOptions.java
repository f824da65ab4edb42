package com.iflytek.drip.filetransfersdk.cache.core;

import com.iflytek.drip.filetransfersdk.cache.annotation.Column;
import com.iflytek.drip.filetransfersdk.cache.annotation.Table;
import com.iflytek.drip.filetransfersdk.cache.util.BaseUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How one cached class is stored: its table and {@link Column} fields on disk, and whether and
 * how it is kept in memory. Memory cache type 1 keeps single objects, 2 keeps lists, 0 none.
 */
public final class CacheSupportOptions {

	private final String mClassName;
	private final String mTableName;
	private final Map<String, ColumnMode> mColumns = new LinkedHashMap<String, ColumnMode>();
	private final int mMemCacheType;
	private final int mPriority;

	CacheSupportOptions(Class<? extends CacheSupport> clazz, int memCacheType, int priority) {
		mClassName = clazz.getName();
		Table table = clazz.getAnnotation(Table.class);
		mTableName = table != null ? table.name() : clazz.getSimpleName();
		// Subclass fields come first; a column name given twice keeps the subclass field.
		for (Field field : BaseUtils.getAllFields(clazz)) {
			Column column = field.getAnnotation(Column.class);
			if (column != null && !mColumns.containsKey(column.name())) {
				mColumns.put(column.name(), new ColumnMode(column.name(), field));
			}
		}
		mMemCacheType = memCacheType;
		mPriority = priority;
	}

	public String getClassName() {
		return mClassName;
	}

	public String getTableName() {
		return mTableName;
	}

	public Collection<ColumnMode> getColumnModes() {
		return mColumns.values();
	}

	public ColumnMode getColumnMode(String column) {
		return mColumns.get(column);
	}

	public int getMemCacheType() {
		return mMemCacheType;
	}

	/** The columns that key an object in memory; none are configured, so lists go by class. */
	public String[] getMemColumns() {
		return new String[0];
	}

	public int getPriority() {
		return mPriority;
	}

	public boolean isCanMemCache() {
		return mMemCacheType == 1 || mMemCacheType == 2;
	}
}
