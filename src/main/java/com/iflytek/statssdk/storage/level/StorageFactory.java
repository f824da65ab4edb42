/*
 * Builds the storage for a level and wires in the maps held by OperateManager: level 1 gets only
 * the database map, level 2 gets both, and level 3 gets only the memory map.
 */
package com.iflytek.statssdk.storage.level;

import com.iflytek.statssdk.storage.level.impl.MostImportantStorage;
import com.iflytek.statssdk.storage.level.impl.NotImportantStorage;
import com.iflytek.statssdk.storage.level.impl.SecondaryImportantStorage;
import com.iflytek.statssdk.storage.operate.OperateManager;

/**
 * 存储工厂，创建存储器
 *
 */
public final class StorageFactory {

	/**
	 * 创建存储器
	 * @param type 存储器级别：1 最重要，2 次重要，3 不重要
	 * @return 各类存储器，未知级别返回 null
	 */
	public static LevelStorage create(int type) {
		LevelStorage storage = null;
		switch (type) {
		case 1:
			storage = new MostImportantStorage();
			break;
		case 2:
			storage = new SecondaryImportantStorage();
			storage.setMemOperates(OperateManager.getInstance().getMemOperates());
			break;
		case 3:
			storage = new NotImportantStorage();
			storage.setMemOperates(OperateManager.getInstance().getMemOperates());
			// Returns early so that level 3 never gets a database map, and its results go only to
			// memory caches.
			return storage;
		default:
			return null;
		}
		storage.setDbOperates(OperateManager.getInstance().getDbOperates());
		return storage;
	}

}
