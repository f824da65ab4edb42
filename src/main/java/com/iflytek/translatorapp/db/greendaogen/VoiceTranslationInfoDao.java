/*
 * Maps VoiceTranslationRecord objects to rows of the 22-column table voicetanslationinfo, keyed by
 * the autoincrement _id. Each Property's ordinal equals its column's position in createTable, a
 * statement slot is that ordinal plus one, and a cursor column is offset plus the ordinal. Writes
 * go through bindValues, after which updateKeyAfterInsert copies the new row id onto the entity.
 * Reads go through readKey and the two readEntity forms. Nullable Long and String fields may be
 * stored as NULL, while int and boolean fields map to NOT NULL columns.
 */
package com.iflytek.translatorapp.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.iflytek.translatorapp.bean.VoiceTranslationRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <b>DAO for table "voicetanslationinfo"</b>.
 */
public class VoiceTranslationInfoDao extends AbstractDao<VoiceTranslationRecord, Long> {

    /**
     * Must match the quoted table name spelled out literally in createTable and dropTable.
     */
    public static final String TABLENAME = "voicetanslationinfo";

    /**
     * Properties of entity VoiceTranslationRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property is flagged as the primary key, and it maps to the _id column rather
         * than an upper-case name like the rest.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcWords = new Property(1, String.class, "srcWords", false, "SRC_WORDS");
        public final static Property TarWords = new Property(2, String.class, "tarWords", false, "TAR_WORDS");
        public final static Property SrcAudioPath = new Property(3, String.class, "srcAudioPath", false, "SRC_AUDIO_PATH");
        public final static Property TarAudioPath = new Property(4, String.class, "tarAudioPath", false, "TAR_AUDIO_PATH");
        public final static Property FromLanguage = new Property(5, String.class, "fromLanguage", false, "FROM_LANGUAGE");
        public final static Property ToLanguage = new Property(6, String.class, "toLanguage", false, "TO_LANGUAGE");
        public final static Property SrcTime = new Property(7, Long.class, "srcTime", false, "SRC_TIME");
        public final static Property ServerId = new Property(8, String.class, "serverId", false, "SERVER_ID");
        /**
         * Primitive-typed properties like this one correspond to the NOT NULL columns, since the
         * entity field can never hold null.
         */
        public final static Property TranslateType = new Property(9, int.class, "translateType", false, "TRANSLATE_TYPE");
        /**
         * Stored as an INTEGER column, since SQLite has no boolean type; bindValues writes 1 or 0
         * and the readers treat any nonzero value as true.
         */
        public final static Property IsCollected = new Property(10, boolean.class, "isCollected", false, "IS_COLLECTED");
        public final static Property SrcAudioUrl = new Property(11, String.class, "srcAudioUrl", false, "SRC_AUDIO_URL");
        public final static Property TarAudioUrl = new Property(12, String.class, "tarAudioUrl", false, "TAR_AUDIO_URL");
        public final static Property UserId = new Property(13, String.class, "userId", false, "USER_ID");
        public final static Property UnionId = new Property(14, String.class, "unionId", false, "UNION_ID");
        public final static Property Scene = new Property(15, String.class, "scene", false, "SCENE");
        public final static Property RecordId = new Property(16, String.class, "recordId", false, "RECORD_ID");
        public final static Property TranslateState = new Property(17, int.class, "translateState", false, "TRANSLATE_STATE");
        public final static Property UserLang = new Property(18, String.class, "userLang", false, "USER_LANG");
        public final static Property SrcAudioUploadStatus = new Property(19, int.class, "srcAudioUploadStatus", false, "SRC_AUDIO_UPLOAD_STATUS");
        public final static Property TarAudioUploadStatus = new Property(20, int.class, "tarAudioUploadStatus", false, "TAR_AUDIO_UPLOAD_STATUS");
        public final static Property RecordUploadStatus = new Property(21, int.class, "recordUploadStatus", false, "RECORD_UPLOAD_STATUS");
    }


    /**
     * The config arrives already cloned and scoped by TranslationDaoSession, which also holds this
     * DAO.
     */
    public VoiceTranslationInfoDao(DaoConfig config, TranslationDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "voicetanslationinfo" (, so calling it on an existing table does nothing instead of
        // throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, and AUTOINCREMENT stops SQLite from
        // reusing ids of deleted rows; column order here must stay in step with Properties,
        // bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"voicetanslationinfo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SRC_WORDS\" TEXT," + // 1: srcWords
                "\"TAR_WORDS\" TEXT," + // 2: tarWords
                "\"SRC_AUDIO_PATH\" TEXT," + // 3: srcAudioPath
                "\"TAR_AUDIO_PATH\" TEXT," + // 4: tarAudioPath
                "\"FROM_LANGUAGE\" TEXT," + // 5: fromLanguage
                "\"TO_LANGUAGE\" TEXT," + // 6: toLanguage
                "\"SRC_TIME\" INTEGER," + // 7: srcTime
                "\"SERVER_ID\" TEXT," + // 8: serverId
                "\"TRANSLATE_TYPE\" INTEGER NOT NULL ," + // 9: translateType
                "\"IS_COLLECTED\" INTEGER NOT NULL ," + // 10: isCollected
                "\"SRC_AUDIO_URL\" TEXT," + // 11: srcAudioUrl
                "\"TAR_AUDIO_URL\" TEXT," + // 12: tarAudioUrl
                "\"USER_ID\" TEXT," + // 13: userId
                "\"UNION_ID\" TEXT," + // 14: unionId
                "\"SCENE\" TEXT," + // 15: scene
                "\"RECORD_ID\" TEXT," + // 16: recordId
                "\"TRANSLATE_STATE\" INTEGER NOT NULL ," + // 17: translateState
                "\"USER_LANG\" TEXT," + // 18: userLang
                "\"SRC_AUDIO_UPLOAD_STATUS\" INTEGER NOT NULL ," + // 19: srcAudioUploadStatus
                "\"TAR_AUDIO_UPLOAD_STATUS\" INTEGER NOT NULL ," + // 20: tarAudioUploadStatus
                "\"RECORD_UPLOAD_STATUS\" INTEGER NOT NULL );"); // 21: recordUploadStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "voicetanslationinfo", which throws if the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"voicetanslationinfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceTranslationRecord entity) {
        // The statement is reused across entities and null fields skip their bind, so clearing
        // first makes every unbound slot NULL instead of holding the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String srcWords = entity.getSrcWords();
        if (srcWords != null) {
            stmt.bindString(2, srcWords);
        }
 
        String tarWords = entity.getTarWords();
        if (tarWords != null) {
            stmt.bindString(3, tarWords);
        }
 
        String srcAudioPath = entity.getSrcAudioPath();
        if (srcAudioPath != null) {
            stmt.bindString(4, srcAudioPath);
        }
 
        String tarAudioPath = entity.getTarAudioPath();
        if (tarAudioPath != null) {
            stmt.bindString(5, tarAudioPath);
        }
 
        String fromLanguage = entity.getFromLanguage();
        if (fromLanguage != null) {
            stmt.bindString(6, fromLanguage);
        }
 
        String toLanguage = entity.getToLanguage();
        if (toLanguage != null) {
            stmt.bindString(7, toLanguage);
        }
 
        Long srcTime = entity.getSrcTime();
        // Stored as a raw long in an INTEGER column; null skips the bind and stores NULL.
        if (srcTime != null) {
            stmt.bindLong(8, srcTime);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(9, serverId);
        }
        // Primitive getters are bound without a null check, which matches the NOT NULL constraint
        // on their columns.
        stmt.bindLong(10, entity.getTranslateType());
        // true is written as 1 and false as 0.
        stmt.bindLong(11, entity.getIsCollected() ? 1L: 0L);
 
        String srcAudioUrl = entity.getSrcAudioUrl();
        if (srcAudioUrl != null) {
            stmt.bindString(12, srcAudioUrl);
        }
 
        String tarAudioUrl = entity.getTarAudioUrl();
        if (tarAudioUrl != null) {
            stmt.bindString(13, tarAudioUrl);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
 
        String unionId = entity.getUnionId();
        if (unionId != null) {
            stmt.bindString(15, unionId);
        }
 
        String scene = entity.getScene();
        if (scene != null) {
            stmt.bindString(16, scene);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(17, recordId);
        }
        // Slot 18 is column ordinal 17, one past the ordinal as with every slot here.
        stmt.bindLong(18, entity.getTranslateState());
 
        String userLang = entity.getUserLang();
        if (userLang != null) {
            stmt.bindString(19, userLang);
        }
        stmt.bindLong(20, entity.getSrcAudioUploadStatus());
        stmt.bindLong(21, entity.getTarAudioUploadStatus());
        // Slot 22 is the last column, ordinal 21; adding a column means extending this list, the
        // one in the other bindValues, both readers and createTable together.
        stmt.bindLong(22, entity.getRecordUploadStatus());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceTranslationRecord entity) {
        // Same binding as the SQLiteStatement version but through greenDAO's Database statement
        // wrapper; the two must bind identical slots, or rows would differ depending on which path
        // wrote them.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String srcWords = entity.getSrcWords();
        if (srcWords != null) {
            stmt.bindString(2, srcWords);
        }
 
        String tarWords = entity.getTarWords();
        if (tarWords != null) {
            stmt.bindString(3, tarWords);
        }
 
        String srcAudioPath = entity.getSrcAudioPath();
        if (srcAudioPath != null) {
            stmt.bindString(4, srcAudioPath);
        }
 
        String tarAudioPath = entity.getTarAudioPath();
        if (tarAudioPath != null) {
            stmt.bindString(5, tarAudioPath);
        }
 
        String fromLanguage = entity.getFromLanguage();
        if (fromLanguage != null) {
            stmt.bindString(6, fromLanguage);
        }
 
        String toLanguage = entity.getToLanguage();
        if (toLanguage != null) {
            stmt.bindString(7, toLanguage);
        }
 
        Long srcTime = entity.getSrcTime();
        if (srcTime != null) {
            stmt.bindLong(8, srcTime);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(9, serverId);
        }
        stmt.bindLong(10, entity.getTranslateType());
        stmt.bindLong(11, entity.getIsCollected() ? 1L: 0L);
 
        String srcAudioUrl = entity.getSrcAudioUrl();
        if (srcAudioUrl != null) {
            stmt.bindString(12, srcAudioUrl);
        }
 
        String tarAudioUrl = entity.getTarAudioUrl();
        if (tarAudioUrl != null) {
            stmt.bindString(13, tarAudioUrl);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
 
        String unionId = entity.getUnionId();
        if (unionId != null) {
            stmt.bindString(15, unionId);
        }
 
        String scene = entity.getScene();
        if (scene != null) {
            stmt.bindString(16, scene);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(17, recordId);
        }
        stmt.bindLong(18, entity.getTranslateState());
 
        String userLang = entity.getUserLang();
        if (userLang != null) {
            stmt.bindString(19, userLang);
        }
        stmt.bindLong(20, entity.getSrcAudioUploadStatus());
        stmt.bindLong(21, entity.getTarAudioUploadStatus());
        stmt.bindLong(22, entity.getRecordUploadStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 5 the key is
        // read from column 5; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VoiceTranslationRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's parameter order, which must match column
        // ordinals; for example, with offset 0, column 10 holding 1 gives isCollected true.
        VoiceTranslationRecord entity = new VoiceTranslationRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // srcWords
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tarWords
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // srcAudioPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tarAudioPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromLanguage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toLanguage
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // srcTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // serverId
            cursor.getInt(offset + 9), // translateType
            cursor.getShort(offset + 10) != 0, // isCollected
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // srcAudioUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tarAudioUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // unionId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // scene
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // recordId
            cursor.getInt(offset + 17), // translateState
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // userLang
            cursor.getInt(offset + 19), // srcAudioUploadStatus
            cursor.getInt(offset + 20), // tarAudioUploadStatus
            cursor.getInt(offset + 21) // recordUploadStatus
        );
        // Used when no cached instance exists for this key; the other form refreshes an existing
        // object instead.
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, VoiceTranslationRecord entity, int offset) {
        // Overwrites every field of an existing instance in place, so references held elsewhere
        // see the refreshed values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcWords(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTarWords(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSrcAudioPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTarAudioPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromLanguage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToLanguage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSrcTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setServerId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setScope(cursor.getInt(offset + 9));
        entity.setSynced(cursor.getShort(offset + 10) != 0);
        entity.setSrcAudioUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTarAudioUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUnionId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setScene(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRecordId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMode(cursor.getInt(offset + 17));
        entity.setUserLang(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSrcAudioUploadStatus(cursor.getInt(offset + 19));
        entity.setTarAudioUploadStatus(cursor.getInt(offset + 20));
        entity.setRecordUploadStatus(cursor.getInt(offset + 21));
    }

    @Override
    protected final Long updateKeyAfterInsert(VoiceTranslationRecord entity, long rowId) {
        // With _id as the rowid, the insert's rowId is the new _id; storing it lets later update
        // or delete calls on this entity find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VoiceTranslationRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceTranslationRecord entity) {
        // Unlike getKey, this expects a non-null entity and reads its id directly; a null id means
        // the row has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls and in-place refresh through the second readEntity
        // form for this entity type.
        return true;
    }
    
}
