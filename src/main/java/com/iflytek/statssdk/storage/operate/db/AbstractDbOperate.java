/*
 * Turns count, query and delete requests into conditions on the level and type columns of a
 * LogStore and passes them on; subclasses supply only the insert. Query conditions go as a string
 * array whose first element is the clause and whose other elements fill its placeholders in order,
 * while id lists are written directly into the clause. A null store makes counts 0 and queries
 * null, and deletes then do nothing.
 */
package com.iflytek.statssdk.storage.operate.db;

import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.storage.log.LogStore;
import com.iflytek.statssdk.storage.operate.DbOperate;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 核心数据库操作
 *
 */
public abstract class AbstractDbOperate implements DbOperate {

	protected LogStore<LogEntity> store;

	public AbstractDbOperate(LogStore<LogEntity> store) {
		this.store = store;
	}

	@Override
	public final int countLogs(int level) {
		if (store != null) {
			return store.countByImportance(level);
		}
		return 0;
	}

	@Override
	public final List<LogEntity> queryByType(String eventType, int level, int count) {
		if (store != null) {
			StringBuilder where = new StringBuilder("etype=?");
			where.append(" and ");
			where.append("impt=?");
			// 第一个元素为查询条件，其余为参数
			String[] whereArgs = new String[] {
					where.toString(), eventType, String.valueOf(level)
			};
			// Example: type click at level 2 sends the clause with its two placeholders, followed
			// by click and 2.
			return store.queryLogs(count, whereArgs);
		}
		return null;
	}

	@Override
	public final List<LogEntity> queryByLevel(Set<Integer> timelys, int level, int count) {
		if (store != null) {
			StringBuilder where = new StringBuilder("impt=?");
			// With null or no timelys, only the level filter applies.
			if(timelys != null && !timelys.isEmpty()) {
				where.append(" and ");
				where.append("timely in (");
				// Timelys are written into the clause text, so whereArgs holds only the level.
				String idStr = joinIds(timelys);
				where.append(idStr);
				where.append(")");
			}
			// 第一个元素为查询条件，其余为参数
			String[] whereArgs = new String[] {
					where.toString(), String.valueOf(level)
			};
			return store.queryLogs(count, whereArgs);
		}
		return null;
	}

	@Override
	public final void deleteByIds(List<Integer> ids) {
		if(ids == null) {
    		return ;
    	}
    	if(ids.isEmpty()) {
    		return ;
    	}
		if (store != null) {
			StringBuilder where = new StringBuilder();
			where.append("id");
			where.append(" in (");
			String idStr = joinIds(ids);
			where.append(idStr);
			where.append(")");
			store.deleteLogs(new String[] {where.toString()});
		}
	}

	/**
	 * 使用逗号拼接多个id。 例如： 3,55,76, ...
	 */
	private static String joinIds(Collection<Integer> ids) {
		// Callers check for empty input first, so this null return is never written into a clause.
		if(ids == null || ids.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (Integer id : ids) {
			if (index != 0) {
				sb.append(",");
			}
			sb.append(id);
			index++;
		}
		return sb.toString();
	}

}
