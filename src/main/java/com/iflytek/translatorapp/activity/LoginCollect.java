/*
 * Stands in for the collection screen until the user is logged in: its button starts
 * WXLoginActivity for a result under request code 0. When that returns with request code 0 and
 * result code 0, the stored user id decides the next step. A non-empty id opens CollectActivity,
 * and the screen finishes either way.
 */
package com.iflytek.translatorapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.iflytek.translatorapp.BaseActivity;
import com.iflytek.translatorapp.CollectActivity;
import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.WXLoginActivity;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.util.AppPrefs;

public class LoginCollect extends BaseActivity {

    Button loginButton;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == 0) {
            // An absent key reads as empty, which counts as not logged in, so only the finish
            // happens.
            String id = AppPrefs.ensureEditor().getString(AppConfig.userIdKey, "");
            if (!TextUtils.isEmpty(id)) {
                startActivity(new Intent(this, CollectActivity.class));
            }

            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.login_weixin_layout);
        setTitleRes(R.string.my_collect);

        loginButton = (Button) findViewById(R.id.bn_go_weixin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginCollect.this,
                        WXLoginActivity.class), 0);
            }
        });
    }
}
