/*
 * Builds one session's pair of DAOs from the master's shared per-DAO configs. Each config is
 * cloned and given its own identity scope, then wrapped in a DAO bound to this session and
 * registered so the session's generic entity calls can reach it. The getters return those same two
 * DAO instances for the session's whole lifetime.
 */
package com.iflytek.translatorapp.db.greendaogen;

import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class TranslationDaoSession extends AbstractDaoSession {

    private final DaoConfig voiceTranslationInfoDaoConfig;
    private final DaoConfig textTranslationInfoDaoConfig;

    private final VoiceTranslationInfoDao voiceTranslationInfoDao;
    private final TextTranslationInfoDao textTranslationInfoDao;

    public TranslationDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session. The
        // map must hold an entry for this DAO class, as TranslationDatabase's constructor
        // registers; otherwise get returns null and clone throws.
        voiceTranslationInfoDaoConfig = daoConfigMap.get(VoiceTranslationInfoDao.class).clone();
        voiceTranslationInfoDaoConfig.initIdentityScope(type);

        textTranslationInfoDaoConfig = daoConfigMap.get(TextTranslationInfoDao.class).clone();
        textTranslationInfoDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has its identity scope, so the DAO starts with
        // the scope already in place.
        voiceTranslationInfoDao = new VoiceTranslationInfoDao(voiceTranslationInfoDaoConfig, this);
        textTranslationInfoDao = new TextTranslationInfoDao(textTranslationInfoDaoConfig, this);

        registerDao(VoiceTranslationRecord.class, voiceTranslationInfoDao);
        registerDao(VoiceTranslationInfo.class, textTranslationInfoDao);
    }
    
    public VoiceTranslationInfoDao getVoiceTranslationInfoDao() {
        return voiceTranslationInfoDao;
    }

    public TextTranslationInfoDao getTextTranslationInfoDao() {
        return textTranslationInfoDao;
    }

}
