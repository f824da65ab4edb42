/*
 * Opens MainActivity, drags the speech fragment's swipe-refresh layout down with one synthetic
 * touch gesture, and checks that the pull ends in a permission request for exactly
 * PermissionManager.requiredPermissions, in the same order.
 */
package com.iflytek.translatorapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.standin.StandIns;
import com.iflytek.translatorapp.util.PermissionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The voice history pulled down (SuperSwipeRefreshLayout) before the permissions are given. */
@RunWith(RobolectricTestRunner.class)
public class VoiceHistoryPullTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void pullingTheVoiceHistoryAsksForTheMissingPermissions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View layout = activity.speechFragment.getView().findViewById(R.id.swipe_refresh_layout);

        long down = SystemClock.uptimeMillis();
        // Y positions in pixels at a fixed x of 50: the first is the down point and the rest are
        // moves, a drag of 890 px in all from y 10 to y 900.
        float[] ys = {10, 60, 400, 900};
        for (int i = 0; i < ys.length; i++) {
            // The down and the moves all share the same down time, with event times 0, 16, 32 and
            // 48 ms after it, so the layout reads them as one gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, action, 50, ys[i], 0));
        }
        // The up comes 80 ms after the down at the drag's last point, y 900, which ends the
        // gesture.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 50, 900, 0));

        // The request is null when nothing asked for permissions; the next assert reports that
        // case with its own message.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the pull did not reach the list's refresh", request);
        assertArrayEquals(PermissionManager.requiredPermissions, request.requestedPermissions);
    }
}
