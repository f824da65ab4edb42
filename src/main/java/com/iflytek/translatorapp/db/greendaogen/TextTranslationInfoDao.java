/*
 * Maps VoiceTranslationInfo objects to rows of the "texttanslationinfo" SQLite table for
 * greenDAO's AbstractDao, keyed by the Long _id column. createTable and dropTable manage the
 * schema. bindValues writes an entity's 21 values into a statement at positions 1 to 21, and the
 * two readEntity methods read them back from cursor columns offset to offset+20. The column order
 * in createTable, the bind positions, the cursor offsets and the Properties ordinals therefore
 * have to stay in the same order. After an insert, updateKeyAfterInsert stores the new row id on
 * the entity.
 */
package com.iflytek.translatorapp.db.greendaogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.iflytek.translatorapp.bean.VoiceTranslationInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TextTranslationInfoDao extends AbstractDao<VoiceTranslationInfo, Long> {

    /**
     * The same table name is spelled out again as a literal in createTable and dropTable, so a
     * rename has to change all three places.
     */
    public static final String TABLENAME = "texttanslationinfo";

    /**
     * Both arguments go straight to AbstractDao; the session type is TranslationDaoSession, the
     * same type DaoHolder hands out to the repositories.
     */
    public TextTranslationInfoDao(DaoConfig config, TranslationDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement is a no-op on a database that already has the table,
     * instead of an SQL error. Object-typed fields get nullable columns, while int and boolean
     * fields get NOT NULL columns, which readEntity reads without null checks.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign an increasing _id when position 1
        // is left unbound (NULL), and it never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"texttanslationinfo\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: id
                + "\"SRC_WORDS\" TEXT,"
                + "\"TAR_WORDS\" TEXT,"
                + "\"TAR_AUDIO_PATH\" TEXT,"
                + "\"FROM_LANGUAGE\" TEXT,"
                + "\"TO_LANGUAGE\" TEXT,"
                + "\"UPLOAD_STATUS\" INTEGER NOT NULL ,"
                + "\"SRC_TIME\" INTEGER,"
                + "\"SERVER_ID\" TEXT,"
                + "\"TRANSLATE_TYPE\" INTEGER NOT NULL ,"
                + "\"IS_COLLECTED\" INTEGER NOT NULL ,"
                + "\"ITEM_TYPE\" INTEGER NOT NULL ,"
                + "\"TAR_AUDIO_URL\" TEXT,"
                + "\"USER_ID\" TEXT,"
                + "\"UNION_ID\" TEXT,"
                + "\"USER_LANG\" TEXT,"
                + "\"SCENE\" TEXT,"
                + "\"RECORD_ID\" TEXT,"
                + "\"TAR_AUDIO_UPLOAD_STATUS\" INTEGER NOT NULL ,"
                + "\"RECORD_UPLOAD_STATUS\" INTEGER NOT NULL ,"
                + "\"IS_FROM_HOTWORD_TRANSLATION\" INTEGER NOT NULL );"); // 20: isFromHotwordTranslation
    }

    /**
     * With ifExists true, dropping a table that is not there does nothing instead of failing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"texttanslationinfo\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings comes first so that a reused statement does not keep a value from the previous
     * entity at a position that is now skipped because the field is null; skipped positions go in
     * as SQL NULL. For example, an entity with a null id binds nothing at 1, so SQLite assigns the
     * key.
     */
    protected final void bindValues(SQLiteStatement stmt, VoiceTranslationInfo entity) {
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
 
        String tarAudioPath = entity.getTarAudioPath();
        if (tarAudioPath != null) {
            stmt.bindString(4, tarAudioPath);
        }
 
        String fromLanguage = entity.getFromLanguage();
        if (fromLanguage != null) {
            stmt.bindString(5, fromLanguage);
        }
 
        String toLanguage = entity.getToLanguage();
        if (toLanguage != null) {
            stmt.bindString(6, toLanguage);
        }
        // Primitive getters are bound without a null check; position 7 is the UPLOAD_STATUS
        // column, filled here from getSrcAudioUploadStatus.
        stmt.bindLong(7, entity.getSrcAudioUploadStatus());
 
        Long srcTime = entity.getSrcTime();
        if (srcTime != null) {
            stmt.bindLong(8, srcTime);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(9, serverId);
        }
        stmt.bindLong(10, entity.getScope());
        // Booleans are stored as 1 or 0, here IS_COLLECTED from isSynced; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(11, entity.isSynced() ? 1L: 0L);
        stmt.bindLong(12, entity.getItemType());
 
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
 
        String userLang = entity.getUserLang();
        if (userLang != null) {
            stmt.bindString(16, userLang);
        }
 
        String scene = entity.getScene();
        if (scene != null) {
            stmt.bindString(17, scene);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(18, recordId);
        }
        stmt.bindLong(19, entity.getTarAudioUploadStatus());
        stmt.bindLong(20, entity.getRecordUploadStatus());
        // Position 21, IS_FROM_HOTWORD_TRANSLATION, is filled from isUploaded.
        stmt.bindLong(21, entity.isUploaded() ? 1L: 0L);
    }

    /**
     * Same bindings as the SQLiteStatement overload, through greenDAO's DatabaseStatement wrapper;
     * both bodies must change together or the two write paths will store rows differently.
     */
    protected final void bindValues(DatabaseStatement stmt, VoiceTranslationInfo entity) {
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
 
        String tarAudioPath = entity.getTarAudioPath();
        if (tarAudioPath != null) {
            stmt.bindString(4, tarAudioPath);
        }
 
        String fromLanguage = entity.getFromLanguage();
        if (fromLanguage != null) {
            stmt.bindString(5, fromLanguage);
        }
 
        String toLanguage = entity.getToLanguage();
        if (toLanguage != null) {
            stmt.bindString(6, toLanguage);
        }
        stmt.bindLong(7, entity.getSrcAudioUploadStatus());
 
        Long srcTime = entity.getSrcTime();
        if (srcTime != null) {
            stmt.bindLong(8, srcTime);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(9, serverId);
        }
        stmt.bindLong(10, entity.getScope());
        stmt.bindLong(11, entity.isSynced() ? 1L: 0L);
        stmt.bindLong(12, entity.getItemType());
 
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
 
        String userLang = entity.getUserLang();
        if (userLang != null) {
            stmt.bindString(16, userLang);
        }
 
        String scene = entity.getScene();
        if (scene != null) {
            stmt.bindString(17, scene);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(18, recordId);
        }
        stmt.bindLong(19, entity.getTarAudioUploadStatus());
        stmt.bindLong(20, entity.getRecordUploadStatus());
        stmt.bindLong(21, entity.isUploaded() ? 1L: 0L);
    }

    /**
     * The key is the first column of this entity's slice of the cursor, and offset allows other
     * columns to come before it. A NULL _id gives null.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from columns offset to offset+20 in constructor-argument order. Nullable
     * columns go through isNull to yield null, and NOT NULL columns are read directly. For
     * example, at offset 0, a 1 in column 10 becomes true for the isSynced argument.
     */
    public VoiceTranslationInfo readEntity(Cursor cursor, int offset) {
        VoiceTranslationInfo entity = new VoiceTranslationInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // srcWords
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tarWords
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tarAudioPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromLanguage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toLanguage
            cursor.getInt(offset + 6), // srcAudioUploadStatus
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // srcTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // serverId
            cursor.getInt(offset + 9), // scope
            cursor.getShort(offset + 10) != 0, // isSynced
            cursor.getInt(offset + 11), // itemType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tarAudioUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // unionId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userLang
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // scene
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // recordId
            cursor.getInt(offset + 18), // tarAudioUploadStatus
            cursor.getInt(offset + 19), // recordUploadStatus
            cursor.getShort(offset + 20) != 0 // isFromHotwordTranslation
        );
        return entity;
    }

    /**
     * Fills an existing entity in place from the same columns, through its setters, so it ends up
     * with the values the other readEntity would give.
     */
    public void readEntity(Cursor cursor, VoiceTranslationInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcWords(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTarWords(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTarAudioPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromLanguage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToLanguage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSrcAudioUploadStatus(cursor.getInt(offset + 6));
        entity.setSrcTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setServerId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setScope(cursor.getInt(offset + 9));
        entity.setSynced(cursor.getShort(offset + 10) != 0);
        entity.setItemType(cursor.getInt(offset + 11));
        entity.setTarAudioUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUnionId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserLang(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setScene(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRecordId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTarAudioUploadStatus(cursor.getInt(offset + 18));
        entity.setRecordUploadStatus(cursor.getInt(offset + 19));
        entity.setUploaded(cursor.getShort(offset + 20) != 0);
    }
    
    /**
     * rowId is what SQLite returned for the insert, which for an INTEGER PRIMARY KEY table is the
     * _id value, so an entity inserted with a null id gets its id set here.
     */
    protected final Long updateKeyAfterInsert(VoiceTranslationInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key rather than an exception.
     */
    public Long getKey(VoiceTranslationInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * An entity whose id is null, such as one not yet inserted, counts as having no key; unlike
     * getKey, this dereferences the entity directly.
     */
    public boolean hasKey(VoiceTranslationInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao run update statements for these entities.
     */
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Properties of entity VoiceTranslationInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 20 follow the cursor offsets and the createTable order, and only id is
         * flagged as the primary key. Queries use these property names (uploadStatus,
         * translateType, isCollected, isFromHotwordTranslation), while bindValues fills those same
         * columns from getSrcAudioUploadStatus, getScope, isSynced and isUploaded.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property srcWords = new Property(1, String.class, "srcWords", false, "SRC_WORDS");
        public final static Property tarWords = new Property(2, String.class, "tarWords", false, "TAR_WORDS");
        public final static Property tarAudioPath = new Property(3, String.class, "tarAudioPath", false, "TAR_AUDIO_PATH");
        public final static Property fromLanguage = new Property(4, String.class, "fromLanguage", false, "FROM_LANGUAGE");
        public final static Property toLanguage = new Property(5, String.class, "toLanguage", false, "TO_LANGUAGE");
        public final static Property uploadStatus = new Property(6, int.class, "uploadStatus", false, "UPLOAD_STATUS");
        public final static Property srcTime = new Property(7, Long.class, "srcTime", false, "SRC_TIME");
        public final static Property serverId = new Property(8, String.class, "serverId", false, "SERVER_ID");
        public final static Property translateType = new Property(9, int.class, "translateType", false, "TRANSLATE_TYPE");
        public final static Property isCollected = new Property(10, boolean.class, "isCollected", false, "IS_COLLECTED");
        public final static Property itemType = new Property(11, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property tarAudioUrl = new Property(12, String.class, "tarAudioUrl", false, "TAR_AUDIO_URL");
        public final static Property userId = new Property(13, String.class, "userId", false, "USER_ID");
        public final static Property unionId = new Property(14, String.class, "unionId", false, "UNION_ID");
        public final static Property userLang = new Property(15, String.class, "userLang", false, "USER_LANG");
        public final static Property scene = new Property(16, String.class, "scene", false, "SCENE");
        public final static Property recordId = new Property(17, String.class, "recordId", false, "RECORD_ID");
        /**
         * Ordinal 18, the column TextTranslationRepository.getTarAudioNotUploaded compares with 1.
         */
        public final static Property tarAudioUploadStatus = new Property(18, int.class, "tarAudioUploadStatus", false, "TAR_AUDIO_UPLOAD_STATUS");
        public final static Property recordUploadStatus = new Property(19, int.class, "recordUploadStatus", false, "RECORD_UPLOAD_STATUS");
        public final static Property isFromHotwordTranslation = new Property(20, boolean.class, "isFromHotwordTranslation", false, "IS_FROM_HOTWORD_TRANSLATION");
    }

}
