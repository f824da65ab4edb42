/*
 * Builds memory-cache keys from an object's key-column field values or from a where clause with
 * arguments, so a saved object and a query on the same columns reach the same key. A key is the
 * class name followed by a '_'-prefixed value for each memory column in option order. A class with
 * no memory columns and type 2 caching is keyed by its class name alone, and null means no memory
 * caching.
 */
package com.iflytek.drip.filetransfersdk.cache.mem;

import com.iflytek.drip.filetransfersdk.cache.core.CacheSupport;
import com.iflytek.drip.filetransfersdk.cache.core.CacheSupportOptions;
import com.iflytek.drip.filetransfersdk.cache.core.ClusterQuery;
import com.iflytek.drip.filetransfersdk.cache.util.BaseUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

public class MemeKeyGenerator {

	private static final String SQL_AND = "and";

	private static final char SQL_EQUAL = '=';

	private static final char LINK_CHAR = '_';

	/**
	 * Parses queryConditions[0] as 'column = value' pairs joined by 'and', replacing each '?' with
	 * the next array entry; {"name = ? and id = 3", "x"} maps name to x and id to 3. An empty
	 * value, or anything but 'and' between pairs, gives null.
	 */
	private HashMap<String, String> parseQuery(String[] queryConditions) {
		HashMap<String, String> query = new HashMap<String, String>();
		String strCond = queryConditions[0].trim();
		int pamIndex = 1;
		int equalIndex = strCond.indexOf(SQL_EQUAL);
		while (equalIndex > 0) {
			String pro = strCond.substring(0, equalIndex).trim();
			String value = strCond.substring(equalIndex + 1).trim();
			if (value.length() == 0) return null;
			int whiteIndex = value.indexOf(' ');
			String followStr = null;
			if (whiteIndex > 0) {
				followStr = value.substring(0, whiteIndex).trim();
				strCond = value.substring(whiteIndex + 1).trim();
				if (strCond.length() <= SQL_AND.length())
					return null;
				if (!strCond.substring(0, SQL_AND.length()).equalsIgnoreCase(
						SQL_AND))
					return null;
				strCond = strCond.substring(SQL_AND.length() + 1).trim();
				value = followStr;
			} else {
				// 已是最后一个条件
				strCond = "";
			}
			if (value.equals("?")) {
				value = queryConditions[pamIndex++];
			}
			query.put(pro, value);
			equalIndex = strCond.indexOf(SQL_EQUAL);
		}
		return query;
	}

	public <T extends CacheSupport> String getMemKey(CacheSupportOptions options,
			T data) {
		if (options == null)
			return null;
		if (!options.isCanMemCache())
			return null;
		String[] keyColumns = options.getMemColumns();
		if (keyColumns == null || keyColumns.length == 0) {
			if (options.getMemCacheType() == 2) {
				// 全数据缓存，仅以类名为key
				return options.getClassName();
			}
			return null;
		}
		// The runtime class name is used here while the condition form uses
		// options.getClassName(), so the two keys match only when these names are equal.
		Class<? extends CacheSupport> clazz = data.getClass();
		StringBuilder keyBuilder = new StringBuilder();
		keyBuilder.append(clazz.getName());
		for (String column : keyColumns) {
			try {
				keyBuilder.append(LINK_CHAR);
				Field field = BaseUtils.getField(clazz, options.getColumnMode(column)
						.getField());
				if (field == null)
					return null;
				field.setAccessible(true);
				// With key column id whose field holds 7, the key becomes the class name followed
				// by _7; a null field value appends the text null.
				keyBuilder.append(field.get(data));
			} catch (IllegalAccessException e) {
				return null;
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return keyBuilder.toString();
	}

	public String getMemKey(CacheSupportOptions options,
			ClusterQuery queryCondition) {
		return getMemKey(options, queryCondition == null ? null : queryCondition
				.getConditions());
	}

	public String getMemKey(CacheSupportOptions options, String[] queryConditions) {
		if (options == null)
			return null;
		if (!options.isCanMemCache())
			return null;
		String[] keyColumns = options.getMemColumns();
		boolean isObjQuery = BaseUtils.isNullOrEmpty(keyColumns);
		boolean isLoadAll = BaseUtils.isNullOrEmpty(queryConditions);
		if (isObjQuery && isLoadAll) {
			if (options.getMemCacheType() == 2) {
				// 全数据仅以类名为key
				return options.getClassName();
			}
			return null;
		} else if (isObjQuery || isLoadAll) {
			// Key columns with no conditions, or conditions with no key columns, cannot be keyed.
			return null;
		}
		HashMap<String, String> query = parseQuery(queryConditions);
		// Conditions must name exactly as many columns as there are key columns, and each key
		// column must appear, so queries on extra or fewer columns bypass the memory cache.
		if (query == null || query.size() != keyColumns.length)
			return null;
		StringBuilder keyBuilder = new StringBuilder();
		keyBuilder.append(options.getClassName());
		for (String key : keyColumns) {
			if (!query.containsKey(key))
				return null;
			keyBuilder.append(LINK_CHAR);
			keyBuilder.append(query.get(key));
		}
		return keyBuilder.toString();
	}
}
