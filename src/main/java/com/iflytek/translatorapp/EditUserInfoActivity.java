/*
 * Shows the signed-in account's nickname and stored avatar image, and offers logout. onCreate
 * reads the session id, user name and user id from preferences once. Tapping logout asks for
 * confirmation, and the dialog listener then calls initViews, which sends the logoff request. A
 * success response removes the stored account keys, broadcasts a logout action, deletes the avatar
 * file and closes the screen; any other outcome only shows a failure toast. The tap does nothing
 * while any of the three stored values is empty.
 */
package com.iflytek.translatorapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.networkhandle.request.LogoutRequest;
import com.iflytek.translatorapp.networkhandle.response.LogoutResponse;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class EditUserInfoActivity extends BaseActivity {


    TextView nickNameView;
    CircleImageView avatarView;
    TextView logoutView;
    AppPrefs prefs;
    String nickName;
    private String sid;
    private String userName;
    private String userId;

    /**
     * Sends the logoff request built from the values read in onCreate; it runs only from the
     * confirmation dialog.
     */
    private void initViews() {
        LogUtil.logInfo("eeee", "doLogoutRequest    ");

        LogoutRequest request = new LogoutRequest();
        request.param = new LogoutRequest.Params();
        request.param.sid = sid;
        request.param.userName = userName;
        request.param.userId = userId;
        TransRequestManager.getInstance().sendRequest(request, "user", "logoff", new ApiCallback<LogoutResponse>() {
            @Override
            public void onFailure(ApiException exception) {
                LogUtil.logInfo("eeee ", "注销失败   ");
                ToastUtils.showToast(EditUserInfoActivity.this, "注销失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(LogoutResponse response, ApiResponse apiResponse) {
                LogUtil.logInfo("eeee ", "response   " + response);
                // Success needs a non-null response whose code equals this exact string; a null
                // code or any other value takes the failure branch.
                if (response != null && "000000".equals(response.code)) {

                    ToastUtils.showToast(EditUserInfoActivity.this, "注销成功", Toast.LENGTH_SHORT);

                    // All seven account keys are removed, followed by a single apply call after
                    // the last removal.
                    prefs.remove(AppConfig.KEY_USER_ID);
                    prefs.remove(AppConfig.KEY_UNION_ID);
                    prefs.remove(AppConfig.KEY_SID);
                    prefs.remove(AppConfig.KEY_USER_NAME);
                    prefs.remove(AppConfig.KEY_AVATAR);
                    prefs.remove(AppConfig.KEY_NICK_NAME);
                    prefs.remove(AppConfig.KEY_USER_EXTRA);
                    prefs.apply();

                    // Other components that listen for this action string learn of the logout
                    // through the broadcast.
                    Intent logoutIntent = new Intent("action_user_logout");
                    EditUserInfoActivity.this.sendBroadcast(logoutIntent);

                    // Builds the same avatar path that onCreate reads: the app files directory,
                    // then the avatar key name with ".png" appended.
                    File f = new File(EditUserInfoActivity.this.getFilesDir() + File.separator + AppConfig.KEY_AVATAR + ".png");
                    if (f.exists())
                        f.delete();

                    // The screen closes only after the preferences, broadcast and avatar file have
                    // been handled.
                    finish();
                } else {
                    ToastUtils.showToast(EditUserInfoActivity.this, "注销失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_edit_user_info);
        setTitleRes(R.string.account_info);
        nickNameView = (TextView) findViewById(R.id.user_nick_name);
        avatarView = (CircleImageView) findViewById(R.id.header_imv);
        logoutView = (TextView) findViewById(R.id.logout_tv);


        prefs = AppPrefs.getInstance();
        // The values are read once, so a change to preferences while this screen is open is not
        // seen by the logout request.
        sid = prefs.getString(AppConfig.KEY_SID, "");
        userName = prefs.getString(AppConfig.KEY_USER_NAME, "");
        userId = prefs.getString(AppConfig.KEY_USER_ID, "");

        nickName = prefs.getString(AppConfig.KEY_NICK_NAME, "");
        nickNameView.setText(nickName);
        // The stored avatar replaces the layout's image only when the file exists.
        File f = new File(EditUserInfoActivity.this.getFilesDir() + File.separator + AppConfig.KEY_AVATAR + ".png");
        if (f.exists()) {
            avatarView.setImageURI(Uri.fromFile(f));
        }

        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the session id is masked so it does not end up in the log
                LogUtil.logInfo("doLogoutRequest", "sid    " + (TextUtils.isEmpty(sid) ? "" : "***") + "    " + userName + "    " + userId);
                // An empty session id, user name or user id makes the tap a no-op with no dialog.
                if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userId))
                    return;

                LogUtil.logInfo("doLogoutRequest", "doLogoutRequest    ");

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initViews();
                    }
                };
                // The request starts only through the listener passed to this dialog, so
                // dismissing the dialog without that action leaves the session in place.
                CommonUtils.showSingleButtonDialog(EditUserInfoActivity.this,
                        "确定退出登录？", "", listener, "取消", "退出");
            }

        });
    }
}
