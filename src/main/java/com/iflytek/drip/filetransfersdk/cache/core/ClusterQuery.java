package com.iflytek.drip.filetransfersdk.cache.core;

/**
 * A query on one cached class: a where clause with "?" placeholders and the values they take.
 */
public final class ClusterQuery {

	private final String[] mConditions;

	private ClusterQuery(String[] conditions) {
		mConditions = conditions;
	}

	/**
	 * The where clause followed by its values, e.g. {"url = ?", "http://a/b"}, or null to match
	 * every object.
	 */
	public String[] getConditions() {
		return mConditions;
	}

	public static final class Builder {
		private String[] mConditions;

		public Builder where(String where, String... values) {
			int count = values == null ? 0 : values.length;
			mConditions = new String[count + 1];
			mConditions[0] = where;
			for (int i = 0; i < count; i++) {
				mConditions[i + 1] = values[i];
			}
			return this;
		}

		public ClusterQuery build() {
			return new ClusterQuery(mConditions);
		}
	}
}
