/*
 * Generic data access over DataCache for one entity type. The subclass supplies the key column.
 * Lookups, updates and deletes by URL build a "<column> = ?" where-clause bound to that value,
 * while findByType always filters on the literal type column. The entity class passed to the
 * cache's sync calls is read once in the constructor from the subclass's type argument, so a raw
 * subclass has to override each method that passes entityClass.
 */
package com.iflytek.drip.filetransfersdk.download.impl;

import com.iflytek.drip.filetransfersdk.cache.core.ClusterQuery;
import com.iflytek.drip.filetransfersdk.cache.core.DataCache;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class CommonInfoDao<Common_Info extends CommonInfo> extends DataCache<Common_Info> {

    protected Class<Common_Info> entityClass;

    /**
     * Reads the entity class from the subclass's generic superclass. A subclass that extends
     * CommonInfoDao without a type argument leaves it null and overrides the methods that use it.
     */
    public CommonInfoDao() {
        Type genType = getClass().getGenericSuperclass();
        if (genType instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
            entityClass = (Class) params[0];
        }
    }

    public int updateByUrl(Common_Info info) {
        return syncUpdate(info, getKeyColumn() + " = ?", String.valueOf(info.getUrl()));

    }

    public Common_Info findByUrl(String url) {
        ClusterQuery query = new ClusterQuery.Builder().where(getKeyColumn() + " = ?", url).build();

        return (Common_Info) syncFindFirst(entityClass, query);
    }

    public List<Common_Info> findAll(){
        ClusterQuery query = new ClusterQuery.Builder().build();

        return syncFind(entityClass, query);
    }

    /**
     * Filters on the fixed type column rather than getKeyColumn(), so it works the same for every
     * subclass.
     */
    public List<Common_Info> findByType(int type){
        ClusterQuery query = new ClusterQuery.Builder().where("type = ?",
                String.valueOf(type)).build();

        return syncFind(entityClass, query);
    }

    public int deleteAll(){
        // The cast to String[] selects the overload that takes an argument array and passes null
        // for it.
        return syncDelete(entityClass, (String[]) null);
    }

    public int deleteByUrl(String url){
        return syncDelete(entityClass, getKeyColumn() + " = ?",  url);
    }

    public boolean saveInfo(Common_Info info) {

        return syncSave(info);
    }

    protected abstract String getKeyColumn();
}
