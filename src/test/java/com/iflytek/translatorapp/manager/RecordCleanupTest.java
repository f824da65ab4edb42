/*
 * Seeds the database with voice and text rows and the audio folder with files, some 8 days old and
 * some newer. It then runs TranslationRecordManager's scheduled cleanup and checks that only the
 * old rows and the old file are gone. RxJava's single scheduler is replaced by the trampoline, so
 * the cleanup runs on the calling thread and has finished by the time scheduleRecordCleanup
 * returns. The after-step removes that hook again.
 */
package com.iflytek.translatorapp.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.db.manager.TextTranslationRepository;
import com.iflytek.translatorapp.db.manager.VoiceTranslationRepository;
import com.iflytek.translatorapp.util.FileUtil;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 7-day cleanup over the app's greenDAO database and its audio folder. */
@RunWith(RobolectricTestRunner.class)
public class RecordCleanupTest {

    /**
     * 24 * 3600 * 1000 gives 86400000 ms; the L makes the last multiplication long, and 8 * DAY
     * below stays long as well.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @After
    public void resetScheduler() {
        // Passing null removes the hook, so later tests get the real single scheduler.
        RxJavaPlugins.setSingleSchedulerHandler(null);
    }

    @Test
    public void deletesRowsAndAudioOlderThanSevenDaysAndKeepsNewerOnes() throws Exception {
        // The cleanup runs on the single scheduler; run it in place.
        RxJavaPlugins.setSingleSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                // trampoline runs work on the current thread, queued behind any task already
                // running there.
                return Schedulers.trampoline();
            }
        });
        Context context = TranslatorApplication.getInstance();
        // All ages are measured from this one moment. Eight days is past the seven-day limit,
        // while six days and one day fall inside it, each a full day or more from the boundary.
        long now = System.currentTimeMillis();
        long oldVoice = voice(context, now - 8 * DAY);
        long newVoice = voice(context, now - 6 * DAY);
        long oldText = text(context, now - 8 * DAY);
        long newText = text(context, now - DAY);
        // The folder is mkdirs'd because the test's storage may not have it yet; the cleanup is
        // expected to look for audio files here.
        File dir = new File(FileUtil.getSavedAudioDir());
        dir.mkdirs();
        File oldAudio = audio(dir, "old.mp3", now - 8 * DAY);
        File newAudio = audio(dir, "new.mp3", now - 6 * DAY);

        TranslationRecordManager.getInstance(context).scheduleRecordCleanup();

        assertNull(VoiceTranslationRepository.getById(context, oldVoice));
        assertNotNull(VoiceTranslationRepository.getById(context, newVoice));
        assertNull(TextTranslationRepository.getById(context, oldText));
        assertNotNull(TextTranslationRepository.getById(context, newText));
        assertFalse(oldAudio.exists());
        assertTrue(newAudio.exists());
    }

    private static long voice(Context context, long time) {
        VoiceTranslationRecord record = new VoiceTranslationRecord();
        record.setSrcWords("你好");
        record.setSrcTime(time);
        VoiceTranslationRepository.insert(context, record);
        // The insert fills in the record's id, and the test reads that id back to look the row up
        // after the cleanup.
        return record.getId();
    }

    private static long text(Context context, long time) {
        VoiceTranslationInfo info = new VoiceTranslationInfo();
        info.setSrcWords("hello");
        // Text rows are aged through their create time, while voice rows are aged through their
        // source time.
        info.setCreateTime(time);
        TextTranslationRepository.insert(context, info);
        return info.getId();
    }

    private static File audio(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        // A newly created file would be dated now and kept, so its modified time is moved back to
        // the age under test.
        file.setLastModified(modified);
        return file;
    }
}
