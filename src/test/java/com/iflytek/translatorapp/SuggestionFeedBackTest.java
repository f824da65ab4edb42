package com.iflytek.translatorapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.assistsdk.AssistServer;
import com.iflytek.translatorapp.util.PermissionManager;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback typed on SuggestionFeedBackActivity and committed reaches the assist stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionFeedBackTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void feedbackIsStoredWithItsContactAndTheScreenCloses() throws Exception {
        // Granted before the screen is built, so the tap goes straight to sending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.phoneAndStoragePermissions);
        SuggestionFeedBackActivity screen = Robolectric.buildActivity(SuggestionFeedBackActivity.class).setup().get();
        // Stored feedback outlives earlier tests, so the new entry is expected at index before.
        int before = AssistServer.feedbacks().size();
        ((EditText) screen.findViewById(R.id.sugguest_input_edit)).setText("录音时声音断断续续");
        ((EditText) screen.findViewById(R.id.sugguest_input_contact)).setText("me@mail.example");

        screen.findViewById(R.id.commit_button).performClick();

        // The screen finishes only after sending, so waiting on isFinishing covers the background
        // work.
        Jobs.await(screen::isFinishing);
        List<AssistServer.Feedback> stored = AssistServer.feedbacks();
        assertEquals(before + 1, stored.size());
        assertEquals("录音时声音断断续续", stored.get(before).info);
        assertEquals("me@mail.example", stored.get(before).contact);
        assertEquals("0", stored.get(before).mode); // EFeedbackMode.TEXT
    }

    /** Without the permissions the tap asks for them; without text it is refused with a toast. */
    @Test
    public void commitIsRefusedWithoutPermissionsOrText() throws Exception {
        // Nothing in this class grants phone and storage permissions before this test.
        SuggestionFeedBackActivity screen = Robolectric.buildActivity(SuggestionFeedBackActivity.class).setup().get();
        int before = AssistServer.feedbacks().size();
        ((EditText) screen.findViewById(R.id.sugguest_input_edit)).setText("没有权限");

        screen.findViewById(R.id.commit_button).performClick();
        // The tap requests exactly the phone and storage array, in the same order.
        assertArrayEquals(PermissionManager.phoneAndStoragePermissions,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        // Granting on the application lets the second tap pass the permission check, and the empty
        // text sends it down the refusal path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.phoneAndStoragePermissions);
        ((EditText) screen.findViewById(R.id.sugguest_input_edit)).setText("");
        // Without this wait, isFastClick would drop a second tap made within 500 ms of the first.
        Jobs.waitOutFastClick();
        screen.findViewById(R.id.commit_button).performClick();
        // Runs the main looper so the toast from the refusal is posted.
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_content);
        assertEquals("请输入反馈内容", toast.getText().toString());
        assertFalse(screen.isFinishing());
        // The unchanged count shows that neither tap sent anything.
        assertEquals(before, AssistServer.feedbacks().size());
    }
}
