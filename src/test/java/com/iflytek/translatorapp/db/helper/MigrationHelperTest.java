/*
 * Builds a version 2 database file by hand, holding the old text table with one row and no voice
 * table. It then opens the file through DatabaseHelper, so the upgrade runs. The test checks that
 * the version becomes TranslationDatabase.SCHEMA_VERSION, that the row keeps its values, and that
 * the voice table now exists and accepts inserts. The greenDAO session is built on the upgraded
 * SQLiteDatabase directly, so the DAOs see exactly the migrated schema.
 */
package com.iflytek.translatorapp.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.db.greendaogen.TranslationDaoSession;
import com.iflytek.translatorapp.db.greendaogen.TranslationDatabase;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A schema upgrade opened through DatabaseHelper, as DaoHolder opens the app's database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationHelperTest {

    @Test
    public void upgradeKeepsTheRowsAndCreatesWhatWasMissing() {
        Context context = RuntimeEnvironment.getApplication();
        // This is the same file name the helper opens below; a different name would give a fresh
        // database and no upgrade.
        File file = context.getDatabasePath("iflytektranslate.db");
        // openOrCreateDatabase on a File needs its folder to exist, and the databases folder may
        // not exist yet.
        file.getParentFile().mkdirs();
        // Version 2: the text table lacks IS_FROM_HOTWORD_TRANSLATION (NOT NULL now), no voice table.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE \"texttanslationinfo\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"SRC_WORDS\" TEXT,\"TAR_WORDS\" TEXT,\"SRC_TIME\" INTEGER,\"IS_COLLECTED\" INTEGER NOT NULL ,"
                + "\"ITEM_TYPE\" INTEGER NOT NULL ,\"TRANSLATE_TYPE\" INTEGER NOT NULL ,\"UPLOAD_STATUS\" INTEGER NOT NULL ,"
                + "\"TAR_AUDIO_UPLOAD_STATUS\" INTEGER NOT NULL ,\"RECORD_UPLOAD_STATUS\" INTEGER NOT NULL )");
        // Values follow the column order: SRC_WORDS, TAR_WORDS, SRC_TIME 1234, IS_COLLECTED 1,
        // ITEM_TYPE 1, TRANSLATE_TYPE 0, UPLOAD_STATUS 0, TAR_AUDIO_UPLOAD_STATUS 1,
        // RECORD_UPLOAD_STATUS 1.
        old.execSQL("INSERT INTO \"texttanslationinfo\" (SRC_WORDS, TAR_WORDS, SRC_TIME, IS_COLLECTED, ITEM_TYPE,"
                + " TRANSLATE_TYPE, UPLOAD_STATUS, TAR_AUDIO_UPLOAD_STATUS, RECORD_UPLOAD_STATUS)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"你好", "hello", 1234L, 1, 1, 0, 0, 1, 1});
        // A stored version below TranslationDatabase.SCHEMA_VERSION is what turns opening the file
        // into an upgrade, and the assert after opening checks that the version was raised.
        old.setVersion(2);
        // The file is closed before the helper opens it, so the helper holds the only connection.
        old.close();

        SQLiteDatabase db = new DatabaseHelper(context, "iflytektranslate.db", null).getWritableDatabase();
        assertEquals(TranslationDatabase.SCHEMA_VERSION, db.getVersion());
        TranslationDaoSession session = new TranslationDatabase(db).newSession();

        List<VoiceTranslationInfo> texts = session.getTextTranslationInfoDao().loadAll();
        assertEquals(1, texts.size());
        VoiceTranslationInfo text = texts.get(0);
        assertEquals("你好", text.getSrcWords());
        assertEquals("hello", text.getTarWords());
        assertEquals(Long.valueOf(1234L), text.getSrcTime());
        assertTrue(text.isSynced());
        assertEquals(1, text.getRecordUploadStatus());

        // Inserting a voice record and reading it back shows that the table which was missing now
        // exists with a usable SRC_WORDS column.
        VoiceTranslationRecord voice = new VoiceTranslationRecord();
        voice.setSrcWords("早上好");
        session.getVoiceTranslationInfoDao().insert(voice);
        assertEquals("早上好", session.getVoiceTranslationInfoDao().loadAll().get(0).getSrcWords());
        db.close();
    }
}
