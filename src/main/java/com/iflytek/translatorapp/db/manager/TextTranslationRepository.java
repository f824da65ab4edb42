package com.iflytek.translatorapp.db.manager;

import android.content.Context;

import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.db.greendaogen.TextTranslationInfoDao;

import java.util.List;

/**
 * Static entry points for the texttanslationinfo table, whose entity is VoiceTranslationInfo.
 * Every call goes through the shared session from DaoHolder.
 */
public class TextTranslationRepository {

    public static void deleteAll(Context context) {
        DaoHolder.getDaoSession(context).getTextTranslationInfoDao().d();
    }

    public static void deleteById(Context context, long id) {
        DaoHolder.getDaoSession(context).getTextTranslationInfoDao().e(id);
    }

    public static void insert(Context context, VoiceTranslationInfo info) {
        DaoHolder.getDaoSession(context).getTextTranslationInfoDao().d(info);
    }

    public static VoiceTranslationInfo getById(Context context, long id) {
        // The cast is needed because the DAO extends raw AbstractDao; the condition is on the _id
        // column.
        return (VoiceTranslationInfo) DaoHolder.getDaoSession(context).getTextTranslationInfoDao().e()
                .a(TextTranslationInfoDao.Properties.id.a(id)).d();
    }

    /**
     * The condition is built on TAR_AUDIO_UPLOAD_STATUS with the value 1. The returned list is
     * unchecked because the DAO is untyped.
     */
    public static List<VoiceTranslationInfo> getTarAudioNotUploaded(Context context) {
        return DaoHolder.getDaoSession(context).getTextTranslationInfoDao().e()
                .a(TextTranslationInfoDao.Properties.tarAudioUploadStatus.a(1))
                .c();
    }

    /**
     * Same pattern on RECORD_UPLOAD_STATUS with the value 1.
     */
    public static List<VoiceTranslationInfo> getRecordNotUploaded(Context context) {
        return DaoHolder.getDaoSession(context).getTextTranslationInfoDao().e()
                .a(TextTranslationInfoDao.Properties.recordUploadStatus.a(1))
                .c();
    }
}
