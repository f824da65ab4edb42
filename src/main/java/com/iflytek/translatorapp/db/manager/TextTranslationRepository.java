/*
 * Static helpers that delete, insert and look up text translation rows through the shared
 * session's TextTranslationInfoDao. Each call fetches the session from DaoHolder with the given
 * Context.
 */
package com.iflytek.translatorapp.db.manager;

import android.content.Context;

import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.db.greendaogen.TextTranslationInfoDao;

import java.util.List;

public class TextTranslationRepository {

    public static void deleteAll(Context context) {
        DaoHolder.getDaoSession(context).getTextTranslationInfoDao().deleteAll();
    }

    /**
     * An id with no matching row deletes nothing.
     */
    public static void deleteById(Context context, long id) {
        DaoHolder.getDaoSession(context).getTextTranslationInfoDao().deleteByKey(id);
    }

    /**
     * insertOrReplace overwrites the row whose _id equals info's id; with a null id a new row is
     * added and its id is written back to info.
     */
    public static void insert(Context context, VoiceTranslationInfo info) {
        DaoHolder.getDaoSession(context).getTextTranslationInfoDao().insertOrReplace(info);
    }

    /**
     * Because _id is the primary key, unique() gets at most one row and returns null when none
     * matches.
     */
    public static VoiceTranslationInfo getById(Context context, long id) {
        // The condition is on the _id column.
        return (VoiceTranslationInfo) DaoHolder.getDaoSession(context).getTextTranslationInfoDao().queryBuilder()
                .where(TextTranslationInfoDao.Properties.id.eq(id)).unique();
    }

    /**
     * The condition is built on TAR_AUDIO_UPLOAD_STATUS with the value 1.
     */
    public static List<VoiceTranslationInfo> getTarAudioNotUploaded(Context context) {
        return DaoHolder.getDaoSession(context).getTextTranslationInfoDao().queryBuilder()
                .where(TextTranslationInfoDao.Properties.tarAudioUploadStatus.eq(1))
                .list();
    }

    /**
     * Returns every row whose RECORD_UPLOAD_STATUS is 1, or an empty list when none matches.
     */
    public static List<VoiceTranslationInfo> getRecordNotUploaded(Context context) {
        return DaoHolder.getDaoSession(context).getTextTranslationInfoDao().queryBuilder()
                .where(TextTranslationInfoDao.Properties.recordUploadStatus.eq(1))
                .list();
    }
}
