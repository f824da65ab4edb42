/*
 * Database access for UploadInfo rows, keyed by the local file path in the specified_path column
 * rather than by URL. The inherited URL-named operations are overridden to route to path lookups.
 * A caller passing a "url" to findByUrl or deleteByUrl is therefore matching file paths.
 */
package com.iflytek.drip.filetransfersdk.upload;

import com.iflytek.drip.filetransfersdk.cache.core.ClusterQuery;
import com.iflytek.drip.filetransfersdk.download.impl.CommonInfo;
import com.iflytek.drip.filetransfersdk.download.impl.CommonInfoDao;

import java.util.List;

/**
 * @ClassName: UploadInfoDao
 * @Description: UploadInfo的数据库操作类
 */
public class UploadInfoDao extends CommonInfoDao{



    /**
     * @Description 获得String_Url在数据库里对应的key名
     */
    @Override
    protected String getKeyColumn() {
        return "specified_path";
    }


    /**
     * 更新数据
     */
    @Override
    public int updateByUrl(CommonInfo updateInfo) {
        // Casts to UploadInfo, so only upload infos may be passed here.
        return updateByPath((UploadInfo) updateInfo);
    }


    /**
     * 更新数据
     */
    public int updateByPath(UploadInfo updateInfo) {
        return syncUpdate(updateInfo, getKeyColumn() + " = ?", String.valueOf(updateInfo.getSpecifiedPath()));
    }

    /**
     * 根据路径查询数据
     */
    @Override
    public CommonInfo findByUrl(String url) {
        return findBySpecifiedPath(url);
    }

    /**
     * 查询全部数据
     */
    @Override
    public List<UploadInfo> findAll() {
        // A query builder with no where clause selects every upload row.
        return syncFind(UploadInfo.class, new ClusterQuery.Builder().build());
    }

    /**
     * 根据类型查询数据
     */
    @Override
    public List<UploadInfo> findByType(int type) {
        // The type is matched as text against the type column.
        return syncFind(UploadInfo.class, new ClusterQuery.Builder().where("type = ?", String.valueOf(type)).build());
    }

    /**
     * 删除全部数据
     */
    @Override
    public int deleteAll() {
        return syncDelete(UploadInfo.class, (String[]) null);
    }

    /**
     * 根据路径删除数据
     */
    @Override
    public int deleteByUrl(String url) {
        return syncDelete(UploadInfo.class, getKeyColumn() + " = ?", url);
    }


    @Override
    public boolean saveInfo(CommonInfo info) {
        // Same cast rule as updateByUrl.
        return saveUploadInfo((UploadInfo) info);
    }

    /**
     * 保存数据
     */
    public boolean saveUploadInfo(UploadInfo info) {
        return syncSave(info);
    }

    public UploadInfo findBySpecifiedPath(String specifiedPath) {
        // If several rows share a path, only the first one found is returned.
        return (UploadInfo) syncFindFirst(UploadInfo.class, new ClusterQuery.Builder().where(getKeyColumn() + " = ?", specifiedPath).build());
    }

}
