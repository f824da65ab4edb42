/*
 * The user center screen. It shows the login state and routes its menu rows to login, collections,
 * sharing, purchase, about and feedback screens. `onCreate` binds the six rows to `onClick` and
 * reports a statistics event. `onResume` rereads the stored user id and nickname, so a login or
 * edit done in another screen is shown on return. `onClick` uses that user id to choose between
 * login screens and account screens. The recommend row opens a share sheet whose choices call
 * `shareApp`, which sends a webpage share with a compressed app-icon thumbnail.
 */
package com.iflytek.translatorapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.translatorapp.activity.LoginCollect;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.ShareSheetFragment;
import com.iflytek.translatorapp.fota.UpdateCheckActivity;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.ShareImageUtils;
import com.iflytek.translatorapp.wxapi.ResultCallback;
import com.iflytek.translatorapp.wxapi.WechatShareHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Refreshed in each `onResume`; a null or empty value means logged out, and `onClick` branches
     * on it.
     */
    String userId;
    View userLoginInfoLayout;
    View collectLayout;
    View recommendLayout;
    View buyMachineLayout;
    View aboutLayout;
    View suggestLayout;

    CircleImageView headerImage;
    TextView userNameText;
    TextView loginHintText;

    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_user_center);
        setTitleRes(R.string.user_center);

        userLoginInfoLayout = findViewById(R.id.user_login_info_layout);
        collectLayout = findViewById(R.id.collect_layout);
        recommendLayout = findViewById(R.id.recommend_layout);
        buyMachineLayout = findViewById(R.id.buy_machine_layout);
        aboutLayout = findViewById(R.id.about_layout);
        suggestLayout = findViewById(R.id.suggest_layout);
        userNameText = (TextView) findViewById(R.id.user_center_user_name_tv);
        loginHintText = (TextView) findViewById(R.id.user_center_login_hint_tv);
        headerImage = (CircleImageView) findViewById(R.id.user_center_header_imv);


        userLoginInfoLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        buyMachineLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);

        StatisticManager.reportEvent("FT03001");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in `onCreate` so that changes made on the login or edit screens
        // show up when the user comes back.
        userId = AppPrefs.ensureEditor().getString(AppConfig.userIdKey, null);
        userName = AppPrefs.ensureEditor().getString(AppConfig.nickNameKey, null);
        LogUtil.logInfo("Usercenter","userId  " + userId + "   " + userName);
        if (!TextUtils.isEmpty(userId)) {
            // Clearing the URI first matters because `ImageView` skips reloading when given the
            // same URI, so a changed avatar file would otherwise not be re-read.
            headerImage.setImageURI(null);
            // The avatar is read from `filesDir` + separator + `AppConfig.figureUrlKey` + ".png".
            headerImage.setImageURI(Uri.fromFile(new File(getFilesDir() + File
                    .separator + AppConfig.figureUrlKey + ".png")));
            userNameText.setText(userName);
            loginHintText.setText("已登录");
        } else {
            userNameText.setText("登录");
            loginHintText.setText("立即登录口袋翻译");
            headerImage.setImageResource(R.mipmap.img_touxiang);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.user_login_info_layout:
                // An empty user id opens `WXLoginActivity`; otherwise `EditUserInfoActivity`
                // opens.
                if (TextUtils.isEmpty(userId)) {
                    intent = new Intent(this, WXLoginActivity.class);
                } else {
                    intent = new Intent(this, EditUserInfoActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.collect_layout:
                // Logged-out users are sent to `LoginCollect` instead of the collection list.
                if (TextUtils.isEmpty(userId)) {
                    intent = new Intent(this, LoginCollect.class);
                } else {
                    intent = new Intent(this, CollectActivity.class);
                }
                startActivity(intent);
                StatisticManager.reportEvent("FT03007");
                break;

            case R.id.recommend_layout:

                // Despite its name, `initViews` here builds and shows the share sheet.
                initViews();

                StatisticManager.reportEvent("FT03011");
                break;
            case R.id.buy_machine_layout:
                startActivity(new Intent(this, BuyXFProductWebActivity.class));
                StatisticManager.reportEvent("FT03004");
                break;
            case R.id.about_layout:
                intent = new Intent(this, UpdateCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.suggest_layout:
                intent = new Intent(this, SuggestionFeedBackActivity.class);
                startActivity(intent);
                StatisticManager.reportEvent("FT03010");
                break;

            default:
                break;
        }
    }


    private void initViews() {
        final ShareSheetFragment sheet = new ShareSheetFragment();
        // Each of the two share targets passes its own share-type code, 103 or 102, on to
        // `WechatShareHelper`.
        sheet.setListener(new ShareSheetFragment.ShareListener() {
            @Override
            public void onWechatFriends() {
                shareApp(R.mipmap.iflytek_trrans_ico, 103);
            }

            @Override
            public void onWechatTimeLine() {
                shareApp(R.mipmap.iflytek_trrans_ico, 102);
            }
        });
        sheet.showSheet(2,
                false, getSupportFragmentManager(), "UserCenterActivity");

    }

    private void shareApp(final int imageId,
                          final int shareType) {
        // Decodes the icon resource and compresses it into the thumbnail bytes required by the
        // share call.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), imageId);
        byte[] thumb = ShareImageUtils.compressBitmap(
                bmp, true, 80 * 1024);

        // Both result callbacks are empty, so the outcome of the share is not acted on.
        WechatShareHelper.getInstance().shareWebpage(shareType,
                thumb,
                "我正在使用口袋翻译，推荐给你~",
                "实时语音翻译，权威词典，生词卡片。是你出国旅游，外语学习的最佳语言伙伴",
                "http://translator.example/app/share", new ResultCallback() {
                    @Override
                    public void onResultCode(int code) {
                    }

                    @Override
                    public void onResultText(String text) {
                    }
                });
    }

}
