/*
 * Runs the account features through the real screens against the local gateway, with
 * resetGatewayAndGrant run before each test. Tests log in by calling LoginRequestHelper directly
 * and writing the user into AppPrefs, then upload a record, open MainActivity, long-press a voice
 * row and tap collect in its sheet. Results are checked both on screen and in the gateway's own
 * state (collections per user, sessions per login code), waiting with await for replies that
 * arrive asynchronously. The logged-out test skips logIn, so collecting must go through the login
 * prompt instead.
 */
package com.iflytek.translatorapp;

import static com.iflytek.translatorapp.Jobs.await;
import static com.iflytek.translatorapp.Jobs.clickInDialog;
import static com.iflytek.translatorapp.Jobs.pref;
import static com.iflytek.translatorapp.Jobs.resetGatewayAndGrant;
import static com.iflytek.translatorapp.Jobs.upload;
import static com.iflytek.translatorapp.Jobs.voiceRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.networkhandle.api.LoginRequestHelper;
import com.iflytek.translatorapp.networkhandle.response.LoginResponse;
import com.iflytek.translatorapp.util.AppPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The account jobs against the gateway stand-in: collect, favourites, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Application app;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resetGatewayAndGrant();
    }

    /** A voice row collected from its sheet shows in favourites, and uncollecting it there takes it away. */
    @Test
    public void aCollectedVoiceRowShowsInFavouritesUntilUncollected() throws Exception {
        LoginResponse.Data user = logIn("code-16");
        String id = upload("VOICE", "你好", "Hello");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView voiceRows = voiceRows(main);
        // Rows load from the gateway asynchronously, so without this wait there might be no child
        // to long-press.
        await(() -> voiceRows.getChildCount() > 0);
        voiceRows.getChildAt(0).performLongClick();
        clickInDialog(main, "VoiceTranslateFragment", R.id.collect);
        // The gateway holds collected ids as Long values, so the string id from upload is
        // converted before the lookup; await polls until the collect call has reached it.
        await(() -> ApiGatewayStandIn.collects(user.userId).contains(Long.valueOf(id)));

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.collect_layout).performClick();
        // Under Robolectric the click only records a started intent, so the test builds
        // CollectActivity from that intent itself.
        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        RecyclerView rows = favourites.findViewById(R.id.collect_recyvler_view);
        await(() -> rows.getChildCount() > 0);
        assertEquals("你好", ((TextView) rows.getChildAt(0).findViewById(R.id.src_content_tv)).getText().toString());
        assertEquals("Hello", ((TextView) rows.getChildAt(0).findViewById(R.id.target_content_tv)).getText().toString());

        rows.getChildAt(0).performLongClick();
        clickInDialog(favourites, "CollectActivity", R.id.collect);
        // Uncollecting removes the entry from the adapter itself, not just its view, and the
        // gateway's set for the user ends empty.
        await(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(Collections.emptySet(), ApiGatewayStandIn.collects(user.userId));
    }

    /** Logged out: collecting from the row's sheet asks the user to log in instead. */
    @Test
    public void collectingWhileLoggedOutAsksToLogIn() throws Exception {
        upload("VOICE", "你好", "Hello");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView voiceRows = voiceRows(main);
        await(() -> voiceRows.getChildCount() > 0);
        voiceRows.getChildAt(0).performLongClick();
        clickInDialog(main, "VoiceTranslateFragment", R.id.collect);

        // Without logIn, collect brings up this dialog rather than a gateway call.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录后才能收藏~", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's action may be posted to the main looper, so it is drained before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WXLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logging out from the account screen ends the gateway session, clears the user and tells the app. */
    @Test
    public void loggingOutEndsTheSessionAndForgetsTheUser() throws Exception {
        LoginResponse.Data user = logIn("code-19");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.user_login_info_layout).performClick();
        EditUserInfoActivity account = Robolectric.buildActivity(EditUserInfoActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        // The account screen shows the nickname that logIn stored.
        assertEquals(user.nickName, ((TextView) account.findViewById(R.id.user_nick_name)).getText().toString());

        account.findViewById(R.id.logout_tv).performClick();
        // Confirms the logout dialog; the screen finishes once the logoff reply has been handled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(account::isFinishing);
        // The gateway no longer holds a session for the user who logged in with code-19.
        assertNull(ApiGatewayStandIn.user("code-19").sid);
        assertNull(pref(AppConfig.userIdKey));
        assertNull(pref(AppConfig.sIdKey));
        assertNull(pref(AppConfig.nickNameKey));
        // The app announces the logout with a broadcast of this action.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_user_logout".equals(i.getAction())));
    }

    /** Logs in through the gateway's user/login and stores the user as the login screen does. */
    private static LoginResponse.Data logIn(String code) throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // The callback receives an array whose second element is the user data; answer::set hands
        // it over so the test thread can wait for it.
        new LoginRequestHelper().requestLogin(code, answer::set);
        await(() -> answer.get() != null);
        LoginResponse.Data data = (LoginResponse.Data) answer.get()[1];
        AppPrefs prefs = AppPrefs.getInstance();
        // Writing all five keys lets later screens see a logged-in user; the logout test checks
        // that three of them come back null.
        prefs.putString(AppConfig.userIdKey, data.userId);
        prefs.putString(AppConfig.unionIdKey, data.unionId);
        prefs.putString(AppConfig.sIdKey, data.sid);
        prefs.putString(AppConfig.userNameKey, data.userName);
        prefs.putString(AppConfig.nickNameKey, data.nickName);
        return data;
    }
}
