/*
 * Static helpers for VoiceTranslationRecord entities through the shared session's
 * VoiceTranslationInfoDao: delete, insert, update, lookup by id, and lists filtered on upload
 * status columns. Each call fetches the session from DaoHolder with the given Context.
 */
package com.iflytek.translatorapp.db.manager;

import android.content.Context;

import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.db.greendaogen.VoiceTranslationInfoDao;

import java.util.List;

public class VoiceTranslationRepository {

    public static void deleteAll(Context context) {
        DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().deleteAll();
    }

    public static void deleteById(Context context, long id) {
        DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().deleteByKey(id);
    }

    /**
     * Plain insert, whereas update below goes through insertOrReplace.
     */
    public static void insert(Context context, VoiceTranslationRecord record) {
        DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().insert(record);
    }

    public static VoiceTranslationRecord getById(Context context, long id) {
        // The condition is on the id property.
        return (VoiceTranslationRecord) DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().queryBuilder()
                .where(VoiceTranslationInfoDao.Properties.Id.eq(id)).unique();
    }

    /**
     * The two conditions passed to where are combined with AND, so only records with both source
     * and target audio status equal to 1 come back; a record with just one of them at 1 is left
     * out.
     */
    public static List<VoiceTranslationRecord> getNotUploaded(Context context) {
        return DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().queryBuilder()
                .where(VoiceTranslationInfoDao.Properties.SrcAudioUploadStatus.eq(1)
                , VoiceTranslationInfoDao.Properties.TarAudioUploadStatus.eq(1))
                .list();
    }

    /**
     * insertOrReplace writes the whole record, so it also inserts a record whose key has no row
     * yet.
     */
    public static void update(Context context, VoiceTranslationRecord record) {
        DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().insertOrReplace(record);
    }

    /**
     * Filters only on RecordUploadStatus equal to 1, regardless of any other column.
     */
    public static List<VoiceTranslationRecord> getUnuploadedByType(Context context) {
        return DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().queryBuilder()
                .where(VoiceTranslationInfoDao.Properties.RecordUploadStatus.eq(1))
                .list();
    }
}
