/*
 * Collects a product suggestion and submits it through the assist SDK's feedback request.
 * `onCreate` binds the form, reads the stored user id and, via `initViews`, sets the business
 * parameters and endpoint URL on `DripRequestFactory` statically. A commit click checks
 * permissions, non-empty content and connectivity, then sets `submitting` and shows a popup before
 * sending. The response listener clears `submitting`, shows a result toast and closes the screen.
 * Back and up navigation are held off while a request is in flight.
 */
package com.iflytek.translatorapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.assistsdk.network.EFeedbackMode;
import com.iflytek.assistsdk.network.EFeedbackType;
import com.iflytek.assistsdk.request.AbsRequest;
import com.iflytek.assistsdk.request.BusinessParams;
import com.iflytek.assistsdk.request.DripRequestFactory;
import com.iflytek.assistsdk.request.FeedBackRequest;
import com.iflytek.assistsdk.upload.BaseResponse;
import com.iflytek.assistsdk.upload.OnRequestEndListener;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.ChannelUtils;
import com.iflytek.translatorapp.util.DeviceParams;
import com.iflytek.translatorapp.util.NetworkUtils2;
import com.iflytek.translatorapp.util.PermissionManager;

public class SuggestionFeedBackActivity extends BaseActivity implements View.OnClickListener {


    TextView commitButton;
    EditText feedbackInput;
    EditText contactInput;
    FeedBackRequest feedBackRequest;
    BusinessParams businessParams;
    String uuid;
    /**
     * True from the moment a request is sent until its response arrives; `onBackPressed` and
     * `onSupportNavigateUp` check it.
     */
    boolean submitting = false;

    /**
     * Incremented on each response and used only in the log.
     */
    private int responseCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_suggestion);
        setTitleRes(R.string.suggest_feedback);
        commitButton = (TextView) findViewById(R.id.commit_button);
        feedbackInput = (EditText) findViewById(R.id.sugguest_input_edit);
        contactInput = (EditText) findViewById(R.id.sugguest_input_contact);
        commitButton.setOnClickListener(this);


        // Falls back to an empty string when no user id is stored, and that value is passed into
        // the business parameters.
        uuid = AppPrefs.ensureEditor().getString(AppConfig.userIdKey, "");

        // Must run after `uuid` is read, because `initViews` copies it into the business
        // parameters.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissTipPopup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logInfo("SuggestionFeedBackActivity_XXXX", "onpause");
    }

    private void initViews() {

        // Combines the app version, the IMEI, the channel (the `second` of the pair `ChannelUtils`
        // returns) and the stored uuid into one parameter set.
        businessParams =
                new BusinessParams.Builder("YOUR_APP_ID")
                        .appendVersion(DeviceParams.getAppVersion())
                        .appendImei(DeviceParams.getImei())
                        .appendChannel(ChannelUtils.getChannel(this.getApplicationContext())
                                .second)
                        .appendUuid(uuid)
                        .build();
        LogUtil.logInfo("SuggestionFeedBackActivity_XXXX", "business   "
                + "androidId   " + businessParams.androidId
                + ",  appId  " + businessParams.appId
                + ", channel  " + businessParams.channel
                + ",  imei  " + businessParams.imei
                + ",   ua  " + businessParams.ua
                + ",   uuid  " + businessParams.uuid
                + ",  version  " + businessParams.version
                + "   channel  " + businessParams.channel

        );
        // These are static factory settings, so the request created later in `onClick` picks up
        // these parameters and this URL.
        DripRequestFactory.setBusinessParams(businessParams);
        DripRequestFactory.setReuquestUrl("http://feedback.example/do");
    }

    @Override
    public void onBackPressed() {
        // While submitting, the press is swallowed and the screen stays open.
        if (!submitting) {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true while submitting consumes the up action without leaving the screen.
        if (!submitting) {
            finish();
            return super.onSupportNavigateUp();
        }
        return true;
    }

    /**
     * Bound to the main looper, so `handleMessage` always runs on the UI thread. Code 101
     * dismisses the tip popup and any other code is ignored.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.logInfo("SuggestionFeedBackActivity_XXXX", "handleMessage   " + msg.what);
            switch (msg.what) {
                case 101:
                    dismissTipPopup();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // All three permissions are required. If any is missing, the set is requested and the
        // click ends, so the user has to tap commit again after granting.
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager
                .PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager
                .PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                .PERMISSION_GRANTED)) {
            PermissionManager.getInstance().requestPermissions(this, PermissionManager
                    .phoneAndStoragePermissions);
            return;
        }

        String content = feedbackInput.getText().toString();
        String contact = contactInput.getText().toString();
        // Only the feedback text is mandatory; the contact field may be empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "请输入反馈内容", Toast.LENGTH_SHORT);
            return;
        }
        if (!NetworkUtils2.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "网络问题，\n请检查设置", Toast.LENGTH_SHORT);
            return;
        }

        // Set before the popup and the request so navigation is blocked for the whole round trip.
        submitting = true;
        showTipPopup("正在提交");
        feedBackRequest = DripRequestFactory.createFeadBackRequest(TranslatorApplication
                .getInstance(), content, EFeedbackType.PRODUCT_SUGGEST, contact,
                EFeedbackMode.TEXT, null);
        // Toasts go through `runOnUiThread`, so they run on the UI thread whichever thread
        // delivers the response.
        feedBackRequest.setRequestEndListener(new OnRequestEndListener() {
            @Override
            public void onResponse(AbsRequest request, BaseResponse response) {
                submitting = false;
                LogUtil.logInfo("SuggestionFeedBackActivity_XXXX", "response :" + response
                        .isSuccess() + "  "
                        + response.getPhoneNo() + "   " + response.getPhoneNo() +
                        "    " + response.getUid() + "   " + response.getData());
                responseCount++;
                LogUtil.logInfo("SuggestionFeedBackActivity_XXXX", "responseTime   " +
                        responseCount);
                if (response != null && response.isSuccess()) {
                    LogUtil.logInfo("SuggestionFeedBackActivity_XXXX", "意见反馈成功");

                    SuggestionFeedBackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showCustomToast(SuggestionFeedBackActivity.this, "感谢您的反馈",
                                    Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    LogUtil.logInfo("SuggestionFeedBackActivity_XXXX", "意见反馈失败");
                    SuggestionFeedBackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(SuggestionFeedBackActivity.this, "意见反馈失败",
                                    Toast
                                            .LENGTH_SHORT);
                        }
                    });
                }

                // The screen closes after both success and failure, so a failed submission also
                // leaves the form.
                SuggestionFeedBackActivity.this.finish();

            }
        });
        // The listener is attached before the request is sent, so the response always has a
        // receiver.
        feedBackRequest.request();

    }
}
