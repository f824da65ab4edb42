/*
 * Seeds the gateway with records through upload, opens MainActivity and checks the voice and text
 * tabs against it. Records of the other scene are mixed in, so each check also shows that a tab
 * filters by scene and that clearing one scene leaves the other's records on the gateway. Waits
 * use awaitWithClock because the lists fill from asynchronous replies and the text list pages on
 * scroll. The text tab's list holds the hot words first, one further entry, then history entries
 * of item type 1; historyRows and the index arithmetic rely on that layout.
 */
package com.iflytek.translatorapp;

import static com.iflytek.translatorapp.Jobs.awaitWithClock;
import static com.iflytek.translatorapp.Jobs.clickInDialog;
import static com.iflytek.translatorapp.Jobs.resetGatewayAndGrant;
import static com.iflytek.translatorapp.Jobs.startMain;
import static com.iflytek.translatorapp.Jobs.texts;
import static com.iflytek.translatorapp.Jobs.upload;
import static com.iflytek.translatorapp.Jobs.voiceRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.iflytek.translatorapp.bean.VoiceTranslationInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** History jobs against the gateway stand-in: voice history, hot words, text history, voice delete/clear. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        resetGatewayAndGrant();
    }

    /** The voice records the gateway holds for the user come up as rows, the newest last. */
    @Test
    public void theVoiceHistoryShowsTheGatewaysRecords() throws Exception {
        upload("VOICE", "你好", "Hello");
        upload("VOICE", "谢谢", "Thank you");
        upload("TEXT", "早上好", "Good morning");
        RecyclerView rows = voiceRows(startMain());
        awaitWithClock(() -> texts(rows, R.id.voice_item_ori_text).size() == 2);

        // The TEXT record uploaded between them does not appear, which is why only two rows were
        // awaited.
        assertEquals(Arrays.asList("你好", "谢谢"), texts(rows, R.id.voice_item_ori_text));
        assertEquals(Arrays.asList("Hello", "Thank you"), texts(rows, R.id.voice_item_result_text));
    }

    /** The row sheet deletes one voice record, then clears them all, on the gateway and on screen. */
    @Test
    public void aVoiceRowIsDeletedThenAllAreCleared() throws Exception {
        upload("TEXT", "早上好", "Good morning");
        upload("VOICE", "你好", "Hello");
        upload("VOICE", "谢谢", "Thank you");
        upload("VOICE", "再见", "Goodbye");
        MainActivity main = startMain();
        RecyclerView rows = voiceRows(main);
        awaitWithClock(() -> texts(rows, R.id.voice_item_ori_text).size() == 3);

        // Row 0 is the oldest voice record, 你好, so deleting it leaves three records: the TEXT one
        // and two voice ones.
        rows.getChildAt(0).performLongClick();
        clickInSheet(main, R.id.delete_record);
        // Worked count: 4 uploads minus 1 delete leaves 3 records on the gateway.
        awaitWithClock(() -> ApiGatewayStandIn.records().size() == 3);
        assertEquals(Arrays.asList("谢谢", "再见"), texts(rows, R.id.voice_item_ori_text));
        assertTrue(ApiGatewayStandIn.records().stream().noneMatch(r -> "你好".equals(r.get("iatText"))));

        rows.getChildAt(0).performLongClick();
        clickInSheet(main, R.id.empty_record);
        // Clearing asks for confirmation first; only after the positive button does the gateway
        // drop all three voice records, leaving the single TEXT one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitWithClock(() -> ApiGatewayStandIn.records().size() == 1);
        assertEquals("TEXT", ApiGatewayStandIn.records().get(0).get("scene"));
        assertEquals(0, texts(rows, R.id.voice_item_ori_text).size());
        // With no rows left, the fragment shows its empty view.
        assertEquals(View.VISIBLE, main.speechFragment.getEmptyView().getVisibility());
    }

    /** The gateway's hot words head the text tab. */
    @Test
    public void hotWordsHeadTheTextTab() throws Exception {
        MainActivity main = startMain();
        RecyclerView rows = main.translateFragment.getView().findViewById(R.id.text_translate_history_list_recycler_view);
        List<String> expected = new ArrayList<>();
        for (Map<String, Object> word : ApiGatewayStandIn.hotWords()) {
            // Each hot word is shown with a leading space, so the expected text adds one.
            expected.add(" " + word.get("hotWord"));
        }
        awaitWithClock(() -> texts(rows, R.id.text_translate_item_hot_ori_tv).equals(expected));
    }

    /** Text history comes in pages of 20 as the list is scrolled to its end; clearing empties it everywhere. */
    @Test
    public void textHistoryPagesOnScrollAndIsCleared() throws Exception {
        for (int i = 1; i <= 25; i++) {
            upload("TEXT", "句子" + i, "Sentence " + i);
        }
        upload("VOICE", "你好", "Hello");
        MainActivity main = startMain();
        TextTranslateFragment text = main.translateFragment;
        RecyclerView rows = text.getView().findViewById(R.id.text_translate_history_list_recycler_view);
        int hotWords = ApiGatewayStandIn.hotWords().size();
        // The first page holds 20 of the 25 text records; the hot words are awaited too so the
        // index below is stable.
        awaitWithClock(() -> historyRows(text) == 20 && text.getHotWords().size() == hotWords);
        // Index hotWords + 1 skips the hot words and the one entry at index hotWords, landing on
        // the newest history row, 句子25.
        assertEquals("句子25", text.getTranslationList().get(hotWords + 1).getSrcWords());

        // Reaching the end loads the next page, adding the remaining 5 for 25 in all, with the
        // oldest last.
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
        awaitWithClock(() -> historyRows(text) == 25);
        assertEquals("句子1", text.getTranslationList().get(text.getTranslationList().size() - 1).getSrcWords());

        // Jumping to the last item gets the entry holding the clear button laid out before it is
        // looked up.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        awaitWithClock(() -> rows.findViewById(R.id.clear_history_tv) != null);
        rows.findViewById(R.id.clear_history_tv).performClick();
        awaitWithClock(() -> ApiGatewayStandIn.records().size() == 1);
        assertEquals("VOICE", ApiGatewayStandIn.records().get(0).get("scene"));
        assertEquals(0, historyRows(text));
        // After clearing, only the hot words and the one non-history entry remain: hotWords + 1
        // entries.
        assertEquals(hotWords + 1, text.getTranslationList().size());
    }

    /**
     * Counts entries of item type 1, the history rows, skipping the hot words and the other entry.
     */
    private static int historyRows(TextTranslateFragment text) {
        int n = 0;
        for (VoiceTranslationInfo info : text.getTranslationList()) {
            n += info.getItemType() == 1 ? 1 : 0;
        }
        return n;
    }

    /**
     * Sheet clicks may post work to the main looper, so it is drained before results are checked.
     */
    private static void clickInSheet(MainActivity main, int viewId) {
        clickInDialog(main, "VoiceTranslateFragment", viewId);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
