/*
 * Runs the text-translation screen: an input box capped at 200 characters, a result panel with
 * playback, copy, enlarge, collect and share actions, and a history list that mixes hot-word
 * suggestions with the user's past translations. A translation starts in translate, which checks
 * its guards, builds a fresh currentInfo and hands the text to the shared TranslationManager,
 * registering this fragment as its result listener. The listener methods then fill that record,
 * store and upload it, and insert it into the list. translationList is shared by the adapter, the
 * hot-word fetch, paging, deletion and clearing, and its layout is positional: hot-word rows
 * first, then one type-4 row, then records, so fixed offsets are used when inserting or clearing.
 * History pages come from the server keyed by lastRecordId, and EventBus events from elsewhere
 * clear or delete rows or start a translation.
 */
package com.iflytek.translatorapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.db.manager.TextTranslationRepository;
import com.iflytek.translatorapp.dialog.ShareSheetFragment;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.manager.TranslationRecordManager;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.networkhandle.request.GetHotWordsRequest;
import com.iflytek.translatorapp.networkhandle.request.GetTransRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.GetTransRecordResponse;
import com.iflytek.translatorapp.networkhandle.response.HotWordsResponse;
import com.iflytek.translatorapp.translation.LanguageCodes;
import com.iflytek.translatorapp.translation.StateListener;
import com.iflytek.translatorapp.translation.TranslationManager;
import com.iflytek.translatorapp.translation.TranslationResultListener;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.CommonUtils;
import com.iflytek.translatorapp.util.NetworkUtils2;
import com.iflytek.translatorapp.util.PermissionManager;
import com.iflytek.translatorapp.wxapi.ProgressListener;
import com.iflytek.translatorapp.wxapi.WechatShareHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Expects a MainActivity host: onCreateView casts it, and the language and playback code reads and
 * writes that host's language fields directly.
 */
public class TextTranslateFragment extends Fragment implements View.OnClickListener, TranslationResultListener {

    private View rootView;
    private RecyclerView historyRecycler;
    private TextTranslateAdapter adapter;
    private View oriPlayLayout;
    private ImageView oriPlayBtn;
    private View contentLayout;
    private View historyLayout;
    private EditText inputEdit;
    private ImageView inputClearImage;
    private View translatingLayout;
    private ImageView translatingAnimImage;
    private TextView resultText;
    private ImageView resultPlayBtn;
    private ImageView retranslateImage;
    private View resultOperateArea;
    private boolean isLoading = false;
    private boolean isShowingHistory = false;
    private ImageView collectIcon;
    /**
     * Backing list of the history adapter, in the order hot words (type 3), one type-4 row, then
     * records (type 1). initHistoryList replaces this initial instance before the adapter is
     * built, and from then on the list must be changed in place, never reassigned, or the adapter
     * stops seeing it.
     */
    private List<VoiceTranslationInfo> translationList = new ArrayList<>();
    private boolean isTranslating = false;
    private boolean isFirstLoad = false;
    /**
     * Scratch buffer for one server page: each request callback clears it first, and
     * loadHistoryRecords converts whatever it holds.
     */
    public List<GetTransRecordResponse.TranslationRecord> recordList;
    private TranslationManager translationManager;
    /**
     * Current hot-word rows, which are also the first hotWords.size() entries of translationList;
     * fetchHotWords relies on that match to remove the old words from the front.
     */
    private List<VoiceTranslationInfo> hotWords = new ArrayList<>();
    public RxPermissions permissions;
    /**
     * Paging cursor sent with each history request: "0" asks from the start, loadHistoryRecords
     * advances it to the last newly added record id, and clearHistory resets it.
     */
    private String lastRecordId = "0";
    private SharedPreferences preferences;
    /**
     * Collect state of the shown result; onClick flips it before the request and flips it back if
     * the request fails.
     */
    private boolean isCollected = false;
    /**
     * Record behind the result panel, either built fresh in translate or set to a tapped history
     * row. Both play buttons and the enlarge action return early while it is null.
     */
    private VoiceTranslationInfo currentInfo;
    /**
     * True while either play button has audio loading or playing. Both buttons read it, so a tap
     * on either while anything plays stops all playback instead of starting new audio.
     */
    private boolean isPlaying = false;
    /**
     * Set only by the source button's callbacks; afterTextChanged checks it so that editing the
     * input stops playback only when source audio is involved.
     */
    private boolean isSrcPlaying = false;
    private MainActivity activity;
    /**
     * Guards handleBackPress, which the host may call before onCreateView has found the views or
     * after onDestroy.
     */
    private boolean isViewCreated = false;
    private Handler handler = new Handler();
    /**
     * Input statistic reported through handler; scheduleInputStat reposts this runnable on each
     * text change so it fires once typing pauses.
     */
    private Runnable statRunnable = new Runnable() {
        @Override
        public void run() {
            StatisticManager.reportEvent("FT02007");
        }
    };
    private View divider;
    /**
     * In-flight flag for fetchHotWords; both request callbacks clear it.
     */
    private boolean isFetchingHotWords = false;
    private OnEndScrollListener scrollListener;
    /**
     * Time of the last hot-word fetch attempt in epoch milliseconds; 0 means it has not yet been
     * read from preferences.
     */
    private long lastHotWordsTime;

    public TextTranslateFragment() {
        // Uses the application instance rather than the host so the preferences exist before the
        // fragment is attached.
        preferences = PreferenceManager.getDefaultSharedPreferences(TranslatorApplication.getInstance());
    }

