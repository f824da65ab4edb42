package com.iflytek.translatorapp;

import static com.iflytek.translatorapp.Jobs.idleFor;
import static com.iflytek.translatorapp.Jobs.waitOutFastClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.standin.StandIns;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/** The main screen's small jobs: back twice to exit, the 200-character input cap and its clear button, the 60-second recording cap. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * A fresh instance is built in setUp for each test.
     */
    private MainActivity main;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        // Permissions are granted before setup, so the activity starts without the permission
        // flow.
        Jobs.grant();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The window is 3 s of wall time, which the app reads from System.currentTimeMillis. */
    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        // Without this wait, a tap or toast from within the last 500 ms could make isFastClick
        // drop this press.
        waitOutFastClick();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The toast uses a custom view, so its text is read from toast_text_content.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_content);
        assertEquals("再按一次退出程序", toast.getText().toString());
        // 3.1 s is past the 3 s window, so the next press opens a new window and does not exit.
        Thread.sleep(3100);
        main.onBackPressed();
        assertFalse("a press after 3 s exited", main.isFinishing());
        // This press comes at once, inside the window the previous one opened, so the screen
        // exits.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void textInputStopsAt200CharactersAndTheClearButtonEmptiesIt() {
        ((TabLayout) main.findViewById(R.id.translate_type)).getTabAt(1).select();
        // Runs the tasks due now, so the text tab's views are attached before input.
        idleFor(0);
        EditText input = main.findViewById(R.id.text_translate_input_edit_text);
        // 250 copies of one character; the field's cap cuts them to 200.
        input.append(new String(new char[250]).replace('\0', '字'));
        assertEquals(200, input.length());
        View clear = main.findViewById(R.id.text_translate_input_clear_imv);
        assertTrue(clear.isShown());
        clear.performClick();
        assertEquals(0, input.length());
        assertFalse(clear.isShown());
    }

    /**
     * The cap is counted by a thread of the fragment on System.currentTimeMillis, which Robolectric
     * doesn't simulate in the app's classes: the test moves the recording's start back instead.
     */
    @Test
    public void aRecordingStopsAfter60Seconds() throws Exception {
        // a microphone that gives a second of silence, then waits like a quiet one
        AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // With 4096-byte reads, the first seven give 4096 each, the eighth gives 32000 −
                // 28672 = 3328, and from then on n is 0; the max with 0 stops n going negative as
                // given keeps growing.
                int n = Math.max(0, Math.min(size, 32000 - given.getAndAdd(size)));
                if (n == 0) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, which catching the exception clears.
                        Thread.currentThread().interrupt();
                    }
                }
                Arrays.fill(buffer, offset, offset + n, (byte) 0);
                return n;
            }
        });
        // The long click starts a recording and adds a row at the end of the record list.
        main.findViewById(R.id.cntootherframelayout).performLongClick();
        List<VoiceTranslationRecord> rows = main.speechFragment.getRecordList();
        VoiceTranslationRecord row = rows.get(rows.size() - 1);
        // Child 0 of the TabLayout holds the tab views, and index 1 is the text tab.
        assertFalse("the text tab is open while recording",
                ((ViewGroup) ((TabLayout) main.findViewById(R.id.translate_type)).getChildAt(0)).getChildAt(1).isClickable());
        // The field is private, so it is reached by reflection; moving the start back has the same
        // effect as a minute of wall time.
        Field start = VoiceTranslateFragment.class.getDeclaredField("recordStartTime");
        start.setAccessible(true);
        // 58 s back plus the 1.2 s sleep comes to about 59.2 s, under the cap, so the row should
        // still be in mode 1.
        start.setLong(main.speechFragment, System.currentTimeMillis() - 58_000);
        Thread.sleep(1200);
        idleFor(0);
        assertEquals("stopped before 60 s", 1, row.getMode());
        // At 60 s the fragment's thread should end the recording; the loop polls for up to 100 ×
        // 100 ms, which is 10 s.
        start.setLong(main.speechFragment, System.currentTimeMillis() - 60_000);
        for (int i = 0; i < 100 && row.getMode() == 1; i++) {
            Thread.sleep(100);
            idleFor(0);
        }
        assertTrue("still recording after 60 s", row.getMode() != 1);
    }

}
