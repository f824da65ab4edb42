/*
 * Runs the login screen. A tap on the login layout checks the phone state permission and the
 * network, shows a progress popup and asks WechatShareHelper for an auth code. requestLogin
 * exchanges that code through LoginRequestHelper and stores the returned user fields in AppPrefs.
 * It then broadcasts "action_user_login" and either downloads the avatar before finishing or
 * finishes at once. The loggingIn flag is set for the whole exchange and blocks the back button
 * until a failure or completion path clears it.
 */
package com.iflytek.translatorapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.dialog.popup.TipPopup;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.api.LoginRequestHelper;
import com.iflytek.translatorapp.networkhandle.api.callback.Callback;
import com.iflytek.translatorapp.networkhandle.response.LoginResponse;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.NetworkUtils2;
import com.iflytek.translatorapp.util.PermissionManager;
import com.iflytek.translatorapp.util.ShareImageUtils;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.wxapi.ResultCallback;
import com.iflytek.translatorapp.wxapi.WechatShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WXLoginActivity extends BaseActivity {

    private View loginLayout;
    private IWXAPI wxApi;
    TipPopup loadingDialog;
    /**
     * Set true just before the auth request; each failure toast and each finish path resets it,
     * and onBackPressed ignores back while it is true.
     */
    boolean loggingIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_wxlogin);
        setTitleRes(R.string.login);

        // The same app id string is used to create the API object and to register it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");

        loginLayout = findViewById(R.id.wx_login_layout);

        //此处进行微信授权登录
        loginLayout.setOnClickListener(v -> {
            int receiveDeviceIdPermissionRes = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (receiveDeviceIdPermissionRes == PackageManager.PERMISSION_GRANTED) {

                // A missing network returns before loggingIn is set, so back still works after
                // this toast.
                if(NetworkUtils2.isNetworkConnected(WXLoginActivity.this)){
                }else{
                    ToastUtils.showToast(this, "网络问题\n请检查设置", Toast.LENGTH_SHORT);
                    return;
                }

                loggingIn = true;
                showTipPopup("正在登录");

                StatisticManager.reportEvent("FT03002");

                // Only onResultText is used: an empty result or "-1" is a failure, and any other
                // text is passed on as the login code.
                WechatShareHelper.getInstance().sendAuthRequest(new ResultCallback() {
                    @Override
                    public void onResultCode(int code) {
                    }

                    @Override
                    public void onResultText(String result) {
                        if (TextUtils.isEmpty(result) || result.equals("-1")) {
                            loggingIn = false;
                            dismissTipPopup();
                            ToastUtils.showToast(WXLoginActivity.this, "登录失败\n请稍后再试", Toast.LENGTH_SHORT);
                        } else {
                            requestLogin(result);
                            StatisticManager.reportEvent("FT03003");
                        }
                    }
                });

            } else {
                // Without the permission, only the request is made; the user must tap again after
                // granting it to start login.
                PermissionManager.getInstance().requestPermissions(this, PermissionManager.phoneStatePermissions);
            }
        });
    }

    private void requestLogin(String code) {
        LoginRequestHelper helper = new LoginRequestHelper();
        // args[0] null or an ApiException is a failure; success needs a String in args[0] and
        // LoginResponse.Data in args[1].
        helper.requestLogin(code, new Callback() {
            @Override
            public void invoke(Object... args) {
                if (args[0] == null || args[0] instanceof ApiException) {
                    loggingIn = false;
                    dismissTipPopup();
                    ToastUtils.showToast(WXLoginActivity.this, "登录失败\n请稍后再试", Toast.LENGTH_SHORT);
                    return;
                }
                //请求结果
                if (args[0] instanceof String && args[1] instanceof LoginResponse.Data) {
                    LoginResponse.Data data = (LoginResponse.Data) args[1];
                    //登录成功
                    AppPrefs.ensureEditor().putString(AppConfig.userIdKey, data.userId);
                    AppPrefs.ensureEditor().putString(AppConfig.unionIdKey, data.unionId);
                    AppPrefs.ensureEditor().putString(AppConfig.sIdKey, data.sid);
                    AppPrefs.ensureEditor().putString(AppConfig.userNameKey, data.userName);

                    AppPrefs.ensureEditor().putString(AppConfig.figureUrlKey, data.figureUrl);
                    AppPrefs.ensureEditor().putString(AppConfig.nickNameKey, data.nickName);
                    AppPrefs.ensureEditor().putString(AppConfig.genderKey, data.gender);
                    AppPrefs.ensureEditor().apply();
                    sendBroadcast(new Intent("action_user_login"));

                    // With an avatar URL, the task's post-execute step clears the flag and
                    // finishes; without one, the activity finishes here and no result is set.
                    if (!TextUtils.isEmpty(data.figureUrl)) {
                        AvatarDownloadTask avatarDownloadTask = new AvatarDownloadTask();
                        avatarDownloadTask.execute(data.figureUrl);
                    } else {
                        loggingIn = false;
                        dismissTipPopup();
                        finish();
                    }
                    LogUtil.logInfo("doAppLogin", "AppPrefs  saveSuccess ");
                }

            }
        });
    }


    /**
     * downloadAvatar runs on a background thread; onAvatarDownloaded runs on the main thread,
     * where touching popups and finishing is allowed.
     */
    class AvatarDownloadTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            return downloadAvatar(strings);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onAvatarDownloaded(aVoid);

        }

        protected Void downloadAvatar(String[] params) {
            String figureUrl = params[0];
            // The file name is fixed, so each login overwrites the previous avatar in the app's
            // files directory.
            String avatarFilePath = getFilesDir() + File.separator + AppConfig.figureUrlKey + ".png";
            try {
                ShareImageUtils.downloadImage(figureUrl, avatarFilePath);
            } catch (Exception e) {

            }
            return null;
        }

        protected void onAvatarDownloaded(Void data) {
            super.onPostExecute(data);
            Intent intent = getIntent();
            // Returns the launching intent with result code 0.
            setResult(0, intent);
            loggingIn = false;
            dismissTipPopup();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // Only the back key is blocked; the toolbar up arrow still finishes the activity during
        // login.
        if (loggingIn) return;

        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

}