    /**
     * Handles a tap on a history row by item type. A hot word (3) adopts its language pair and is
     * translated anew with isFromRecord true; a record (1) is shown from its stored texts with no
     * request. Other types, such as the type-4 row, match neither branch and no statistic is
     * reported for them.
     */
    private void selectItem(int position) {
        VoiceTranslationInfo info = translationList.get(position);
        if (info == null) {
            return;
        }
        if (info.getItemType() == 3) {
            String langSrc = info.getFromLanguage();
            String langDsn = info.getToLanguage();
            // Host language fields come in two forms: the *LanTextCode fields hold the code stored
            // with records, and the *TextCode fields hold the matching value from
            // LanguageCodes.localeTags, which is what translate passes on to the engine.
            activity.srcTextCode = LanguageCodes.localeTags.get(langSrc);
            activity.tarTextCode = LanguageCodes.localeTags.get(langDsn);
            activity.srcLanTextCode = langSrc;
            activity.desLanTextCode = langDsn;
            // Persists both forms of each code plus a combined key built as source, underscore,
            // target, so the pair is restored after a restart; codes "a" and "b" give "a_b".
            SharedPreferences setting = activity.getSharedPreferences("language_list_data", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.putString("srcLanTextCode", activity.srcLanTextCode);
            editor.putString("desLanTextCode", activity.desLanTextCode);
            editor.putString("srcTextCode", activity.srcTextCode);
            editor.putString("tarTextCode", activity.tarTextCode);
            editor.putString("text_src_des_index", langSrc + "_" + langDsn);
            editor.apply();
            activity.updateLanguageLabels(LanguageCodes.shortNativeNames.get(activity.srcLanTextCode),
                    LanguageCodes.shortNativeNames.get(activity.desLanTextCode));
            saveLanguagePrefs(info);
            // Setting the text fires afterTextChanged, which shows the clear and retranslate icons
            // and hides the source play layout before the translation starts.
            inputEdit.setText(info.getSrcWords());
            resultText.scrollTo(0, 0);
            // Passes the locale tags, not the record codes. Any guard in translate may still stop
            // the call, which then leaves the hot word in the input box untranslated.
            translate(activity.srcTextCode, activity.tarTextCode, true);
        } else if (info.getItemType() == 1) {
            contentLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            inputEdit.setText(info.getSrcWords());
            resultText.setText(info.getTarWords());
            resultText.scrollTo(0, 0);
            resultText.setVisibility(View.VISIBLE);
            resultOperateArea.setVisibility(View.VISIBLE);
            // Hidden after the setText above, whose afterTextChanged had just shown it, so a
            // stored result opens without the retranslate icon until the text is edited.
            retranslateImage.setVisibility(View.INVISIBLE);
            currentInfo = info;
            // The star icon follows the tapped record's isSynced() value.
            isCollected = currentInfo.isSynced();
            if (isCollected) {
                collectIcon.setImageResource(R.mipmap.ico_shoucang_sel);
            } else {
                collectIcon.setImageResource(R.drawable.ico_shoucang_nor_text);
            }
            saveLanguagePrefs(currentInfo);
            // Shown last because afterTextChanged hid it during the setText above; the stored text
            // and its audio now belong together, so source playback is offered.
            oriPlayLayout.setVisibility(View.VISIBLE);
        }

        // Statistics are sent after the row has been handled, one event per item type.
        if (info != null && info.getItemType() == 3) {
            StatisticManager.reportEvent("FT02005");
        }
        if (info != null && info.getItemType() == 1) {
            StatisticManager.reportEvent("FT02010");
        }
    }

    private void saveHotWordsTime(long time) {
        // Writes both the stored and the in-memory timestamp so shouldRefreshHotWords sees the new
        // time without another preferences read.
        preferences.edit().putLong("key_last_hot_words_time", time).apply();
        lastHotWordsTime = time;
    }

    /**
     * Makes the record's language pair current on the host: derives the locale tags, persists both
     * code forms and the combined key, and refreshes the host's short language labels.
     */
    private void saveLanguagePrefs(VoiceTranslationInfo info) {
        String langSrc = info.getFromLanguage();
        String langDsn = info.getToLanguage();
        activity.srcTextCode = LanguageCodes.localeTags.get(langSrc);
        activity.tarTextCode = LanguageCodes.localeTags.get(langDsn);
        activity.srcLanTextCode = langSrc;
        activity.desLanTextCode = langDsn;
        SharedPreferences setting = activity.getSharedPreferences("language_list_data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("srcLanTextCode", activity.srcLanTextCode);
        editor.putString("desLanTextCode", activity.desLanTextCode);
        editor.putString("srcTextCode", activity.srcTextCode);
        editor.putString("tarTextCode", activity.tarTextCode);
        editor.putString("text_src_des_index", langSrc + "_" + langDsn);
        editor.apply();
        activity.updateLanguageLabels(LanguageCodes.shortNativeNames.get(activity.srcLanTextCode),
                LanguageCodes.shortNativeNames.get(activity.desLanTextCode));
    }

    /**
     * Starts a translation of the input box. Guards run in order — network, emoji, permissions,
     * then the in-flight flag — and each ends the call with at most a toast; a missing permission
     * only triggers the request, so the user has to start again afterwards. Results come back
     * through onResult, onPartialResult, onDone and onError.
     */
    private void translate(String srcLang, String dsnLang, boolean isFromRecord) {
        // The star is reset before the guards, so it shows uncollected even when a guard then
        // stops the call.
        collectIcon.setImageResource(R.drawable.ico_shoucang_nor_text);
        if (!NetworkUtils2.isNetworkConnected(getContext())) {
            ToastUtils.showToast(activity,"网络问题\n请检查设置",Toast.LENGTH_SHORT);
            return;
        }

        if (CommonUtils.hasEmoji(inputEdit.getText().toString())) {
            ToastUtils.showToast(activity,"请输入正确文本",Toast.LENGTH_SHORT);
            return;
        }

        if (!PermissionManager.hasPermissions(activity, PermissionManager.phoneAndStoragePermissions)) {
            PermissionManager.getInstance().requestPermissions(activity, PermissionManager.phoneAndStoragePermissions);
            return;
        }

        // Re-entry guard: further taps are ignored until onDone, onError or handleBackPress clears
        // the flag.
        if (isTranslating) {
            return;
        }

        // The text is read once and frozen into currentInfo, so later edits do not change the
        // record being translated.
        final String input = inputEdit.getText().toString();
        InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m.isActive()) {
            m.hideSoftInputFromWindow(rootView.getApplicationWindowToken(), 0);
        }
        // Stops playback of the previous result before currentInfo is replaced, so no audio keeps
        // playing for a record the panel no longer shows.
        stopPlayback();
        // A fresh type-1 record every time; it stores the record codes, while srcLang and dsnLang
        // are the locale tags. isFromRecord is true only when selectItem starts from a hot word.
        currentInfo = new VoiceTranslationInfo();
        isCollected = currentInfo.isSynced();
        currentInfo.setFromRecord(isFromRecord);
        currentInfo.setItemType(1);
        currentInfo.setSrcWords(input);
        currentInfo.setSourceLanCode(activity.srcLanTextCode);
        currentInfo.setFromLanguage(activity.srcLanTextCode);
        currentInfo.setToLanguage(activity.desLanTextCode);
        // Set before the panel switch and the request, so every later callback finds the flag
        // already true.
        isTranslating = true;
        resultText.setText("");
        contentLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        translatingLayout.setVisibility(View.VISIBLE);
        // The translating image must hold an AnimationDrawable; onDone, onError and clearInput
        // stop this same drawable.
        AnimationDrawable translatingAnimDrawable = (AnimationDrawable) translatingAnimImage.getDrawable();
        translatingAnimDrawable.start();
        resultText.setVisibility(View.GONE);
        resultOperateArea.setVisibility(View.GONE);
        retranslateImage.setVisibility(View.INVISIBLE);
        // Registered again on every call; handleBackPress and onDestroy clear it.
        translationManager.setTtsListener(this);
        resultText.scrollTo(0, 0);
        translationManager.startTextTranslation(srcLang, dsnLang, currentInfo.getSrcWords());
        StatisticManager.reportEvent("FT02008");
    }

    @Override
    public void onError(int errorCode, Throwable e) {
        // Codes 400007 and 400008 each get a specific toast first, then the general
        // network-dependent toast below is shown as well.
        if (errorCode == 400007) {
            ToastUtils.showToast(activity,"请输入中文",Toast.LENGTH_SHORT);
        }
        if (errorCode == 400008) {
            ToastUtils.showToast(activity,"请输入中文",Toast.LENGTH_SHORT);
        }
        if (NetworkUtils2.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity,"翻译出错\n请稍后再试",Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(activity,"网络问题\n请检查设置",Toast.LENGTH_SHORT);
        }
        // Ends the translating state, then drops back to the history view through clearInput while
        // keeping the user's text for a retry.
        isTranslating = false;
        translatingLayout.setVisibility(View.GONE);
        AnimationDrawable translatingAnimDrawable = (AnimationDrawable) translatingAnimImage.getDrawable();
        translatingAnimDrawable.stop();
        resultText.setVisibility(View.VISIBLE);

        // Captured before clearInput empties the box; setting it back fires afterTextChanged,
        // which shows the clear and retranslate icons again.
        String input = inputEdit.getText().toString();
        clearInput();
        InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m.isActive()) {
            m.hideSoftInputFromWindow(rootView.getApplicationWindowToken(), 0);
        }
        inputEdit.setText(input);
    }

