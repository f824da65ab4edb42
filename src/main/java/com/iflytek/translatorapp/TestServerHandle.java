/*
 * A test screen where each control fires one request or UI feature with fixed arguments.
 * `onCreate` binds the buttons and the animated image, and routes all of them to the single
 * `onClick`. `onClick` dispatches on the view id. Apart from the hot-words list, which is logged,
 * results are not handled on this screen.
 */
package com.iflytek.translatorapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.api.HotWordsRequestHelper;
import com.iflytek.translatorapp.networkhandle.api.OperateCollectRecordApi;
import com.iflytek.translatorapp.networkhandle.api.QueryCollectRecordApi;
import com.iflytek.translatorapp.networkhandle.api.UploadTransRecordApi;
import com.iflytek.translatorapp.networkhandle.api.callback.Callback;
import com.iflytek.translatorapp.util.LanguageHelper;

import java.util.List;

public class TestServerHandle extends Activity implements View.OnClickListener{

    Button languageInfoButton;
    Button uploadTransRecordButton;
    Button uploadCollectButton;
    Button queryCollectButton;

    Button goMainButton;
    Button hotWordsButton;
    ImageView animaImage;
    Button toastButton;
    String logTag = "Trans_TestServerHandle";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_server_handle);

        languageInfoButton = (Button) findViewById(R.id.GetLangugeInfoRequest);
        uploadTransRecordButton = (Button) findViewById(R.id.UploadTransRecordRequest);
        uploadCollectButton = (Button) findViewById(R.id.UploadCollectRecordRequest);
        queryCollectButton = (Button) findViewById(R.id.QueryCollectRecordRequest);
        hotWordsButton = (Button) findViewById(R.id.get_hot_words);
        toastButton = (Button) findViewById(R.id.toast_test);


        goMainButton = (Button) findViewById(R.id.GoMain);


        languageInfoButton.setOnClickListener(this);
        uploadTransRecordButton.setOnClickListener(this);
        uploadCollectButton.setOnClickListener(this);
        queryCollectButton.setOnClickListener(this);
        goMainButton.setOnClickListener(this);
        hotWordsButton.setOnClickListener(this);
        toastButton.setOnClickListener(this);

        animaImage = (ImageView) findViewById(R.id.test_anima);
        // The image is clickable too and is handled by the same switch as the buttons.
        animaImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.GetLangugeInfoRequest:

                // Opens the language list screen rather than sending a request directly.
                startActivity(new Intent(this, LanguageListActivity.class));
                break;
            case R.id.UploadTransRecordRequest:

                // Uploads a translation record using `AppConfig.voiceType` and fixed string
                // arguments; no callback is passed, so the result is not seen here.
                new UploadTransRecordApi().uploadTransRecord(AppConfig.voiceType, "cn", "en", "cn", "12");


                break;
            case R.id.UploadCollectRecordRequest:
                OperateCollectRecordApi uploadCollectApi = new OperateCollectRecordApi();
                // Sends an "ADD" operation on a collection record with fixed ids.
                uploadCollectApi.operateCollectRecord("34", "3", "ADD", "13");
                break;
            case R.id.QueryCollectRecordRequest:
                QueryCollectRecordApi queryCollectApi = new QueryCollectRecordApi();
                // Queries collection records with fixed arguments in "MORE" mode.
                queryCollectApi.queryCollectRecord("8", "7", "MORE", "22", 10);
                break;

            case R.id.GoMain:

                // Despite the button's id, this only asks `LanguageHelper` for the translate
                // languages and opens no screen.
                LanguageHelper.getInstance().getTranslateLanguages();


                break;
            case R.id.get_hot_words:
                HotWordsRequestHelper requestHelper = new HotWordsRequestHelper();
                // Expects at least one argument. A null first argument is ignored, a `List` is
                // logged, and an `ApiException` falls into an empty branch.
                requestHelper.requestHotWords(new Callback() {
                    @Override
                    public void invoke(Object... objects) {
                        if (objects[0] == null) {
                            return;
                        } else if (objects[0] instanceof List) {
                            List hotWordsList = (List) objects[0];
                            LogUtil.logInfo("sssss", "hotWordsList   " + hotWordsList);
                        } else if (objects[0] instanceof ApiException) {

                        }
                    }
                });
                break;
            case R.id.test_anima:

                // The image's drawable must be an `AnimationDrawable`, or the cast throws.
                final AnimationDrawable animation = (AnimationDrawable) animaImage.getDrawable();
                animation.start();
                // The Handler is created on the UI thread, so the runnable runs there 2000 ms
                // later. It jumps to the last frame before stopping, so the image rests on the
                // final frame.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animation.selectDrawable(animation.getNumberOfFrames() - 1);
                        animation.stop();

                    }
                }, 2000);

                break;

            case R.id.toast_test:
                getLayoutInflater().inflate(R.layout.def_toast_view, null);
                // Shows a fixed test message through `ToastUtils`.
                ToastUtils.showToast(this, "测试内容", Toast.LENGTH_SHORT);
                break;

            default:
                break;
        }
    }


}
