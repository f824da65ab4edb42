package com.iflytek.translatorapp.db.manager;

import android.content.Context;

import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.db.greendaogen.VoiceTranslationInfoDao;

import java.util.List;

/**
 * Static entry points for VoiceTranslationInfoDao, working on VoiceTranslationRecord entities
 * through the shared DaoHolder session.
 */
public class VoiceTranslationRepository {

    public static void deleteAll(Context context) {
        DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().d();
    }

    public static void deleteById(Context context, long id) {
        DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().e(id);
    }

    public static void insert(Context context, VoiceTranslationRecord record) {
        DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().c(record);
    }

    public static VoiceTranslationRecord getById(Context context, long id) {
        // The cast is needed because the DAO result is untyped; the condition is on the id
        // property.
        return (VoiceTranslationRecord) DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().e()
                .a(VoiceTranslationInfoDao.Properties.id.a(id)).d();
    }

    /**
     * Both conditions, source audio status 1 and target audio status 1, are passed to one call.
     */
    public static List<VoiceTranslationRecord> getNotUploaded(Context context) {
        return DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().e()
                .a(VoiceTranslationInfoDao.Properties.srcAudioUploadStatus.a(1)
                , VoiceTranslationInfoDao.Properties.tarAudioUploadStatus.a(1))
                .c();
    }

    public static void update(Context context, VoiceTranslationRecord record) {
        DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().d(record);
    }

    /**
     * Takes no type parameter; the only condition is recordUploadStatus with the value 1.
     */
    public static List<VoiceTranslationRecord> getUnuploadedByType(Context context) {
        return DaoHolder.getDaoSession(context).getVoiceTranslationInfoDao().e()
                .a(VoiceTranslationInfoDao.Properties.recordUploadStatus.a(1))
                .c();
    }
}
