package com.iflytek.translatorapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers the login and share requests. Each response goes to WechatShareHelper,
 * which hands it to the pending callback; the screen closes once the intent is handled.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).handleIntent(getIntent(), this);
        finish();
    }

    /** A request from WeChat (launch the app, show a message from it) opens the app. */
    @Override
    public void onReq(BaseReq req) {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatShareHelper.getInstance().handleWxResponse(resp);
    }
}
