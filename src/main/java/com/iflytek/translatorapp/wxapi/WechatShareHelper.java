/*
 * Wraps the WeChat open SDK to send auth requests, mini-program cards, webpages and images, and
 * passes SDK responses back to the caller. A lazily created singleton holds one shared IWXAPI and
 * one pending ResultCallback. Each send method stores its callback in that field, so
 * handleWxResponse answers only the most recent request and then clears the field. The timeline
 * flow runs fetchMiniProgramCodeAndShare, then getViewBitmapAndShare, then shareViewToTimeLine.
 * Along the way it asks the backend for a code image URL, downloads that image on an IO thread,
 * builds a share view on the main thread, renders the view to a file, sends it to the timeline and
 * reports the share to the backend. ProgressListener shows loading when the flow starts and hides
 * it when the flow completes.
 */
package com.iflytek.translatorapp.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.networkhandle.request.GetWXMiniProgramCodeRequest;
import com.iflytek.translatorapp.networkhandle.request.SaveShareResultRequest;
import com.iflytek.translatorapp.networkhandle.response.GetWXMiniProgramCodeResponse;
import com.iflytek.translatorapp.networkhandle.response.SaveShareResultResponse;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.ShareImageUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class WechatShareHelper {
    /**
     * Created on first use by getWxApi and shared by every caller through the class.
     */
    private static IWXAPI wxApi;
    /**
     * Set by every send method before it checks anything, so a call with a null callback also
     * clears a pending one; read and reset by handleWxResponse.
     */
    private ResultCallback callback;

    private WechatShareHelper() {
    }
    private static volatile WechatShareHelper instance = null;
    /**
     * Double-checked locking on the volatile instance means registerApp runs only in the call that
     * creates the singleton; getWxApi takes the same class lock again, which Java monitors allow
     * because they are reentrant.
     */
    public static WechatShareHelper getInstance() {
        if (instance == null) {
            synchronized (WechatShareHelper.class) {
                if (instance == null) {
                    instance = new WechatShareHelper();
                    getWxApi().registerApp("YOUR_WX_APP_ID");
                }
            }
        }
        return instance;
    }
    /**
     * The voice record takes precedence over the text info and sets scene VOICE; otherwise TEXT
     * is used. If both are null, it returns without capturing or sharing anything.
     */
    public void shareToWechatFriends(VoiceTranslationRecord voiceRecord, VoiceTranslationInfo textInfo, View view, Context context) {
        // Falls back to an empty openid when no user id has been stored.
        String uId = AppPrefs.ensureEditor().getString(AppConfig.userIdKey,"");
        String path = "";
        if(voiceRecord!=null) {
            // For example, user "u1" and server id 42 give
            // "/page/land-page/land-page?openid=u1&id=42&scene=VOICE".
            path = "/page/land-page/land-page?openid=" + uId + "&id=" + voiceRecord.getServerId() + "&scene=" + "VOICE";
        }else{
            if(textInfo!=null){
                path = "/page/land-page/land-page?openid=" + uId + "&id=" + textInfo.getServerId() + "&scene="  +"TEXT";
            }else{
                return;
            }
        }
        Bitmap bit = ShareImageUtils.captureView(view);
        LogUtil.logInfo("onShareToWechatFriendsClick   ","bitmap  "+ bit.getByteCount());
        // The size limit passed here is 80 * 1024 = 81920 bytes.
        byte[] bytes  = ShareImageUtils.compressBitmap(bit,true,80 * 1024);
        // The anonymous callback is non-null on purpose, because shareMiniProgram sends nothing
        // when its callback is null; results from handleWxResponse are then discarded.
        getInstance().shareMiniProgram("http://sj.qq.com/myapp/detail.htm?apkName=com.iflytek.inputmethod", "我刚刚翻译了一句话", "我刚刚翻译了一句话", path, bytes, new ResultCallback() {
            @Override
            public void onResultCode(int type) {

            }

            @Override
            public void onResultText(String code) {

            }
        });
    }
    /**
     * Returns false without sending when the callback is null or WeChat is not installed; the auth
     * code arrives later through handleWxResponse as onResultText.
     */
    public boolean sendAuthRequest(ResultCallback callBack) {
        this.callback = callBack;
        if(callBack != null) {
            if(!getWxApi().isWXAppInstalled())
                return false;
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            getWxApi().sendReq(req);
            return true;
        }

        return false;
    }
    public boolean shareMiniProgram(String webpageUrl, String title, String description,
                                    String miniProgramPathWithpPara, byte[] thumbData, ResultCallback callBack) {

        // Size is logged in whole KB by integer division, so 81920 bytes logs as 80.
        LogUtil.logInfo("shareToWXMiniProgram","miniProgramPathWithpPara  "+miniProgramPathWithpPara+"          "+thumbData.length/1024);
        this.callback = callBack;
        if(callBack != null) {
            if(!getWxApi().isWXAppInstalled())
                return false;
            // The webpage URL, release type and page path below describe which mini-program page
            // the card opens.
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            miniProgramObj.path = miniProgramPathWithpPara;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;                    // 小程序消息title
            msg.description = description;               // 小程序消息desc
            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A fresh transaction name per request keeps requests distinguishable.
            req.transaction = ShareImageUtils.generateUniqueName("miniProgram");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
            getWxApi().sendReq(req);

            LogUtil.logInfo("shareToWXMiniProgram","ok  ");

            return true;
        }
        return false;
    }

    /**
     * Only target 102 switches to the timeline; 103 and every other value send to a chat session.
     */
    public boolean shareWebpage(int target, byte[] thumbData,String title,String description,
                                String url, ResultCallback callback) {
        this.callback = callback;
        if(callback != null) {
            if(!getWxApi().isWXAppInstalled())
                return false;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ShareImageUtils.generateUniqueName("webpage");
            req.message = msg;
            // Session is set first so that targets other than 102 and 103 still get a valid scene.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // 102: timeline, 103: session
            if(target==102){
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }else if(target==103){
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            // The field is used directly here, but it is non-null at this point because getWxApi
            // was called for the installed check above.
            wxApi.sendReq(req);
            return true;
        }

        return false;
    }

    /**
     * Shares a local image file by path rather than by bytes; the scene rule and callback handling
     * match shareWebpage.
     */
    private boolean sendImageToWx(int target, String imagePath, ResultCallback callback) {
        this.callback = callback;
        if(callback != null) {
            if(!getWxApi().isWXAppInstalled())
                return false;
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(imagePath);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ShareImageUtils.generateUniqueName("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // 102: timeline, 103: session
            if(target==102){
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }else if(target==103){
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            wxApi.sendReq(req);

            return true;
        }

        return false;
    }

    /**
     * Shows loading, then requests a code image for the land page; success and failure both
     * continue to getViewBitmapAndShare, and on failure the URL is empty so the share goes ahead
     * without the code image.
     */
    public void fetchMiniProgramCodeAndShare(final String title, final String content, final String id, final String textOrVoice, final LayoutInflater mInflater, ProgressListener progressListener){
        GetWXMiniProgramCodeRequest request = new GetWXMiniProgramCodeRequest();
        GetWXMiniProgramCodeRequest.Param param = new GetWXMiniProgramCodeRequest.Param();
        param.page = "page/land-page/land-page";
        // For example, id "42" and type "VOICE" give the scene "id=42&type=VOICE".
        param.scene = "id=" + id + "&type=" + textOrVoice;
        param.type = "B";
        request.param = param;
        LogUtil.logInfo("shareInfoToTimeLine","request   "+request);
        progressListener.showLoading();
        // The request goes to the "wx" service, method "getShareSpcode".
        TransRequestManager.getInstance().sendRequest(request, "wx", "getShareSpcode", new ApiCallback<GetWXMiniProgramCodeResponse>() {
            @Override
            public void onFailure(ApiException e) {
                LogUtil.logInfo("shareInfoToTimeLine","ApiException  "+e.toString());
                getViewBitmapAndShare(title,content,mInflater,"",id,textOrVoice,progressListener);


            }
            @Override
            public void onSuccess(GetWXMiniProgramCodeResponse response, ApiResponse rsp) {
                LogUtil.logInfo("shareInfoToTimeLine", Thread.currentThread().getName()+"    response   "+response);
                String miniProgramCode = "";
                // Any missing response, missing data or empty codeUrl leaves the code empty.
                if(response!=null&&response.data!=null&&!TextUtils.isEmpty(response.data.codeUrl)) {
                    miniProgramCode = response.data.codeUrl;
                }
                miniProgramCode = TextUtils.isEmpty(miniProgramCode)?"":miniProgramCode;
                getViewBitmapAndShare(title,content,mInflater,miniProgramCode,id,textOrVoice,progressListener);

            }
        });

    }

    /**
     * The desc parameter carries the code image URL, and may be empty.
     */
    private void getViewBitmapAndShare(String title, String content, LayoutInflater mInflater, String desc, String id, String textOrVoice, ProgressListener progressListener) {
        Flowable.just(desc).map(new Function<String, String>() {
            @Override
            public String apply(String imageUrl) throws Exception {

                if (!TextUtils.isEmpty(imageUrl)) {
                    // A timestamp prefix gives each download its own file in app-private storage.
                    String savePath = TranslatorApplication.getInstance().getFilesDir() + File.separator + System.currentTimeMillis() + "_share_mini.png";

                    try {

                        LogUtil.logInfo("shareInfoToTimeLine",Thread.currentThread().getName()+"    doGetViewBitmap  savePath   "+savePath);

                        // Any download failure yields an empty path, so the view is built without
                        // the code image instead of the chain stopping.
                        ShareImageUtils.downloadImage(imageUrl, savePath);
                        return savePath;
                    } catch (Exception e) {
                        return "";
                    }
                }
                return "";
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String imgPath) throws Exception {
                // With an empty path this is a File that does not exist, so the exists check in
                // shareViewToTimeLine skips deleting it.
                File imgFile = new File(imgPath);
                View view = ShareImageUtils.createShareView(TranslatorApplication.getInstance(), content, title, mInflater, id, imgFile);
                LogUtil.logInfo("shareInfoToTimeLine",Thread.currentThread().getName()+"    doGetViewBitmap  view   "+view);
                // When no view is built the flow ends here, and loading must be hidden on this
                // branch.
                if (view!=null){
                    shareViewToTimeLine(view,id,progressListener, imgFile, textOrVoice);
                }else {
                    progressListener.hideLoading();
                }
            }

        });
    }

    /**
     * Renders the view to an image file off the main thread, then sends it to the timeline and
     * reports the share on the main thread.
     */
    private void shareViewToTimeLine(View view, final String id, ProgressListener progressListener, File imgFile, String textOrVoice) {
        Flowable.just(view).map(new Function<View, String>() {


            @Override
            public String apply(View view) throws Exception {
                // The view is rendered at the screen's full width and height in pixels.
                String path = ShareImageUtils.saveViewAsImage(view, TranslatorApplication.getInstance(), TranslatorApplication.getInstance().getResources().getDisplayMetrics().widthPixels, TranslatorApplication.getInstance().getResources().getDisplayMetrics().heightPixels);
                LogUtil.logInfo("shareInfoToTimeLine", Thread.currentThread().getName() + "     doShareToWxTimeLine  path   " + path);
                // 检查文件是否存在并删除文件
                if (imgFile != null && imgFile.exists()) {
                    // The downloaded code image is not read again after rendering, so it is
                    // removed here.
                    imgFile.delete();
                }
                return TextUtils.isEmpty(path) ? "" : path;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {

            @Override
            public void accept(String s) throws Exception {
                LogUtil.logInfo("shareInfoToTimeLine", Thread.currentThread().getName() + "    doShareToWxTimeLine  s   " + s);
                if (!TextUtils.isEmpty(s)) {
                    // Target 102 sends to the timeline; the non-null no-op callback is needed for
                    // sendImageToWx to send at all.
                    WechatShareHelper.getInstance().sendImageToWx(102, s, new ResultCallback() {
                        @Override
                        public void onResultCode(int type) {}

                        @Override
                        public void onResultText(String code) {}
                    });
                    //上传分享资源 图片分享
                    String userId = AppPrefs.ensureEditor().getString(AppConfig.userIdKey,"");
                    // Only the exact string "VOICE" maps to "voiceTrans"; "TEXT", null or anything
                    // else maps to "textTrans".
                    String scene = "VOICE".equals(textOrVoice) ? "voiceTrans" :"textTrans";
                    // The share is reported whether or not sendImageToWx returned false, for
                    // example when WeChat is not installed.
                    WechatShareHelper.getInstance().reportShareResult(userId,"spcode", scene, id, "trans", "", "");
                }
                // Hides loading whether or not an image path was produced.
                progressListener.hideLoading();

            }
        });
    }

    /**
     * Maps the SDK result to the pending callback. With OK, a message send gives 100 and an auth
     * gives its code. Cancel or deny gives 101, or "" for auth, and any other error gives -1, or
     * "-1" for auth. Other response types reach no callback method.
     */
    public void handleWxResponse(BaseResp resp) {
        if(callback == null)
            return;

        switch(resp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    callback.onResultCode(100);
                } else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The type check above selects auth responses, which carry the authorization
                    // code.
                    SendAuth.Resp r = (SendAuth.Resp) resp;
                    String code = r.code;
                    callback.onResultText(code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    callback.onResultCode(101);
                } else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    callback.onResultText("");
                }
                break;
            default:
                if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    callback.onResultCode(-1);
                } else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    callback.onResultText("-1");
                }
        }

        // Clearing the callback makes any later response for the same request return early.
        callback = null;
    }
    /**
     * Uses the application context so the SDK object does not hold an Activity; signature checking
     * is disabled.
     */
    private static IWXAPI getWxApi() {
        synchronized (WechatShareHelper.class) {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(TranslatorApplication.getInstance(), "YOUR_WX_APP_ID",false);
            }
        }
        return wxApi;
    }

    /**
     * Returns early when type or scene is empty; every other field may be empty and is sent as is
     * to "wx"/"saveShareRecord", and the outcome is only logged.
     */
    public void reportShareResult(String userId, String type, String scene, String resourceId, String resourceType,
                                  String remark, String content){
        if(TextUtils.isEmpty(type))
            return;
        if(TextUtils.isEmpty(scene))
            return;
        SaveShareResultRequest request = new SaveShareResultRequest();
        SaveShareResultRequest.Param param = new SaveShareResultRequest.Param();
        param.userId =userId;
        param.content = content;
        param.remark = remark;
        param.resourceId = resourceId;
        param.resourceType = resourceType;
        param.type = type;
        param.scene = scene;
        request.param = param;

        LogUtil.logInfo("reportShareResult","request  "+request.toString());
        TransRequestManager.getInstance().sendRequest(request, "wx", "saveShareRecord", new ApiCallback<SaveShareResultResponse>() {
            @Override
            public void onFailure(ApiException e) {
                LogUtil.logInfo("reportShareResult","response  "+"error");
            }

            @Override
            public void onSuccess(SaveShareResultResponse response, ApiResponse rsp) {
                LogUtil.logInfo("reportShareResult","response  "+response);
                if(response!=null){
                    // Any response code other than "000000" returns before the ok log; nothing
                    // else depends on the result.
                    if (!"000000".equals(response.code)) {
                        return;
                    }
                    LogUtil.logInfo("reportShareResult","response  "+"ok");
                }else{
                    LogUtil.logInfo("reportShareResult","response  "+"error");
                }
            }
        });
    }
}