    @Override
    public void onResult(final String tarText) {
        // Fills the target text into currentInfo before onPartialResult saves it and onDone
        // inserts it; resultText stays hidden until onDone or onError makes it visible.
        currentInfo.setTarWords(tarText);
        resultText.setText("" + tarText);
    }

    @Override
    public void onPartialResult(String recordId) {
        // The argument is the path of the translation's saved MP3 speech. Only when it was saved is
        // the row stored locally as a TEXT-scene record and its upload started, which assigns the
        // server id.
        if (!TextUtils.isEmpty(recordId)) {
            currentInfo.setTarAudioPath(recordId);
            currentInfo.setUserId(activity.getLoginUserId());
            currentInfo.setScene("TEXT");
            // The creation time is taken when the record is saved, not when the request started.
            currentInfo.setCreateTime(System.currentTimeMillis());
            TextTranslationRepository.insert(getContext(), currentInfo);
            LogUtil.logInfo("onSaveTransVoice  ", "" + currentInfo.toString());
            // Runs after the insert, and the upload is given currentInfo.getId(), the id read from
            // the record just inserted.
            TranslationRecordManager.getInstance(activity).startAudioUpload(1, currentInfo.getId());
        }
    }

    @Override
    public void onDone() {
        // Ends a successful translation: stops the spinner, clears the flag, inserts the record
        // after the leading rows and shows the result panel with its actions and source playback.
        translatingLayout.setVisibility(View.GONE);
        AnimationDrawable translatingAnimDrawable = (AnimationDrawable) translatingAnimImage.getDrawable();
        translatingAnimDrawable.stop();
        isTranslating = false;
        if (hotWords.size() > 0) {
            // With three hot words the list is [hot, hot, hot, type-4 row, records…], so index 4
            // places the new record right after the type-4 row; without hot words index 1 does the
            // same. The record is inserted whether or not onPartialResult stored it.
            translationList.add(4, currentInfo);
        } else {
            translationList.add(1, currentInfo);
        }
        // Full refresh, since the insertion shifts every later position.
        adapter.notifyDataSetChanged();
        resultText.setVisibility(View.VISIBLE);
        resultOperateArea.setVisibility(View.VISIBLE);
        oriPlayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Public so the host can silence audio; it does nothing until onActivityCreated assigns
     * translationManager. It resets both buttons to the static play icon and clears both playing
     * flags, whichever button was active.
     */
    public void stopPlayback() {
        if (translationManager != null) {
            translationManager.stopPlayback();
            isPlaying = false;
            resultPlayBtn.clearAnimation();
            // Type check needed because the button may show the static icon or the rotating
            // loading icon rather than the horn animation.
            if (resultPlayBtn.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable drawable = (AnimationDrawable) resultPlayBtn.getDrawable();
                drawable.stop();
            }
            resultPlayBtn.setImageResource(R.drawable.text_translate_play_btn);
            oriPlayBtn.clearAnimation();
            isSrcPlaying = false;
            if (oriPlayBtn.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable drawable = (AnimationDrawable) oriPlayBtn.getDrawable();
                drawable.stop();
            }
            oriPlayBtn.setImageResource(R.drawable.text_translate_play_btn);
        }
    }

    /**
     * Opens a share sheet for the given record. The friends target shares at once, while the
     * timeline target first fetches a mini-program code, with a loading dialog shown and hidden
     * through the ProgressListener.
     */
    private void shareResult(final VoiceTranslationInfo info) {
        ShareSheetFragment sheet = new ShareSheetFragment();
        ShareSheetFragment.ShareListener listener = new ShareSheetFragment.ShareListener() {
            // Both share targets need a server id, which the record upload assigns. Sharing
            // is refused until the record exists on the server.
            @Override public void onWechatFriends() {
                if (info == null || TextUtils.isEmpty(info.getServerId())) {
                    ToastUtils.showToast(getActivity(), "分享失败\n请稍后再试", Toast.LENGTH_SHORT);
                    return;
                }
                // 分享给微信好友
                WechatShareHelper.getInstance().shareToWechatFriends(null, info, rootView, activity);
                // The statistic is sent after the share call and only for records marked uploaded.
                if (info != null && info.isUploaded()) {
                    StatisticManager.reportEvent("FT02006");
                }
            }
            @Override public void onWechatTimeLine() {
                if (info == null || TextUtils.isEmpty(info.getServerId())) {
                    ToastUtils.showToast(getActivity(), "分享失败\n请稍后再试", Toast.LENGTH_SHORT);
                    return;
                }
                // 分享到微信朋友圈（获取当前登录用户ID）
                String userId = AppPrefs.ensureEditor().getString(AppConfig.userIdKey, "");
                WechatShareHelper.getInstance().fetchMiniProgramCodeAndShare(
                        info.getSrcWords(), info.getTarWords(), info.getServerId(), info.getScene(),
                        getLayoutInflater(), new ProgressListener() {
                            @Override
                            public void hideLoading() {
                                activity.hideLoadingDialog();
                            }
                            @Override
                            public void showLoading() {
                                activity.showLoadingDialog("正在生成\n分享内容");
                            }
                        });
                if (info != null && info.isUploaded()) {
                    StatisticManager.reportEvent("FT02006");
                }
            }
        };

        sheet.setListener(listener);
        sheet.showSheet(2, false,
                getFragmentManager(), "TextTranslateFragment");
    }

    private void clearInput() {
        // Returns to the idle history view: stops the spinner and all playback, empties both text
        // views and swaps the content panel for the history panel. It leaves isTranslating
        // untouched, so a caller that abandons a translation must clear the flag itself, as
        // handleBackPress does.
        translatingLayout.setVisibility(View.GONE);
        AnimationDrawable translatingAnimDrawable = (AnimationDrawable) translatingAnimImage.getDrawable();
        translatingAnimDrawable.stop();
        // Emptying the box fires afterTextChanged, which hides the clear and retranslate icons.
        inputEdit.setText(null);
        // Losing focus restores the hint that the focus listener parked in the view's tag.
        inputEdit.clearFocus();
        resultText.setText(null);
        contentLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);
        oriPlayLayout.setVisibility(View.GONE);
        stopPlayback();
    }

