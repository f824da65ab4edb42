/*
 * Shows a screen for picking a translation language pair and returns the chosen source and target
 * codes to the caller as an activity result. The list comes from a server request, from a JSON
 * copy saved in private storage, or from a bundled asset, in that order of preference.
 * setAdapterData turns the raw entries into display names, inserting one placeholder row before
 * the first dialect, so adapter positions and languageList indices differ by one from that row on.
 * The type extra picks voice (0) or text (1) mode, which decides the request service type, file
 * names, preference keys and statistics codes. A cover view is sized over the locked dialect rows
 * and hidden again after a share.
 */
package com.iflytek.translatorapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.networkhandle.request.GetLangugeInfoRequest;
import com.iflytek.translatorapp.networkhandle.response.LanguageResponse;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.FileHelper;
import com.iflytek.translatorapp.util.NetworkUtils2;
import com.iflytek.translatorapp.util.PermissionManager;
import com.iflytek.translatorapp.util.ShareImageUtils;
import com.iflytek.translatorapp.wxapi.ResultCallback;
import com.iflytek.translatorapp.wxapi.WechatShareHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LanguageListActivity extends BaseActivity {

    /**
     * Raw entries as delivered, without the placeholder row. It starts empty, and the callers of
     * setAdapterData use that emptiness to mean nothing has been shown yet.
     */
    List<LanguageResponse.LanguageTranslator> languageList;
    /**
     * Overwritten for every entry in setAdapterData, so it ends up holding the value of the last
     * entry; updateLockCover reads it to decide whether to show the cover.
     */
    boolean isLocked;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Number of entries that are both locked and dialects; updateLockCover multiplies it by the
     * row height.
     */
    int dialectCount = 0;
    /**
     * 1 once the user has tapped a row, 0 otherwise; finishWithResult uses it to choose between
     * the tapped codes and the stored ones.
     */
    int isItemSelected = 0;
    /**
     * -1 marks a measurement not yet taken; updateLockCover measures only while at least one of
     * these three is still -1.
     */
    int itemHeight = -1;
    int itemTop = -1;
    int dividerHeight = -1;
    private RecyclerView recyclerView;
    private LanguageListAdapter adapter;
    private List<String> srcNames;
    private List<String> dstNames;
    /**
     * Used only after a tap sets them, since finishWithResult falls back to stored preferences
     * when nothing was tapped.
     */
    private String srcLangCode = "cn";
    private String dstLangCode = "en";
    /**
     * 0 for voice mode, 1 for text mode, taken from the launching intent's type extra in onCreate.
     */
    private int fragmentType = 0;
    private String langVersion = "1.0";
    private View lockCoverView;
    /**
     * Any message it receives recomputes the lock cover, so callers can post once the adapter's
     * rows have been laid out and can be measured.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.logInfo("onCreateViewHolderxx  ","handleMessage");
            updateLockCover();
        }
    };

    /**
     * Shares a mini-program card with a bundled image, reports the share for the stored session
     * id, then animates the lock cover away.
     */
    private void shareAndAnimate() {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_pic);
        // The decoded bitmap is compressed with 80 * 1024 = 81920 as the size argument, and the
        // resulting bytes become the card's image data.
        byte[] mImageData = ShareImageUtils.compressBitmap(imageBitmap, true, 80 * 1024);
        WechatShareHelper.getInstance().shareMiniProgram("http://sj.qq.com/myapp/detail.htm?apkName=com.iflytek.inputmethod",
                "我正在使用灵语翻译，推荐给你~", "我正在使用灵语翻译，推荐给你~", "", mImageData,
                new ResultCallback() {
                    @Override
                    public void onResultCode(int errCode) {

                    }

                    @Override
                    public void onResultText(String resultMsg) {

                    }
                });
        String sId = AppPrefs.ensureEditor().getString(AppConfig.sIdKey, "");
        WechatShareHelper.getInstance().reportShareResult(sId, "card", "unlock", "", "trans", "", "");
        // The cover is hidden only in onAnimationEnd, so it stays visible and clickable until the
        // animation has finished.
        Animation shareDialectAnim = AnimationUtils.loadAnimation(LanguageListActivity.this, R.anim.share_dialect_anim);
        shareDialectAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lockCoverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lockCoverView.startAnimation(shareDialectAnim);
    }

    // 将当前选中的语言对映射为统计用的编号
    private String getStatisticCode() {
        // Returns "-1" when no branch matches, including any fragmentType other than 0 or 1. In
        // voice mode a cn_yy or cn_sc source matches whatever the target is; for example src
        // "cn_yy" with dst "en" gives "4".
        String languageCode = "-1";
        if (fragmentType == 0) {
            if ("cn".equals(srcLangCode) && "en".equals(dstLangCode)) {
                languageCode = "0";
            } else if ("cn".equals(srcLangCode) && "ja".equals(dstLangCode)) {
                languageCode = "1";
            } else if ("cn".equals(srcLangCode) && "ko".equals(dstLangCode)) {
                languageCode = "2";
            } else if ("cn".equals(srcLangCode) && "ru".equals(dstLangCode)) {
                languageCode = "3";
            } else if ("cn_yy".equals(srcLangCode)) {
                languageCode = "4";
            } else if ("cn_sc".equals(srcLangCode)) {
                languageCode = "5";
            }
        } else if (fragmentType == 1) {
            if ("cn".equals(srcLangCode) && "en".equals(dstLangCode)) {
                languageCode = "0";
            } else if ("en".equals(srcLangCode) && "cn".equals(dstLangCode)) {
                languageCode = "1";
            } else if ("cn".equals(srcLangCode) && "ja".equals(dstLangCode)) {
                languageCode = "2";
            } else if ("ja".equals(srcLangCode) && "cn".equals(dstLangCode)) {
                languageCode = "3";
            } else if ("cn".equals(srcLangCode) && "ko".equals(dstLangCode)) {
                languageCode = "4";
            } else if ("ko".equals(srcLangCode) && "cn".equals(dstLangCode)) {
                languageCode = "5";
            } else if ("cn".equals(srcLangCode) && "ru".equals(dstLangCode)) {
                languageCode = "6";
            } else if ("ru".equals(srcLangCode) && "cn".equals(dstLangCode)) {
                languageCode = "7";
            }
        }
        return languageCode;
    }

    /**
     * Installs the row tap handler. A tap records the pair, saves it, reports it and closes the
     * screen with the result.
     */
    public void setupAdapterListener(final LanguageListAdapter adapter) {
        adapter.setItemClickListener(new LanguageListAdapter.OnItemClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onItemClick(View v, int position) {
                isItemSelected = 1;
                ImageView ivRight = (ImageView) v.findViewById(R.id.iv_right);
                ivRight.setVisibility(View.VISIBLE);
                // Moves the check mark to the tapped row and redraws the list, so the previous
                // selection loses its mark.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                // When the row just before the tapped position is a dialect, the codes come from
                // languageList[position - 1], which accounts for the placeholder row inserted
                // ahead of the dialects. For example, with entries [cn-en, yy, sc], display rows
                // are [cn-en, placeholder, yy, sc], and tapping row 2 reads entry 1.
                if (position > 0 && languageList.get(position - 1).src.isDialect) {
                    srcLangCode = languageList.get(position - 1).src.langCode;
                    dstLangCode = languageList.get(position - 1).target.langCode;
                } else {
                    srcLangCode = languageList.get(position).src.langCode;
                    dstLangCode = languageList.get(position).target.langCode;
                }

                // Computed after the codes have been updated, so the event reports the new pair.
                String statisticCode = getStatisticCode();
                Log.w("LINGOVA_Trans_LanguageListAct", "fragmentType:" + fragmentType + ",srcCode:" + srcLangCode + ",desCode:" + dstLangCode + ",StatisticLangCode:" + statisticCode);
                String eventId = "";
                if (fragmentType == 0) {
                    // Stored as "src_dst", for example "cn_en". getHistoryPosition compares this
                    // exact form against each entry to restore the check mark next time.
                    prefsEditor.putString("voice_src_des_index", srcLangCode + "_" + dstLangCode);
                    eventId = "FT01006";
                } else {
                    prefsEditor.putString("text_src_des_index", srcLangCode + "_" + dstLangCode);
                    eventId = "FT02004";
                }
                StatisticManager.reportEventWithParam(eventId, "d_language", statisticCode);
                // commit writes synchronously, so the value is on disk before the screen finishes.
                prefsEditor.commit();
                // onBackPressed finishes the screen with the pair just chosen, because
                // isItemSelected is now 1.
                onBackPressed();
            }
        });
    }



    /**
     * Appends names to srcNames and dstNames without clearing them, so callers clear both lists
     * first whenever they may already hold names. It builds a new adapter on every call, with the
     * stored selection as the initial checked row.
     */
    public void setAdapterData(LanguageResponse languageResponse) {
        // Reset so that a reload does not add to a count left from an earlier load.
        dialectCount = 0;
        langVersion = languageResponse.data.langVersion;
        languageList = languageResponse.data.langList;
        Boolean isFirstDialectInLanguageList = true;
        for (int i = 0; i < languageResponse.data.langList.size(); i++) {
            // Counts only rows that are locked and also dialects; a locked non-dialect row does
            // not count.
            isLocked = languageResponse.data.langList.get(i).isLock && languageResponse.data.langList.get(i).src.isDialect;
            if (isLocked) {
                dialectCount++;
            }
            LogUtil.logInfo("setAdapterData", "isLock   " + isLocked + "  dialectCount  " + dialectCount);
            // The placeholder is inserted only before the first dialect. At that point both name
            // lists hold exactly i names, so add(i, ...) places it at the end and every later name
            // moves down one position.
            if (languageResponse.data.langList.get(i).src.isDialect && isFirstDialectInLanguageList) {
                isFirstDialectInLanguageList = false;
                srcNames.add(i, "方言");//place holder
                dstNames.add(i, "方言");//place holder
            }
            srcNames.add(languageResponse.data.langList.get(i).src.langName);
            dstNames.add(languageResponse.data.langList.get(i).target.langName);
        }
        for (String name : srcNames) {
            LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "Language Name:" + name);
        }

        LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "pref.getInt(\"position\",:" + prefs.getInt("position", 0));
        // For any fragmentType other than 0 or 1 no adapter is built, and the calls that follow
        // would be made on the adapter from an earlier load or on null.
        if (fragmentType == 0) {
            adapter = new LanguageListAdapter(this, srcNames, dstNames, getHistoryPosition("voice_src_des_index"), 0);
        } else if (fragmentType == 1) {
            adapter = new LanguageListAdapter(this, srcNames, dstNames, getHistoryPosition("text_src_des_index"), 1);
        }
        adapter.notifyDataSetChanged();
        // The listener is attached to each new adapter, since the adapter is rebuilt on every
        // load.
        setupAdapterListener(adapter);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Always returns RESULT_OK. Without a tap, the codes come from the preference keys for the
     * current mode, defaulting to cn and en; for any other mode the intent carries no extras.
     */
    public void finishWithResult(String srcCode, String desCode) {
        Intent intent = new Intent();
        if (isItemSelected == 1) {
            intent.putExtra("srcLangCode", srcCode);
            intent.putExtra("desLangCode", desCode);
        } else {
            if (fragmentType == 0) {
                intent.putExtra("srcLangCode", prefs.getString("srcLanVocieCode", "cn"));
                intent.putExtra("desLangCode", prefs.getString("desLanVoiceCode", "en"));
            } else if (fragmentType == 1) {
                intent.putExtra("srcLangCode", prefs.getString("srcLanTextCode", "cn"));
                intent.putExtra("desLangCode", prefs.getString("desLanTextCode", "en"));
            }
        }
        // Cleared so that a later call does not treat the old tap as a new selection.
        isItemSelected = 0;
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the display position of the entry whose "src_dst" string matches the stored value,
     * defaulting to "cn_en" when none is stored. If nothing matches, it returns row 0.
     */
    public int getHistoryPosition(String key) {

        for (int i = 0; i < languageList.size(); i++) {
            String srcLangCode = languageList.get(i).src.langCode;
            String dstLangCode = languageList.get(i).target.langCode;
            // Compared on each pass, so the first matching entry wins if the list holds
            // duplicates.
            if (prefs.getString(key, "cn_en").equals(srcLangCode + "_" + dstLangCode)) {
                // 方言项前插入了一个占位项，位置需后移一位
                if (languageList.get(i).src.isDialect) {
                    LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "getHistoryLanguageListPosition_" + key + ":" + i + "1 |" + prefs.getString(key, "cn_en"));
                    // For example, with entries [cn-en, cn-ja, yy] and a stored "cn_yy_…" match at
                    // i = 2, the checked row is 3.
                    return i + 1;
                } else {
                    LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "getHistoryLanguageListPosition_" + key + ":" + i + " |" + prefs.getString(key, "cn_en"));
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Reads the saved JSON for the mode (voice file for 0, text file otherwise) and parses it.
     * Each call reads and parses again, so the callers that test it and then pass it on do the
     * work twice.
     */
    public LanguageResponse loadCachedLanguages(int fragmentPosition) {
        LanguageResponse cachedLanguageResponse = null;
        String result = null;
        String fileName = "voice_language.json";
        if (fragmentPosition == 0) {
            fileName = "voice_language.json";
        } else {
            fileName = "text_language.json";
        }
        try {
            result = FileHelper.readPrivateFile(LanguageListActivity.this, fileName);
            LogUtil.logMessage("getLanguages json from sdcard: " + result);
            // An empty or missing file falls back to the bundled asset copy.
            if (TextUtils.isEmpty(result)) {
                cachedLanguageResponse = loadLanguagesFromAsset(fragmentPosition);
            } else {
                // Malformed JSON throws here. The catch below then uses the asset copy, and it
                // does the same when parsing yields null.
                cachedLanguageResponse = new Gson().fromJson(result, LanguageResponse.class);
                if (cachedLanguageResponse == null) {
                    cachedLanguageResponse = loadLanguagesFromAsset(fragmentPosition);
                } else {
                    String languageResponseStr = new Gson().toJson(cachedLanguageResponse);
                    LogUtil.logMessage("getLanguages model from sdcard : " + languageResponseStr);
                }
            }
        } catch (Exception e) {
            // The response is still null here unless it was set before the exception, so the asset
            // copy is used unless parsing had already succeeded.
            if (cachedLanguageResponse == null) {
                cachedLanguageResponse = loadLanguagesFromAsset(fragmentPosition);
            }
        }
        LogUtil.logMessage("getLanguages response: " + cachedLanguageResponse);
        return cachedLanguageResponse;
    }

    /**
     * Must run before any load, because setAdapterData sets the adapter on recyclerView and the
     * cover logic needs lockCoverView.
     */
    public void initViews() {
        lockCoverView = findViewById(R.id.lock_cover_layout);
        lockCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logInfo("lockCoverLayout", "onClick   ");
                // Tapping the cover both shares and starts the hide animation in one step.
                shareAndAnimate();
                StatisticManager.reportEvent("FT01007"); //更多方言
            }

        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_language);
        RecyclerView.LayoutManager recommendLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recommendLayoutManager);

    }

    /**
     * Returns null when the asset is empty. Otherwise it returns the parsed response, which may
     * still be null if the text parses to nothing.
     */
    public LanguageResponse loadLanguagesFromAsset(int fragmentPosition) {
        String assetsJson = null;
        LanguageResponse assetLanguageResponse = null;
        if(fragmentPosition == 0){
            assetsJson = FileHelper.readAssetFile(this, "voice_language.json");
        } else {
            assetsJson = FileHelper.readAssetFile(this, "text_language.json");
        }
        LogUtil.logMessage("getLanguagesFromAsset assetsJson:" + assetsJson);
        // The serialized copy that follows exists only for logging.
        if (!TextUtils.isEmpty(assetsJson)) {
            assetLanguageResponse = new Gson().fromJson(assetsJson, LanguageResponse.class);
            String languageResponseStr = new Gson().toJson(assetLanguageResponse);
            LogUtil.logMessage("getLanguagesFromAsset:" + languageResponseStr);

        }
        return assetLanguageResponse;
    }


    /**
     * Fetches the language list for the current mode using the stored session id as the user id.
     * The result is handled asynchronously in the callback.
     */
    public void requestLanguages() {
        GetLangugeInfoRequest request = new GetLangugeInfoRequest();
        String serviceType=AppConfig.voiceType;
        if(fragmentType==1){
            serviceType=AppConfig.textType;
        }
        // An empty string is sent when no session id is stored.
        String userId=AppPrefs.ensureEditor().getString(AppConfig.sIdKey,"");
        GetLangugeInfoRequest.Params params = new GetLangugeInfoRequest.Params(serviceType,userId);
        request.param = params;
        LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "request:" + request);
        TransRequestManager.getInstance().sendRequest(request, "trans", "getLangs", new ApiCallback<LanguageResponse>() {
            @Override
            public void onFailure(ApiException e) {
                LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "onFailure");
                // 打印响应头
                Map headers = e.getApiResponse().getHeaders();
                for (Object item : headers.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;

                    LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", (String) entry.getKey() + ": " + (String) entry.getValue());
                }

                LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "onFailure error code: " + e.getStatusCode() + "error message: " + e.getErrorMessage());
                // Falls back to the cache only when no list is shown yet, so a list already
                // displayed is not replaced.
                if (loadCachedLanguages(fragmentType) != null && languageList.size() == 0) {
                    srcNames.clear();
                    dstNames.clear();
                    setAdapterData(loadCachedLanguages(fragmentType));
                }
            }

            @Override
            public void onSuccess(LanguageResponse languageResponse, ApiResponse apiResponse) {
                LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "onSuccess");
                if (languageResponse == null) {
                    LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "languageApiResponse  null  ");
                } else {
                    String languageResponseStr = new Gson().toJson(languageResponse);
                    LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "getLanguages from server: " + languageResponseStr);
                    // The response was already checked for null above; here an empty or missing
                    // list is treated as a failure and handled the same way as onFailure.
                    if (languageResponse == null || languageResponse.data == null || languageResponse.data.langList == null || languageResponse.data.langList.size() <= 0) {
                        LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "getLanguages onFailed:");
                        if (loadCachedLanguages(fragmentType) != null && languageList.size() == 0) {
                            srcNames.clear();
                            dstNames.clear();
                            setAdapterData(loadCachedLanguages(fragmentType));
                        }
                    } else {
                        LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "languageResponse:" + languageResponse.toString());
                        // setAdapterData assigns languageList again from the same response, so
                        // this value is replaced right away.
                        languageList = languageResponse.data.langList;
                        // 保存最近一份数据
                        if (languageList.size() > 0) {
                            // Cleared because setAdapterData appends names; without this, a cached
                            // list shown earlier would be duplicated.
                            srcNames.clear();
                            dstNames.clear();
                        }
                        // The same serialized text that was logged is written as the cache, so
                        // loadCachedLanguages can parse it back. The version string is put into
                        // the app preferences editor under the key for the mode.
                        if (fragmentType == 0) {
                            FileHelper.writeFile(LanguageListActivity.this, languageResponseStr.getBytes(), "voice_language.json");
                            AppPrefs.ensureEditor().putString(AppConfig.voiceLanguageVersionKey, languageResponse.data.langVersion);
                        } else {
                            FileHelper.writeFile(LanguageListActivity.this, languageResponseStr.getBytes(), "text_language.json");
                            AppPrefs.ensureEditor().putString(AppConfig.textLanguageVersionKey, languageResponse.data.langVersion);
                        }

                        // The server data is shown only after the cache has been written.
                        setAdapterData(languageResponse);
                    }
                }
            }

        });
    }

    /**
     * Places the cover over the locked dialect rows once the adapter's first row and divider views
     * exist. The measurements are cached in the -1 sentinel fields, so the cover is laid out and
     * the one-time dialog is considered only on the first successful pass.
     */
    public void updateLockCover() {
        LogUtil.logInfo("onCreateViewHolderxx  ", "isLock  " + isLocked);
        if (isLocked) {
            LogUtil.logInfo("onCreateViewHolderxx  ", "languageAdapter  " + adapter);
            if (adapter != null) {
                LogUtil.logInfo("onCreateViewHolderxx  ", "languageAdapter.getNormalItemView()  " + adapter.getFirstItemView() + "      " + adapter.getDividerView());
                if (adapter.getFirstItemView() != null && adapter.getDividerView() != null) {
                    // If the views are not ready yet, nothing happens; a later handler message
                    // retries.
                    if(itemTop  == -1 || dividerHeight  == -1 || itemHeight == -1) {
                        // 遮罩层高度按锁定的方言数量计算
                        itemHeight = adapter.getFirstItemView().getHeight();
                        dividerHeight = adapter.getDividerView().getHeight();
                        itemTop = adapter.getDividerView().getTop();
                        LogUtil.logInfo("onCreateViewHolderxx  ", "dividerHeight " + dividerHeight + "   " + itemTop);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lockCoverView.getLayoutParams();
                        // For example, 3 locked dialects with 120 px rows and a 60 px divider give
                        // 3 * 120 + 60 = 420 px, placed at the divider's top so that it covers the
                        // divider and the rows below it.
                        int height = dialectCount * itemHeight + dividerHeight;
                        LogUtil.logInfo("onCreateViewHolderxx  ", "height " + height + "      " + dialectCount + "     " + itemHeight + "    " + itemTop);
                        layoutParams.height = height;
                        layoutParams.topMargin = itemTop;
                        lockCoverView.setLayoutParams(layoutParams);
                        lockCoverView.setVisibility(View.VISIBLE);

                        // The dialog is shown at most once per installation, because the flag is
                        // stored and applied right after it is shown.
                        if (!AppPrefs.ensureEditor().getBoolean("has_show_dialect_before_dialog", false)) {
                            ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                            shareDialogFragment.setShouldPostEvent(false);
                            shareDialogFragment.show(getSupportFragmentManager(), "DialectShareBeforeDialogFragment");
                            AppPrefs.ensureEditor().putBoolean("has_show_dialect_before_dialog", true);
                            AppPrefs.ensureEditor().apply();
                        }
                    }
                }
            }
        } else {
            // With no lock, the cover is hidden even if an earlier layout showed it.
            lockCoverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes without a result; it always goes through finishWithResult, which sends
        // either the tapped pair or the stored one.
        finishWithResult(srcLangCode, dstLangCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_language_list);
        setTitleRes(R.string.language);
        // Preferences, editor and lists are created before any load, since setAdapterData and
        // getHistoryPosition use them.
        prefs = this.getSharedPreferences("language_list_data", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        srcNames = new ArrayList<>();
        dstNames = new ArrayList<>();
        languageList = new ArrayList<>();
        initViews();
        // Read after initViews but before any load, because each load chooses files and keys by
        // this value.
        fragmentType = this.getIntent().getIntExtra("type", 0);
        // Online with permissions, the server is asked. Online without permissions, permissions
        // are requested and the cache is shown. Offline, the cache is shown.
        if(NetworkUtils2.isNetworkConnected(this)){
            // When permissions are missing, the request is made here and the cached language list
            // is shown.
            if (!PermissionManager.hasPermissions((ContextWrapper) this, PermissionManager.phoneAndStoragePermissions)) {
                PermissionManager.getInstance().requestPermissions(this,PermissionManager.phoneAndStoragePermissions);
                // The lists are still empty here, so no clearing is needed before setAdapterData.
                if (loadCachedLanguages(fragmentType) != null && languageList.size() == 0) {
                    setAdapterData(loadCachedLanguages(fragmentType));
                }
            } else {
                requestLanguages();
            }
        } else if (loadCachedLanguages(fragmentType) != null && languageList.size() == 0) {
            // With no network there is no later refresh, so this cached or asset list is the final
            // one.
            setAdapterData(loadCachedLanguages(fragmentType));
        }
        LogUtil.logInfo("LINGOVA_Trans_LanguageListAct", "fragmetnPosition:" + fragmentType);
        // One screen-open event is reported per mode, for any fragmentType other than 0 counted as
        // text.
        if (fragmentType == 0) {
            StatisticManager.reportEvent("FT01005");
        } else {
            StatisticManager.reportEvent("FT02003");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus, which delivers onUserLogout.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logInfo("onResume", "Language  onresume  ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(ModuleInfo moduleInfo) {
        // Only this module index hides the cover; any other index leaves it unchanged.
        if (moduleInfo.index == 10) {
            lockCoverView.setVisibility(View.GONE);
        }
    }
}
