/*
 * Drives WeChat login and sharing from the app's own screens under Robolectric. WeChatStandIn
 * answers each SDK request, and ApiGatewayStandIn holds the users, records and shares that the app
 * reports. StandIns.start runs once for the class; before every test, resetGatewayAndGrant runs
 * and WeChatStandIn is installed again. The favourite tests go through favouriteSheet, which logs
 * in, uploads and collects a voice record, and long-presses it so clickInDialog can pick a share
 * target. Assertions read the last request and response WeChatStandIn saw, the prefs the app wrote
 * and the gateway's records.
 */
package com.iflytek.translatorapp.wxapi;

import static com.iflytek.translatorapp.Jobs.await;
import static com.iflytek.translatorapp.Jobs.clickInDialog;
import static com.iflytek.translatorapp.Jobs.pref;
import static com.iflytek.translatorapp.Jobs.resetGatewayAndGrant;
import static com.iflytek.translatorapp.Jobs.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.standin.StandIns;
import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.iflytek.standin.wechat.WeChatStandIn;
import com.iflytek.translatorapp.CollectActivity;
import com.iflytek.translatorapp.LanguageListActivity;
import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.UserCenterActivity;
import com.iflytek.translatorapp.WXLoginActivity;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.networkhandle.request.OperateCollectRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.OperateCollectRecordResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The WeChat jobs from their screens, answered by the WeChat stand-in through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatJobsTest {
    /**
     * Set in setUp for each test; it gives access to the broadcast log and the files directory.
     */
    private Application app;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetGatewayAndGrant();
        WeChatStandIn.install();
    }

    /** Login button → WeChat consents → gateway user in the prefs, avatar, user center, favourites. */
    @Test
    public void loginShowsTheUserInTheUserCenterAndOpensFavourites() throws Exception {
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
        center.get().findViewById(R.id.user_login_info_layout).performClick();
        // The intent that the login tap started is handed to logIn, which builds WXLoginActivity
        // from it as the system would.
        logIn(shadowOf(center.get()).getNextStartedActivity());

        // The code in the last SendAuth response is the key the gateway holds the user under. The
        // stored user id, union id and sid must all match that user.
        ApiGatewayStandIn.User user = ApiGatewayStandIn.user(((SendAuth.Resp) WeChatStandIn.lastResponse).code);
        assertNotNull(user);
        assertEquals(user.userId, pref(AppConfig.userIdKey));
        assertEquals(user.unionId, pref(AppConfig.unionIdKey));
        assertEquals(user.sid, pref(AppConfig.sIdKey));
        // Login must have sent the action_user_login broadcast and saved the avatar as
        // figureUrlKey + ".png" in the files directory; an empty file fails the check.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_user_login".equals(i.getAction())));
        assertTrue(new File(app.getFilesDir(), AppConfig.figureUrlKey + ".png").length() > 0);

        // Pausing and resuming makes the user center show the nick name now in the prefs, so the
        // text view can be compared with it.
        center.pause().resume();
        assertNotNull(pref(AppConfig.nickNameKey));
        assertEquals(pref(AppConfig.nickNameKey), text(center.get(), R.id.user_center_user_name_tv));
        center.get().findViewById(R.id.collect_layout).performClick();
        // Favourites are built from the intent the tap started rather than a bare one, so any
        // extras it carries reach CollectActivity.
        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class,
                shadowOf(center.get()).getNextStartedActivity()).setup().get();
        // Waits until the loading view is hidden, then requires the server-error view to be hidden
        // too, so a load ending in the error layout fails.
        await(() -> favourites.findViewById(R.id.first_container_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, favourites.findViewById(R.id.server_issue_layout).getVisibility());
    }

    @Test
    public void cancelledLoginLeavesTheUserLoggedOut() throws Exception {
        WXLoginActivity login = Robolectric.buildActivity(WXLoginActivity.class).setup().get();
        login.findViewById(R.id.wx_login_layout).performClick();
        WeChatStandIn.cancel();
        // The cancel reply arrives as posted main-thread work, so the looper is idled before
        // checking that no user id was stored.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(pref(AppConfig.userIdKey));
        login.onBackPressed(); // no login in flight holds the screen any more
        assertTrue(login.isFinishing());
    }

    /** A favourite goes to a friend as a mini-program card that names the user and the record. */
    @Test
    public void aFavouriteIsSharedToAFriendAsAMiniProgramCard() throws Exception {
        clickInDialog(favouriteSheet(), "CollectActivity", R.id.wechatFriends);
        WeChatStandIn.answer();

        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatStandIn.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        String path = ((WXMiniProgramObject) req.message.mediaObject).path;
        // The card's path must end with the user id, the uploaded record's id and scene VOICE,
        // e.g. "…?openid=<userId>&id=<recordId>&scene=VOICE". The path itself is the failure
        // message, so a mismatch shows it.
        assertTrue(path, path.endsWith("?openid=" + pref(AppConfig.userIdKey) + "&id=" + recordId() + "&scene=VOICE"));
        assertTrue(req.message.thumbData.length > 0);
    }

    /** To Moments as a picture with the gateway's mini-program code in it; the share is recorded. */
    @Test
    public void aFavouriteIsSharedToMomentsAsAPictureWithItsCode() throws Exception {
        clickInDialog(favouriteSheet(), "CollectActivity", R.id.wechatTimeLine);
        // The request to WeChat comes only after the picture is built, so the test waits until
        // WeChatStandIn has a request before answering it.
        await(WeChatStandIn::requested);
        WeChatStandIn.answer();

        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatStandIn.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        Bitmap picture = BitmapFactory.decodeFile(((WXImageObject) req.message.mediaObject).imagePath);
        int dark = 0;
        int light = 0; // the code's light modules are grey, the picture's ground white
        // Scans the bottom three quarters of the right half, taking the low byte (blue) as the
        // grey level. It counts near-black pixels and pixels in the light grey band; both counts
        // must exceed 500, so a plain white or plain dark area fails.
        for (int y = picture.getHeight() / 4; y < picture.getHeight(); y++) {
            for (int x = picture.getWidth() / 2; x < picture.getWidth(); x++) {
                int grey = picture.getPixel(x, y) & 0xFF;
                dark += grey < 0x40 ? 1 : 0;
                light += grey >= 0xE8 && grey <= 0xF8 ? 1 : 0;
            }
        }
        assertTrue("no code image in the picture", dark > 500 && light > 500);
        // The share is reported to the gateway after the WeChat answer, so the test waits for an
        // spcode entry before reading the first share's fields.
        await(() -> ApiGatewayStandIn.shares().stream().anyMatch(s -> "spcode".equals(s.get("type"))));
        Map<String, String> share = ApiGatewayStandIn.shares().get(0);
        assertEquals(recordId(), share.get("resourceId"));
        assertEquals("voiceTrans", share.get("scene"));
        assertEquals(pref(AppConfig.userIdKey), share.get("userId"));
    }

    /** The app's page goes to a friend. */
    @Test
    public void recommendingTheAppSharesItsPage() throws Exception {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.recommend_layout).performClick();
        clickInDialog(center, "UserCenterActivity", R.id.wechatFriends);
        WeChatStandIn.answer();

        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatStandIn.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The friend must receive a web page object whose URL is the app's fixed share page.
        assertEquals("http://translator.example/app/share", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** Sharing from the dialect dialog takes the lock cover away and records the unlock. */
    @Test
    public void sharingUnlocksTheDialects() throws Exception {
        LanguageListActivity list = Robolectric.buildActivity(LanguageListActivity.class).setup().get();
        View cover = list.findViewById(R.id.lock_cover_layout);
        // The lock cover appears only once the list has loaded, so the test waits for it. The
        // share must then hide it at once, while the unlock record reaches the gateway later and
        // is awaited.
        await(() -> cover.getVisibility() == View.VISIBLE);
        clickInDialog(list, "DialectShareBeforeDialogFragment", R.id.share_layout);
        WeChatStandIn.answer();

        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(((SendMessageToWX.Req) WeChatStandIn.lastRequest).message.mediaObject instanceof WXMiniProgramObject);
        await(() -> ApiGatewayStandIn.shares().stream().anyMatch(s -> "unlock".equals(s.get("scene"))));
    }

    /**
     * Opens WXLoginActivity with the given intent, or a default one when null, taps login and lets
     * WeChatStandIn consent. It then waits until the screen finishes, which marks the login as
     * done.
     */
    private void logIn(Intent intent) throws Exception {
        WXLoginActivity login = Robolectric.buildActivity(WXLoginActivity.class, intent).setup().get();
        login.findViewById(R.id.wx_login_layout).performClick();
        WeChatStandIn.answer();
        await(login::isFinishing);
    }

    /** Logs in, has a voice record uploaded and collected, long-presses it in favourites. */
    private CollectActivity favouriteSheet() throws Exception {
        logIn(null);
        // upload returns the id the gateway gave the new voice record; that id is collected below.
        String id = upload("VOICE", "你好", "Hello");
        // Holds either the response code or the ApiException, so the wait ends on success and on
        // failure alike, and the assert then shows which one came.
        AtomicReference<Object> answer = new AtomicReference<>();
        OperateCollectRecordRequest collect = new OperateCollectRecordRequest();
        // The session id and user id come from the prefs that logIn's login wrote, so collecting
        // works only after it.
        collect.param = new OperateCollectRecordRequest.Params(pref(AppConfig.sIdKey), id, "ADD", pref(AppConfig.userIdKey));
        TransRequestManager.getInstance().sendRequest(collect, "trans", "collectRecord", new ApiCallback<OperateCollectRecordResponse>() {
            @Override
            public void onSuccess(OperateCollectRecordResponse body, ApiResponse apiResponse) {
                answer.set(body.code);
            }

            @Override
            public void onFailure(ApiException e) {
                answer.set(e);
            }
        });
        await(() -> answer.get() != null);
        assertEquals(ApiGatewayStandIn.OK, answer.get());

        CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView rows = favourites.findViewById(R.id.collect_recyvler_view);
        // Waits for the first row to be bound before long-pressing it, which opens the sheet the
        // callers tap into.
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performLongClick();
        return favourites;
    }

    private static String recordId() {
        // Reads the id of the first record the gateway holds, the one favouriteSheet uploaded in
        // this test.
        return (String) ApiGatewayStandIn.records().get(0).get("id");
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