    /**
     * Finds every view and attaches listeners. initHistoryList must run after it, because it needs
     * historyRecycler and the adapter-based layout listener set up here.
     */
    private void initViews() {
        divider = rootView.findViewById(R.id.divider_of_edit_text);
        collectIcon = rootView.findViewById(R.id.text_translate_result_collect_ico);
        inputClearImage = rootView.findViewById(R.id.text_translate_input_clear_imv);
        inputClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button also hides the keyboard, using the token of the tapped view.
                clearInput();
                InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (m.isActive()) {
                    m.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
        });
        translatingLayout = rootView.findViewById(R.id.text_translate_translating_anim_layout);
        translatingAnimImage = rootView.findViewById(R.id.text_translate_translating_anim_imv);
        resultOperateArea = rootView.findViewById(R.id.text_translate_result_operate_area);
        oriPlayLayout = rootView.findViewById(R.id.ori_play_layout);
        oriPlayBtn = rootView.findViewById(R.id.ori_audio_play_btn);
        oriPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback needs a record; before any translation or row tap there is nothing to
                // play.
                if (currentInfo == null) {
                    return;
                }
                // isPlaying is shared with the result button, so this tap stops whichever audio is
                // playing.
                if (isPlaying) {
                    stopPlayback();
                } else {
                    // Plays currentInfo's audio with 0 as the second argument where the result
                    // button uses 1. Each callback posts its icon change to the button so the
                    // change runs on the UI thread, whatever thread calls back.
                    translationManager.playVoice(1, 0, currentInfo,
                            new StateListener() {
                                // Audio has begun: the horn animation replaces the icon, and the
                                // image must be set before its drawable can be fetched and
                                // started.
                                @Override public void onStart() {
                                    LogUtil.logInfo("srcPlayBtn    ", "srcPlayBtn playStart");
                                    isPlaying = true;
                                    isSrcPlaying = true;
                                    oriPlayBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            oriPlayBtn.clearAnimation();
                                            oriPlayBtn.setImageResource(R.drawable.text_translate_play_horn_animation);
                                            AnimationDrawable drawable = (AnimationDrawable) oriPlayBtn.getDrawable();
                                            drawable.start();
                                        }
                                    });
                                }
                                @Override public void onText(String text) {
                                    LogUtil.logInfo("srcPlayBtn    ", "srcPlayBtn onDownloadComplete");
                                }
                                // onPause, onResume and onReset end the source state the same way:
                                // the static icon returns and both flags clear, so the next tap
                                // starts playback again.
                                @Override public void onPause() {
                                    LogUtil.logInfo("srcPlayBtn    ", "srcPlayBtn onPlayComplete");
                                    oriPlayBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            oriPlayBtn.clearAnimation();
                                            if (oriPlayBtn.getDrawable() instanceof AnimationDrawable) {
                                                AnimationDrawable drawable = (AnimationDrawable) oriPlayBtn.getDrawable();
                                                drawable.stop();
                                            }
                                            oriPlayBtn.setImageResource(R.drawable.text_translate_play_btn);
                                        }
                                    });
                                    isPlaying = false;
                                    isSrcPlaying = false;
                                }
                                @Override public void onResume() {
                                    LogUtil.logInfo("srcPlayBtn    ", "srcPlayBtn onPlayError");
                                    oriPlayBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            oriPlayBtn.clearAnimation();
                                            if (oriPlayBtn.getDrawable() instanceof AnimationDrawable) {
                                                AnimationDrawable drawable = (AnimationDrawable) oriPlayBtn.getDrawable();
                                                drawable.stop();
                                            }
                                            oriPlayBtn.setImageResource(R.drawable.text_translate_play_btn);
                                        }
                                    });
                                    isPlaying = false;
                                    isSrcPlaying = false;
                                }
                                @Override public void onStop() {
                                    // Counts as playing before audio is heard and shows a rotating
                                    // loading icon, so a tap in this phase stops playback instead
                                    // of starting it twice.
                                    isPlaying = true;
                                    isSrcPlaying = true;
                                    LogUtil.logInfo("srcPlayBtn    ", "srcPlayBtn onDownloadStart");
                                    oriPlayBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            oriPlayBtn.clearAnimation();
                                            oriPlayBtn.setImageResource(R.drawable.ico_loading);
                                            Animation rotateAnimation = AnimationUtils
                                                    .loadAnimation(getContext(), R.anim.loading_rotate);
                                            oriPlayBtn.startAnimation(rotateAnimation);
                                        }
                                    });
                                }
                                @Override public void onReset() {
                                    LogUtil.logInfo("srcPlayBtn    ", "srcPlayBtn onDownloadError");
                                    resultPlayBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            oriPlayBtn.clearAnimation();
                                            if (oriPlayBtn.getDrawable() instanceof AnimationDrawable) {
                                                AnimationDrawable drawable = (AnimationDrawable) oriPlayBtn.getDrawable();
                                                drawable.stop();
                                            }
                                            oriPlayBtn.setImageResource(R.drawable.text_translate_play_btn);
                                        }
                                    });
                                    isPlaying = false;
                                    isSrcPlaying = false;
                                }
                            });
                    // The statistic is sent when playback is requested, before any callback
                    // reports a start.
                    StatisticManager.reportEventWithParam("FT02012", "d_action", "1");
                }
            }
        });

        resultPlayBtn = rootView.findViewById(R.id.text_translate_result_play_btn);
        // Mirrors the source button with 1 as the second argument, but never sets isSrcPlaying, so
        // editing the input leaves result playback running.
        resultPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentInfo == null) {
                    return;
                }
                if (isPlaying) {
                    stopPlayback();
                } else {
                    translationManager.playVoice(1, 1, currentInfo,
                            new StateListener() {
                                // Result audio has begun: the horn animation replaces the play
                                // icon.
                                @Override public void onStart() {
                                    isPlaying = true;
                                    resultPlayBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resultPlayBtn.clearAnimation();
                                            resultPlayBtn.setImageResource(R.drawable.text_translate_play_horn_animation);
                                            AnimationDrawable drawable = (AnimationDrawable) resultPlayBtn.getDrawable();
                                            drawable.start();
                                        }
                                    });
                                }
                                @Override public void onText(String text) {
                                }
                                // onPause, onResume and onReset each restore the static icon and
                                // clear isPlaying.
                                @Override public void onPause() {
                                    resultPlayBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resultPlayBtn.clearAnimation();
                                            if (resultPlayBtn.getDrawable() instanceof AnimationDrawable) {
                                                AnimationDrawable drawable = (AnimationDrawable) resultPlayBtn.getDrawable();
                                                drawable.stop();
                                            }
                                            resultPlayBtn.setImageResource(R.drawable.text_translate_play_btn);
                                        }
                                    });
                                    isPlaying = false;
                                }
                                @Override public void onResume() {
                                    resultPlayBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resultPlayBtn.clearAnimation();
                                            if (resultPlayBtn.getDrawable() instanceof AnimationDrawable) {
                                                AnimationDrawable drawable = (AnimationDrawable) resultPlayBtn.getDrawable();
                                                drawable.stop();
                                            }
                                            resultPlayBtn.setImageResource(R.drawable.text_translate_play_btn);
                                        }
                                    });
                                    isPlaying = false;
                                }
                                @Override public void onStop() {
                                    // Marks the result button busy with the rotating loading icon
                                    // before audio is heard, blocking a second start.
                                    isPlaying = true;
                                    resultPlayBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resultPlayBtn.clearAnimation();
                                            resultPlayBtn.setImageResource(R.drawable.ico_loading);
                                            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(),
                                                    R.anim.loading_rotate);
                                            resultPlayBtn.startAnimation(rotateAnimation);
                                        }
                                    });
                                }
                                @Override public void onReset() {
                                    resultPlayBtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resultPlayBtn.clearAnimation();
                                            if (resultPlayBtn.getDrawable() instanceof AnimationDrawable) {
                                                AnimationDrawable drawable = (AnimationDrawable) resultPlayBtn.getDrawable();
                                                drawable.stop();
                                            }
                                            resultPlayBtn.setImageResource(R.drawable.text_translate_play_btn);
                                        }
                                    });
                                    isPlaying = false;
                                }
                            });
                    StatisticManager.reportEventWithParam("FT02012", "d_action", "1");
                }

            }
        });
        retranslateImage = rootView.findViewById(R.id.text_translate_input_imv);
        retranslateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Translates the current input again with the host's locale tags, with
                // isFromRecord false.
                translate(activity.srcTextCode, activity.tarTextCode, false);
                StatisticManager.reportEvent("FT06001");
            }
        });
        contentLayout = rootView.findViewById(R.id.text_translate_content_layout);
        bindResultActions();
        historyLayout = rootView.findViewById(R.id.text_translate_history_layout);
        inputEdit = rootView.findViewById(R.id.text_translate_input_edit_text);
        // Hides the hint while the box has focus by parking it in the view's tag, and restores it
        // on blur; the tag therefore has to be set by a focus gain before the first blur.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (hasFocus) {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                } else {
                    editText.setHint(editText.getTag().toString());
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change reschedules the input statistic. Example: keystrokes at 0, 300 and
                // 500 ms cancel the earlier posts and send one event at 1100 ms.
                scheduleInputStat();
                // Truncating calls this method again with exactly 200 characters, which passes the
                // check, so it runs once per overlong change. Example: pasting 250 characters
                // keeps the first 200, puts the cursor at the end and shows the limit toast.
                if (charSequence.length() > 200) {
                    inputEdit.setText(charSequence.toString().substring(0, 200));
                    inputEdit.setSelection(200);
                    ToastUtils.showToast(activity, "输入字数已达上限", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear and retranslate icons follow whether the box holds any text.
                if (!TextUtils.isEmpty(editable.toString())) {
                    inputClearImage.setVisibility(View.VISIBLE);
                    retranslateImage.setVisibility(View.VISIBLE);
                } else {
                    inputClearImage.setVisibility(View.INVISIBLE);
                    retranslateImage.setVisibility(View.INVISIBLE);
                }
                // Any edit hides source playback, since stored source audio no longer matches the
                // text; selectItem shows it again after its own setText.
                oriPlayLayout.setVisibility(View.GONE);
                if (isSrcPlaying) {
                    stopPlayback();
                }
            }
        });
        resultText = rootView.findViewById(R.id.text_translate_result_content);
        resultText.setMovementMethod(ScrollingMovementMethod.getInstance());
        historyRecycler = rootView.findViewById(R.id.text_translate_history_list_recycler_view);

        historyRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on each layout of the list and decides whether the adapter's footer and end
                // rows show. With three hot words, size 4 means only the leading rows and hides
                // them, while size 5 holds one record and shows them; without hot words the same
                // split falls between 1 and 2.
                if (hotWords.size() > 0) {
                    //有热词的话，分割线是显示的
                    divider.setVisibility(View.VISIBLE);
                    //列表不足五项时隐藏底部加载视图
                    if (translationList.size() < 5) {
                        adapter.getFooterHolder().layout.setVisibility(View.GONE);
                        adapter.getEndHolder().layout.setVisibility(View.GONE);
                    } else {
                        adapter.getFooterHolder().layout.setVisibility(View.VISIBLE);
                        adapter.getEndHolder().layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    //没有热词的话，分割线隐藏
                    divider.setVisibility(View.GONE);
                    //列表不足两项时隐藏底部加载视图
                    if (translationList.size() < 2) {
                        adapter.getFooterHolder().layout.setVisibility(View.GONE);
                        adapter.getEndHolder().layout.setVisibility(View.GONE);
                    } else {
                        adapter.getFooterHolder().layout.setVisibility(View.VISIBLE);
                        adapter.getEndHolder().layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // A single top spacing, read from resources in pixels, is handed to SpaceItemDecoration
        // under its key.
        HashMap<String, Integer> dimensions = new HashMap<>();
        dimensions.put("top_decoration",
                getResources().getDimensionPixelSize(R.dimen.text_translate_item_top_space));
        historyRecycler.addItemDecoration(new SpaceItemDecoration(dimensions));
        historyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // One listener object serves both touch and scroll events, registered for each below; only
        // reaching the bottom does anything.
        scrollListener = new OnEndScrollListener() {
            @Override
            public void onTopReached() {
            }

            @Override
            public void onBottomReached() {
                LogUtil.logInfo("onPullLastItem  ", "  onPullLastItem   " + adapter.getLoadState());
                // Load state 2 is what both request callbacks leave behind, so a bottom reach
                // loads a page only when no request is running; switching to 1 first blocks
                // repeated requests while this one is in flight.
                if (adapter.getLoadState() == 2) {
                    adapter.setLoadState(1);
                    adapter.getLoadingHolder().layout.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) adapter.getLoadingHolder().animImage.getDrawable()).start();
                    fetchHistoryRecords();
                }
            }

            @Override
            public void onDragMoved(boolean canDragDown, float distance) {
            }
        };
        historyRecycler.setOnTouchListener(scrollListener);
        historyRecycler.addOnScrollListener(scrollListener);
    }

    /**
     * Resets the page buffer and builds the adapter around a list that starts with one type-4 row,
     * the leading row that the offsets in onDone, clearHistory and notifyDataChangeEvent count.
     * The first page is fetched only when the phone and storage permissions are already held.
     */
    private void initHistoryList() {
        recordList = new ArrayList<>();
        translationList = new ArrayList<>();
        VoiceTranslationInfo info = new VoiceTranslationInfo();
        info.setItemType(4);
        translationList.add(info);
        adapter = new TextTranslateAdapter(translationList, this);
        historyRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The adapter position is used directly as an index into translationList.
                selectItem(i);
            }
        });
        if (PermissionManager.hasPermissions(activity, PermissionManager.phoneAndStoragePermissions)) {
            fetchHistoryRecords();
        }
    }

    private void bindResultActions() {
        // All four result actions go to this fragment's onClick, which switches on the view id.
        View copyLayout = rootView.findViewById(R.id.text_translate_result_cpoy_layout);
        View enlargeLayout = rootView.findViewById(R.id.text_translate_result_enlarge_layout);
        View collectLayout = rootView.findViewById(R.id.text_translate_result_collect_layout);
        View shareLayout = rootView.findViewById(R.id.text_translate_result_share_layout);
        copyLayout.setOnClickListener(this);
        enlargeLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**
     * Requests the next history page of text records for the logged-in user, starting after
     * lastRecordId. Both callbacks clear recordList and return the adapter to load state 2 with
     * its loading row hidden and animation stopped; only a non-empty page reaches
     * loadHistoryRecords. Called from initHistoryList and when the list bottom is reached.
     */
    public void fetchHistoryRecords() {
        LogUtil.logInfo("onPullLastItem  ", "  getTheRecoderData   " + adapter.getLoadState());
        String userId = activity.getLoginUserId();
        String type = AppConfig.textType;
        GetTransRecordRequest request = new GetTransRecordRequest();
        request.param = new GetTransRecordRequest.Params(type,
                userId, "20", lastRecordId, "MORE");
        LogUtil.logInfo("onPullLastItem  ", "  doGetWayRequest   " + request.param);
        TransRequestManager.getInstance().sendRequest(request, "trans",
                "getRecord",
                new ApiCallback<GetTransRecordResponse>() {
                    @Override
                    public void onFailure(ApiException e) {
                        LogUtil.logInfo("onPullLastItem  ", "  ApiException   " + e);
                        // A failure leaves translationList and the cursor unchanged, so the next
                        // bottom reach asks for the same page again.
                        recordList.clear();
                        if (adapter != null) {
                            adapter.setLoadState(2);
                            adapter.getLoadingHolder().layout.setVisibility(View.GONE);
                            if (adapter.getLoadingHolder().animImage != null) {
                                ((AnimationDrawable) adapter.getLoadingHolder().animImage.getDrawable()).stop();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(GetTransRecordResponse response, ApiResponse apiResponse) {
                        recordList.clear();
                        LogUtil.logInfo("onPullLastItem  ", "  doGetWayRequest   " + response);
                        if (response != null) {
                            // An empty or missing list skips conversion but still resets the
                            // loading state below.
                            if (response != null && response.data != null && response.data.list != null &&
                                    response.data.list.size() > 0) {
                                recordList.addAll(response.data.list);
                                if (recordList != null) {
                                    loadHistoryRecords();
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.setLoadState(2);
                            adapter.getLoadingHolder().layout.setVisibility(View.GONE);
                            if (adapter.getLoadingHolder().animImage != null) {
                                ((AnimationDrawable) adapter.getLoadingHolder().animImage.getDrawable()).stop();
                            }
                        }
                    }
                });
    }

    /**
     * Turns the buffered page into type-1 rows appended after all existing ones, skipping any
     * whose id is already listed. The cursor advances only on new rows. Example: a page with ids
     * 9, 8, 7 where 8 is already present adds 9 and 7 and leaves lastRecordId at 7.
     */
    private void loadHistoryRecords() {
        List<VoiceTranslationInfo> tempList = new ArrayList<>();
        if (recordList != null) {
            for (int i = 0; i < recordList.size(); i++) {
                String recordText;
                if (containsRecord(recordList.get(i).recordId)) {
                    recordText = "textTranslateDataList have repeat info from server";
                } else {
                    VoiceTranslationInfo info = new VoiceTranslationInfo();
                    // The server's recordId fills both cloud id and record id, so containsRecord
                    // matches these rows by record id on later pages.
                    info.setCloudId(recordList.get(i).recordId);
                    info.setRecordId(recordList.get(i).recordId);
                    info.setTtsAudioUrl(recordList.get(i).ttsAudioUrl);
                    info.setSrcWords(recordList.get(i).iatText);
                    info.setTarWords(recordList.get(i).transText);
                    info.setCollected(recordList.get(i).isCollect);
                    info.setToLanguage(recordList.get(i).targetLang);
                    // The server's createTime is passed through CommonUtils.parseDateTime before
                    // it is stored on the row.
                    info.setCreateTime(CommonUtils.parseDateTime(recordList.get(i).createTime));
                    info.setFromLanguage(recordList.get(i).srcLang);
                    info.setScene(recordList.get(i).scene);
                    info.setItemType(1);
                    tempList.add(info);
                    lastRecordId = recordList.get(i).recordId;
                    recordText = "lastRecordId:" + lastRecordId;
                }
                LogUtil.logInfo("TextTranslateFragment", recordText);
            }
        }
        // New rows go after everything already in the list, including hot words and results
        // inserted by onDone.
        translationList.addAll(tempList);
        for (VoiceTranslationInfo transInfo : translationList) {
            LogUtil.logInfo("TextTranslateFragment", "TextTranslationInfo:" + transInfo);
        }
        tempList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Duplicate check against each row's server id and record id; a null id never matches. Each
     * call scans the whole list, so checking a page of n records costs n full scans.
     */
    public boolean containsRecord(String recordId) {
        if (recordId == null) return false;
        for (VoiceTranslationInfo info : translationList) {
            if (info.getServerId() != null && recordId.equals(info.getServerId())) {
                return true;
            }
            if (info.getRecordId() != null && recordId.equals(info.getRecordId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, not a copy; changes made through it change what the adapter shows.
     */
    public List<VoiceTranslationInfo> getHotWords() {
        return hotWords;
    }

    public List<VoiceTranslationInfo> getTranslationList() {
        return translationList;
    }

    private long getLastHotWordsTime() {
        // Returns 0 when no fetch time has been stored yet.
        return preferences.getLong("key_last_hot_words_time", 0L);
    }

    private boolean shouldRefreshHotWords() {
        // Loads the stored time once, then allows a refresh only when strictly more than 10
        // seconds have passed. Example: after a fetch at 100000 ms, 110001 ms is allowed but
        // 110000 ms is refused. A stored 0 always allows a refresh.
        if (lastHotWordsTime == 0) {
            lastHotWordsTime = getLastHotWordsTime();
        }
        return System.currentTimeMillis() - lastHotWordsTime > 10000L;
    }

    private void scheduleInputStat() {
        // Debounce: removing the pending post before reposting keeps at most one statistic
        // scheduled, 600 ms after the latest change.
        handler.removeCallbacks(statRunnable);
        handler.postDelayed(statRunnable, 600);
    }

    /**
     * 获取热词
     */
    public void fetchHotWords() {
        // Throttled to one attempt per 10 seconds. The time is saved before the in-flight check,
        // so even a call skipped because a fetch is still running starts a new 10-second window.
        if (!shouldRefreshHotWords()) {
            return;
        }
        Log.d("TextTranslateFragment", "getHotWords");
        saveHotWordsTime(System.currentTimeMillis());
        if (isFetchingHotWords) {
            return;
        }
        isFetchingHotWords = true;
        if (hotWords == null) {
            hotWords = new ArrayList<>();
        }


        GetHotWordsRequest request = new GetHotWordsRequest();
        request.param = new GetHotWordsRequest.Params();

        TransRequestManager.getInstance().sendRequest(request, "trans",
                "getHotWords", new ApiCallback<HotWordsResponse>() {
            @Override
            public void onFailure(ApiException e) {
                isFetchingHotWords = false;
            }

            @Override
            public void onSuccess(HotWordsResponse hotWordsResponse, ApiResponse apiResponse) {
                LogUtil.logInfo("HotWordsResponse", "hotWordsResponse   " + hotWordsResponse);
                // A null response or missing list leaves the current hot words and translationList
                // untouched.
                if (hotWordsResponse != null && hotWordsResponse.data != null && hotWordsResponse.data.hotWordList != null) {
                    LogUtil.logInfo("HotWordsResponse", "hotWordsResponse in side   " + hotWordsResponse);
                    List<HotWordsResponse.HotWord> hotWordList = hotWordsResponse.data.hotWordList;
                    LogUtil.logInfo("testtttttttttt", "remove before " + translationList.size());
                    // The old hot words fill the front of translationList, so removing index 0
                    // hotWords.size() times drops exactly them. Example: 3 old and 5 new words
                    // turn [h1, h2, h3, type-4 row, …] into [n1 … n5, type-4 row, …].
                    if (hotWords.size() > 0) {
                        for (int i = 0; i < hotWords.size(); i++) {
                            translationList.remove(0);
                        }
                        hotWords.clear();
                    }
                    for (HotWordsResponse.HotWord hotWord : hotWordList) {
                        VoiceTranslationInfo info = new VoiceTranslationInfo();
                        info.setItemType(3);
                        info.setSrcWords(hotWord.hotWord);
                        info.setTarWords(hotWord.transText);
                        info.setFromLanguage(hotWord.srcLang);
                        info.setToLanguage(hotWord.targetLang);
                        hotWords.add(info);
                    }

                    LogUtil.logInfo("hotWordList", "hotWordList  " + hotWords.size());
                    // The new words go back in at the front, keeping hotWords and the head of
                    // translationList in step.
                    translationList.addAll(0, hotWords);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Cleared on every success callback, including responses that carried no list.
                isFetchingHotWords = false;
            }
        });
    }

    /**
     * Returns true when it used the back press to close the result panel, and false before the
     * views exist or when the history panel is already showing, leaving back handling to the
     * caller. An in-flight translation is abandoned by clearing the flag and the listener that
     * translate registered, so a new translation can start at once.
     */
    public boolean handleBackPress() {
        if (!isViewCreated) {
            return false;
        }
        if (contentLayout.getVisibility() != View.GONE) {
            if (isTranslating) {
                isTranslating = false;
                translationManager.clearTtsListener();
            }
            clearInput();
            return true;
        }
        return false;
    }

    /**
     * Drops every record row while keeping the leading rows — four when hot words exist, one
     * otherwise — resets the cursor and returns to the history view. The loop removes at a fixed
     * index until the list shrinks to it: with hot words and 7 rows, index 4 is removed three
     * times, leaving 4.
     */
    public void clearHistory() {
        if (hotWords.size() > 0) {
            for (int i = 4; i < translationList.size();) {
                int position = i;
                LogUtil.logInfo("TextTranslateFragment", "TextFragment list info:" + translationList.get(position));
                translationList.remove(position);
                i--;
                i++;
            }
        } else {
            for (int i = 1; i < translationList.size();) {
                int position = i;
                LogUtil.logInfo("TextTranslateFragment", "TextFragment list info:" + translationList.get(position));
                translationList.remove(position);
                i--;
                i++;
            }
        }
        // Resetting the cursor makes the next fetch start again from the first page.
        lastRecordId="0";
        adapter.notifyDataSetChanged();
        clearInput();
    }

    /**
     * EventBus delivers each ModuleInfo to both subscriber methods here on the main thread; this
     * one acts only on index 2. A count of -1 clears all history; otherwise one row goes at
     * deletePosition + 1, the added one stepping over the leading type-4 row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangeEvent(ModuleInfo event) {
        if (event.getIndex() == 2) {
            LogUtil.logInfo("TextTranslateFragment", "VoiceTransltateFragment notifyDataChangeEvent ");
            if (event.getCount() == -1) {
                clearHistory();
            } else {
                LogUtil.logInfo("IFLYTEK_Trans", "event.deletePosition" + event.deletePosition);
                translationList.remove(event.deletePosition + 1);
                adapter.notifyItemRemoved(event.deletePosition + 1);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // translationManager is assigned here, after onCreateView; stopPlayback's null check
        // covers calls made before this point.
        super.onActivityCreated(savedInstanceState);
        permissions = new RxPermissions(this);
        translationManager = TranslationManager.getInstance();
    }

    /**
     * Copy and enlarge fall through to one shared statistic with their action value; collect and
     * share return early, collect having sent its own event. An empty result or a null currentInfo
     * ends copy or enlarge with no statistic.
     */
    @Override
    public void onClick(View v) {
        String trackValue = "";
        switch (v.getId()) {
            case R.id.text_translate_result_cpoy_layout:
                if (!TextUtils.isEmpty(resultText.getText().toString())) {
                    CommonUtils.copyToClipboard(getContext(), resultText.getText().toString());
                    trackValue = "2";
                } else
                    return;
                break;
            case R.id.text_translate_result_enlarge_layout:
                if (currentInfo != null) {
                    CommonUtils.openFullScreenText(getContext(), currentInfo.getTarWords());
                    trackValue = "1";
                } else
                    return;
                break;
            case R.id.text_translate_result_collect_layout:
                // Reported before the login check, so taps are counted even when no user is logged
                // in.
                StatisticManager.reportEventWithParam("FT02011", "d_action", "3");
                String uerToken = AppPrefs.ensureEditor().getString(AppConfig.userIdKey, "");
                // An empty stored user id means no login: a dialog offers the login screen instead
                // of collecting.
                if (TextUtils.isEmpty(uerToken)) {
                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, WXLoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    };
                    CommonUtils.showSingleButtonDialog(activity, "登录后才能收藏", "", okListener, "不了", "去登录");
                } else {
                    // Optimistic toggle: state and icon change before the request, and the
                    // listener flips both back on failure. Example: an uncollected result becomes
                    // collected and "ADD" is sent; if that fails, isCollected returns to false and
                    // the outline icon comes back.
                    isCollected = !isCollected;
                    if (!isCollected) {
                        StatisticManager.reportEvent("FT03009");
                    }
                    /*ADD:添加收藏 ;DELETE:取消收藏*/
                    String operate = isCollected ? "ADD" : "DELETE";
                    if (isCollected) {
                        collectIcon.setImageResource(R.mipmap.ico_shoucang_sel);
                    } else {
                        collectIcon.setImageResource(R.drawable.ico_shoucang_nor_text);
                    }
                    CommonUtils.CollectListener listener = new CommonUtils.CollectListener() {
                        @Override
                        public void onCollectResult(String recordId, boolean isSuccess) {
                            if (isSuccess) {
                                ToastUtils.showCustomToast(activity, "收藏成功", Toast.LENGTH_SHORT);
                            } else {
                                isCollected = !isCollected;
                                if (isCollected) {
                                    collectIcon.setImageResource(R.mipmap.ico_shoucang_sel);
                                } else {
                                    collectIcon.setImageResource(R.drawable.ico_shoucang_nor_text);
                                }
                            }
                        }

                    };
                    CommonUtils.operateCollect(listener, operate, null, currentInfo);
                }
                return;
            case R.id.text_translate_result_share_layout:
                LogUtil.logInfo("TextTranslateFragment", "currentTextTranslationInfo" + currentInfo);
                // currentInfo may be null here; the sheet's listener refuses null records and
                // those without a server id.
                shareResult(currentInfo);
                return;
            default:
                return;
        }
        StatisticManager.reportEventWithParam("FT02011", "d_action", trackValue);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: activity must be set before initViews and initHistoryList use it,
        // initHistoryList needs the views initViews found, and isViewCreated is set last to enable
        // handleBackPress.
        rootView = inflater.inflate(R.layout.fragment_text_translate, container, false);
        activity = (MainActivity) getActivity();
        initViews();
        initHistoryList();
        isViewCreated = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, detaches the translation listener and disables
        // handleBackPress.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        translationManager.clearTtsListener();
        isViewCreated = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logInfo("text_fragment", "onPause   ");
        // Audio stops whenever the fragment leaves the foreground.
        stopPlayback();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startTransTextFromMain(ModuleInfo event) {
        // Starts a translation requested elsewhere through EventBus index 7, using the event's
        // languages with the current input; an empty box ignores the event.
        if (event.index != 7) {
            return;
        }
        if (TextUtils.isEmpty(inputEdit.getText().toString())) {
            return;
        }
        translate(event.srcLanguage, event.tarLanguage, false);
    }

    /**
     * Row tap callback; the position it carries is used as an index into translationList by
     * selectItem.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
