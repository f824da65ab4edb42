/*
 * DAO for DownloadInfo rows, keyed by the url column. It extends CommonInfoDao as a raw type, so
 * the inherited entityClass stays null, and every method that would pass it is overridden to pass
 * DownloadInfo.class instead. The CommonInfo-typed overrides cast to DownloadInfo and forward to
 * the typed methods, so passing another CommonInfo subtype throws ClassCastException.
 */
package com.iflytek.drip.filetransfersdk.download.impl;

import com.iflytek.drip.filetransfersdk.cache.core.ClusterQuery;

import java.util.List;

/**
 * 下载任务数据库管理。
 */
public class DownloadInfoDao extends CommonInfoDao {

    public DownloadInfoDao() {
        super();
    }

    @Override
    public int updateByUrl(CommonInfo info) {
        return updateInfo((DownloadInfo) info);
    }

    public int updateInfo(DownloadInfo info) {
        return syncUpdate(info, getKeyColumn() + " = ?", String.valueOf(info.getUrl()));
    }

    @Override
    public CommonInfo findByUrl(String url) {
        return findDownloadInfoByUrl(url);
    }

    @Override
    public List<DownloadInfo> findAll() {
        ClusterQuery query = new ClusterQuery.Builder().build();

        return syncFind(DownloadInfo.class, query);
    }

    @Override
    public List<DownloadInfo> findByType(int type) {
        // Binds the type as a string; for example, type 2 gives "type = ?" with "2".
        ClusterQuery query = new ClusterQuery.Builder().where("type = ?",
                String.valueOf(type)).build();

        return syncFind(DownloadInfo.class, query);
    }

    @Override
    public int deleteAll() {
        return syncDelete(DownloadInfo.class, (String[]) null);
    }

    @Override
    public int deleteByUrl(String url) {
        return syncDelete(DownloadInfo.class, getKeyColumn() + " = ?", url);
    }

    @Override
    public boolean saveInfo(CommonInfo info) {
        return saveDownloadInfo((DownloadInfo) info);
    }

    public boolean saveDownloadInfo(DownloadInfo info) {

        return syncSave(info);
    }

    public DownloadInfo findDownloadInfoByUrl(String url) {
        ClusterQuery query = new ClusterQuery.Builder().where(getKeyColumn() + " = ?", url).build();

        return (DownloadInfo) syncFindFirst(DownloadInfo.class, query);
    }

    @Override
    protected String getKeyColumn() {
        // Returns "url", the column every by-URL query, update and delete here binds against.
        return DownloadConstants.KEY_URL;
    }
}
