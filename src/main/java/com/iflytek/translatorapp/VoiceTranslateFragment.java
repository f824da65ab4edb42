/*
 * Runs the voice-translation screen. Holding one of two language buttons records speech through
 * the shared TranslationManager. The listener callbacks then add, update or remove a row in
 * recordList, which the RecyclerView adapter displays. Each recording appends currentRecord at the
 * end and keeps its index in currentPosition, while pull-to-refresh calls requestTransRecords,
 * whose addRecords prepends older server records and shifts that index. isRecording and the
 * Boolean view tags on the two buttons coordinate press, release and callback handling, and a
 * helper thread with timeHandler stops recording after 60 seconds. onCreateView must run initViews
 * before initAdapter, and network callbacks check isAdapterReady before touching views.
 */
package com.iflytek.translatorapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.dialog.popup.LoggedTipPopup;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.networkhandle.request.GetTransRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.GetTransRecordResponse;
import com.iflytek.translatorapp.translation.LanguageCodes;
import com.iflytek.translatorapp.translation.TranslationListener;
import com.iflytek.translatorapp.translation.TranslationManager;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.CommonUtils;
import com.iflytek.translatorapp.util.MicrophoneUtils;
import com.iflytek.translatorapp.util.NetworkUtils2;
import com.iflytek.translatorapp.util.PermissionManager;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.db.manager.VoiceTranslationRepository;
import com.iflytek.translatorapp.manager.TranslationRecordManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VoiceTranslateFragment用于实现语音翻译功能。
 */
public class VoiceTranslateFragment extends Fragment {
    //Record列表处理变量
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Static, so every instance of this fragment shares it; created in initAdapter and read by the
     * network and translation callbacks.
     */
    private static VoiceTranslateAdapter adapter;
    /**
     * Static and public; onCreateView stores the fragment's manager here.
     */
    public static FragmentManager fragmentManager;
    /**
     * Buttons for the two directions: long-pressing cnToOtherLayout records with scope 1 and
     * otherToCnLayout with scope 2. Each carries a Boolean tag that is true only while it owns the
     * running recording.
     */
    private FrameLayout otherToCnLayout;
    private FrameLayout cnToOtherLayout;
    private View emptyView;

    //语音翻译相关变量
    private TranslationManager translationManager;
    /**
     * Row being recorded; created on each successful long press, appended to recordList by
     * onRecordingChanged and filled in by the later callbacks.
     */
    private VoiceTranslationRecord currentRecord;

    /**
     * Application context set in onCreateView and used for toasts and repository calls.
     */
    private Context context;
    public MainActivity mainActivity;
    public LoggedTipPopup remindPopup;
    
    private TextView srcLangText;
    private TextView tarLangText;

    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private View headerView;
    /**
     * Index in recordList of the row being recorded; -1 before any row is added, and reset to -1
     * by clearRecords.
     */
    public int currentPosition = -1;
    /**
     * Copy of the last non-empty server page, replaced on each such response before addRecords
     * converts it.
     */
    public List<GetTransRecordResponse.TranslationRecord> translationRecords = new ArrayList<>();
    /**
     * True from a successful long press until a callback ends the recording; blocks new long
     * presses and makes canStartRecord consume the touch.
     */
    public boolean isRecording = false;

    private RxPermissions rxPermissions = null;
    /**
     * Record id of the last new record taken from a server response, sent with the next request;
     * starts empty and clearRecords sets it to "0".
     */
    private String  lastRecordId = "";
    private List<VoiceTranslationRecord> recordList = new ArrayList<>();
    private int langIndex = 1;
    /**
     * Guards removal of the current row so that, when several ending callbacks fire for one
     * recording, recordList.remove(currentPosition) runs once; cleared when onRecordingChanged
     * inserts a new row.
     */
    private boolean isCurrentRemoved = false;
    /**
     * True until the first non-empty page arrives; chooses the scroll target in onSuccess.
     */
    private boolean isFirstLoad = true;
    /**
     * Highlighted row exposed through getHighlightPosition; set when a recording completes and
     * moved along with currentPosition when older records are prepended.
     */
    private int highlightPosition = -1;
    /**
     * Set by initAdapter; the network callbacks skip all view work while it is false.
     */
    private boolean isAdapterReady = false;
    /**
     * Wall-clock start of the current recording, read by the timer thread.
     */
    private long recordStartTime = 0;
    Thread timeCountThread ;
    /**
     * Loop flag of timeCountThread; cleared by the thread itself at the 60-second limit or by
     * message 2.
     */
    private boolean isTimingCount = false;
    /**
     * Created without an explicit looper, so it handles messages on the thread that constructs the
     * fragment. Message 1 means the 60-second limit passed and stops the recording; message 2
     * means the speaking state changed and only stops the timer.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if(translationManager != null)
                    {
                        translationManager.stopRecord();
                    }
                    if(null != timeCountThread && !timeCountThread.isInterrupted())
                    {
                        timeCountThread.interrupt();
                    }
                    break;
                case 2:
                    isTimingCount = false;
                    // Clearing the flag before interrupting makes the woken thread leave its loop
                    // instead of sleeping again.
                    if(null != timeCountThread && !timeCountThread.isInterrupted())
                    {
                        timeCountThread.interrupt();
                    }
                    break;
            }
        }
    };

    /**
     * The adapter is not ready until onCreateView has run initAdapter.
     */
    public VoiceTranslateFragment() {
        isAdapterReady = false;
    }

    // 录音超过60秒后通知handler停止录音
    private void startTimeCount()
    {
        // Each call starts a fresh thread and replaces the timeCountThread reference;
        // onRecordingChanged calls this once per callback.
        isTimingCount = true;
        recordStartTime = System.currentTimeMillis();
        timeCountThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls once a second. With the start at t=0, a check at 59.5 s still sleeps, and
                // the next check at 60.5 s finds time >= 60000 and asks the handler to stop, so
                // the limit can fire up to about a second late.
                while(isTimingCount)
                {
                    LogUtil.logInfo("timeCountThread","needRecordTimeCount   " + isTimingCount);
                    try {
                        long time =  System.currentTimeMillis() - recordStartTime;
                        if( time < 60 * 1000)
                        {
                            Thread.sleep(1000);
                        }
                        else
                        {
                            isTimingCount = false;
                            timeHandler.sendEmptyMessage(1);
                            break;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt from timeHandler lands here, and the loop then rechecks
                        // isTimingCount.
                        e.printStackTrace();
                    }
                }
            }
        });
        timeCountThread.start();
    }
    /**
     * Looks up the views, sets up pull-to-refresh and wires the press and release handlers of both
     * direction buttons; must run before initAdapter, which needs recyclerView.
     */
    @SuppressLint({"ResourceType","ClickableViewAccessibility"})
    private void initViews() {
        emptyView = rootView.findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.voice_translate_list_recycler_view);
        swipeRefreshLayout = (SuperSwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        translationRecords = new ArrayList<>();
        HashMap<String, Integer> dimen = new HashMap<>();
        dimen.put("top_decoration", 50);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dimen));
        otherToCnLayout = rootView.findViewById(R.id.othertocnframelayout);
        cnToOtherLayout = rootView.findViewById(R.id.cntootherframelayout);
        srcLangText = rootView.findViewById(R.id.tv_src_lang);
        tarLangText = rootView.findViewById(R.id.tv_tar_lang);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        // Only pull-down refresh is enabled, so older records arrive through the header pull.
        swipeRefreshLayout.setLoadMore(false);
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Without permissions the spinner stops at once and permissions are requested
                // instead of loading.
                if(!PermissionManager.hasPermissions(mainActivity,PermissionManager.requiredPermissions))
                {
                    swipeRefreshLayout.setRefreshing(false);
                    PermissionManager.getInstance().requestPermissions(mainActivity,PermissionManager.requiredPermissions);
                }
                else if(adapter.getLoadState() == 2 )
                {
                    // Reached only when the load state is 2, the value that completed requests set
                    // in onSuccess and onFailure; offline, the spinner just stops.
                    if(NetworkUtils2.isNetworkConnected(mainActivity) ==true )
                    {

                        // Starts the header animation; onSuccess or onFailure stops it once the
                        // adapter is ready.
                        ImageView imageView = headerView.findViewById(R.id.header_anim_imv);
                        ((AnimationDrawable)(imageView.getDrawable())).start();
                        requestTransRecords();
                    }
                    else
                    {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

            }

            @Override
            public void onPullEnable(boolean b) {

            }

            @Override
            public void onPullDistance(int i) {

            }
        });

        cnToOtherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Short taps never record; outside a recording they only remind the user to hold
                // the button.
                if(isRecording)
                {
                    return;
                }
                ToastUtils.showToast(mainActivity, "请按住说话", Toast.LENGTH_SHORT);
            }
        });
        otherToCnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isRecording)
                {
                    return;
                }
                ToastUtils.showToast(mainActivity, "请按住说话", Toast.LENGTH_SHORT);
            }
        });
        cnToOtherLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(isRecording)
                {
                    return true;
                }
                // Stops any playback in the list before recording starts.
                stopAdapterAudio();
                CommonUtils.vibrate();
                // Offline, only a toast is shown. If the microphone is unavailable nothing starts
                // either, but the event below is still reported and the long press is consumed.
                if(NetworkUtils2.isNetworkConnected(context) == false)
                {
                    ToastUtils.showToast(context, "网络问题\n请检查设置", Toast.LENGTH_SHORT);
                } else if (MicrophoneUtils.isMicrophoneAvailable()) {
                    currentRecord = new VoiceTranslationRecord();
                    Log.w("ACME_Trans_VoTrFrag","info:" + currentRecord);
                    currentRecord.setScope(1);
                    // Scope 1 stores srcLanVoiceCode as userLang; addRecords gives server records
                    // scope 1 when srcLang equals useLang, matching this.
                    currentRecord.setFromLanguage(mainActivity.srcLanVoiceCode);
                    currentRecord.setToLanguage(mainActivity.desLanVoiceCode);
                    currentRecord.setUserLang(mainActivity.srcLanVoiceCode);
                    LogUtil.logInfo("ACME_Trans_VoTrFrag","CnToOhter:" + mainActivity.srcLanVoiceCode);
                    // Records from srcVoiceCode to tarVoiceCode; the row appears only when
                    // onRecordingChanged reports speaking.
                    translationManager.startRecord(mainActivity.srcVoiceCode, mainActivity.tarVoiceCode);
                    isRecording = true;
                    // Marks this button as owner of the recording, so the other button's release
                    // handler does not stop it.
                    cnToOtherLayout.setTag(true);
                    otherToCnLayout.setTag(false);
                    updateRecordingState();
                }
                StatisticManager.reportEvent("FT06001");
                return true;
            }
        });

        cnToOtherLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true from onTouch consumes the event, so the view's own click and
                // long-click handling does not run for it.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        StatisticManager.reportEventWithParam("FT01002", "d_language", "0");
                        // canStartRecord returns true only while a recording is already running,
                        // which swallows the press; otherwise the press reaches the view and can
                        // become a long click.
                        return canStartRecord();
                    }
                    case MotionEvent.ACTION_UP: {
                        Object object = otherToCnLayout.getTag();
                        // flag is true unless the other button holds the recording. Example: after
                        // a long press here, otherToCnLayout's tag is false, so releasing stops
                        // the recording; if otherToCnLayout started it, its tag is true and this
                        // release is ignored.
                        boolean flag =  object == null ? true : !((boolean)object);
                        if(flag)
                        {
                            LogUtil.logInfo("setOnTouchListener","cnToOtherLayout  stopRecord event   ");
                            translationManager.stopRecord();
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false lets the view finish its normal handling of the event.
                return false;
            }
        });

        otherToCnLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(isRecording)
                {
                    return true;
                }
                stopAdapterAudio();
                CommonUtils.vibrate();
                // This direction checks connectivity through getNetworkType, where a type of -1
                // counts as offline.
                if (NetworkUtils2.getNetworkType(TranslatorApplication.getInstance()) == -1) {
                    ToastUtils.showToast(context, "网络问题\n请检查设置", Toast.LENGTH_SHORT);
                } else if (MicrophoneUtils.isMicrophoneAvailable()) {
                    currentRecord = new VoiceTranslationRecord();
                    // Scope 2 records speech from tarVoiceCode into srcVoiceCode and stores
                    // desLanVoiceCode as userLang.
                    currentRecord.setScope(2);
                    currentRecord.setFromLanguage(mainActivity.srcLanVoiceCode);
                    currentRecord.setToLanguage(mainActivity.desLanVoiceCode);
                    currentRecord.setUserLang(mainActivity.desLanVoiceCode);
                    LogUtil.logInfo("ACME_Trans_VoTrFrag","otherToCn:" + mainActivity.desLanVoiceCode);
                    translationManager.startRecord(mainActivity.tarVoiceCode, mainActivity.srcVoiceCode);
                    isRecording = true;
                    otherToCnLayout.setTag(true);
                    cnToOtherLayout.setTag(false);
                    updateRecordingState();
                }
                StatisticManager.reportEvent("FT06001");
                return true;
            }
        });

        otherToCnLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtil.logInfo("setOnTouchListener","otherToCnLayout  event   " + motionEvent.getAction());
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        StatisticManager.reportEventWithParam("FT01002", "d_language", "1");
                        return canStartRecord();
                    }
                    case MotionEvent.ACTION_UP: {
                        Object object = cnToOtherLayout.getTag();
                        // Mirror of the rule on cnToOtherLayout: this release stops recording
                        // unless cnToOtherLayout holds it.
                        boolean flag =  object == null ? true : !((boolean)object);
                        if(flag)
                        {
                            LogUtil.logInfo("setOnTouchListener","otherToCnLayout  stopRecord event   ");
                            translationManager.stopRecord();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Creates the static adapter with recordList and this fragment, shows emptyView when there are
     * no rows, and sets isAdapterReady so network callbacks may touch the views.
     */
    private void initAdapter() {
        adapter = new VoiceTranslateAdapter(recordList, this);
        recyclerView.setAdapter(adapter);
        if (recordList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        isAdapterReady = true;
    }

    /**
     * Returns true only when the activity exists, permissions are granted and a recording is
     * running, showing a please-wait toast; missing permissions trigger a request and return
     * false.
     */
    private boolean canStartRecord() {
        if (mainActivity != null) {
            if(!PermissionManager.hasPermissions(mainActivity,PermissionManager.requiredPermissions))
            {
                PermissionManager.getInstance().requestPermissions(mainActivity,PermissionManager.requiredPermissions);
                return false;
            }
            if(isRecording)
            {
                ToastUtils.showToast(context, "正在翻译，请稍后", Toast.LENGTH_SHORT);

                return true;
            }
        }
        return false;
    }

    /**
     * Pushes isRecording to MainActivity. Called after each change of the flag, except in onError,
     * where it runs only the first time the row is removed.
     */
    private void updateRecordingState() {
        mainActivity.setRecordingState(isRecording);
    }

    /**
     * Inflates the pull header without a parent and keeps it in headerView so the refresh handlers
     * can start and stop its animation.
     */
    private View createHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.voice_translate_header_view_new, null);
        return headerView;
    }

    public List<VoiceTranslationRecord> getRecordList() {
        return recordList;
    }

    public void setHighlightPosition(int position)
    {
        highlightPosition = position;
    }
    public void setLangLabels(String src, String tar) {
        srcLangText.setText(src);
        tarLangText.setText(tar);
    }

    /**
     * Converts server records to rows and prepends them, skipping those containsRecord already
     * finds. The batch is reversed first, so a response [A, B, C] with none known becomes [C, B,
     * A] ahead of the existing rows, and lastRecordId ends as C, the last new record in response
     * order. A null list leaves recordList unchanged.
     */
    public  void addRecords(List<GetTransRecordResponse.TranslationRecord> list)
    {
        List<VoiceTranslationRecord> mList = new ArrayList<>();
        if(list != null)
        {
            for(int i = 0 ;i < list.size() ;i++)
            {
                if(containsRecord(list.get(i).recordId))
                {
                    LogUtil.logInfo("ACME_Trans_VoTrFrag","translationRecordList have repeat info from server");
                }
                else
                {
                    VoiceTranslationRecord info = new VoiceTranslationRecord();
                    info.setSrcAudioUrl(list.get(i).srcAudioUrl);
                    info.setTarAudioUrl(list.get(i).ttsAudioUrl);
                    info.setSrcWords(list.get(i).iatText);
                    info.setTarWords(list.get(i).transText);
                    info.setServerId(list.get(i).id);
                    info.setSynced(list.get(i).isCollect);
                    info.setToLanguage(list.get(i).targetLang);
                    // createTime is parsed by CommonUtils.parseDateTime and boxed through
                    // Long.valueOf.
                    info.setSrcTime(Long.valueOf(CommonUtils.parseDateTime(list.get(i).createTime)));
                    LogUtil.logInfo("VoiceTranslationInfo xxxx ",list.get(i).useLang);
                    info.setFromLanguage(list.get(i).srcLang);
                    info.setScene(list.get(i).scene);
                    info.setRecordId(list.get(i).recordId);
                    // Scope 1 when the record's source language is the user's language, else 2,
                    // matching the scopes set by the two long-press handlers.
                    info.setScope(list.get(i).srcLang.equals(list.get(i).useLang)? 1:2);
                    // Every server-loaded row gets mode 4, while live rows use modes 1 to 3.
                    info.setMode(4);

                    mList.add(info);
                    lastRecordId = list.get(i).recordId;
                }
            }

        }

        Collections.reverse(mList);
        recordList.addAll(0,mList);
        mList.clear();
    }

    /**
     * Matches the id against both serverId and recordId of every row, so a server record whose
     * recordId equals an existing row's serverId counts as present; null never matches.
     */
    public boolean containsRecord(String recordId) {
        if (recordId == null) {
            return false;
        }
        for (VoiceTranslationRecord recordInfo : recordList) {
            if ((recordInfo.getServerId() != null && recordId.equals(recordInfo.getServerId())) ||
                    (recordInfo.getRecordId() != null && recordId.equals(recordInfo.getRecordId()))) {
                return true;
            }
        }
        return false;
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Requests records from trans/getRecord for the stored user id, passing lastRecordId along;
     * the callbacks do view work only when isAdapterReady.
     */
    public void requestTransRecords()
    {
        LogUtil.logInfo("ACME_Trans_VoTrFrag","getTransRecord");
        // An absent user id is sent as an empty string.
        String mUserId = AppPrefs.ensureEditor().getString(AppConfig.userIdKey, "");
        String mVoiceType = AppConfig.voiceType;
        GetTransRecordRequest transRecordRequest = new GetTransRecordRequest();
        transRecordRequest.param = new GetTransRecordRequest.Params(mVoiceType,mUserId,"20",lastRecordId,"MORE");
        LogUtil.logInfo("ACME_Trans_VoTrFrag","request:" + transRecordRequest.toString());
        TransRequestManager.getInstance().sendRequest(transRecordRequest, "trans", "getRecord", new com.iflytek.drip.apigateway.callback.ApiCallback<GetTransRecordResponse>() {
            @Override
            public void onSuccess(GetTransRecordResponse result, com.iflytek.drip.apigateway.response.ApiResponse apiResponse) {
                LogUtil.logInfo("ACME_Trans_VoTrFrag","onSuccess");
                if(result == null)
                {
                    if(isAdapterReady)
                    {
                        adapter.setLoadState(2);
                    }

                }
                else
                {
                    // An empty or missing list takes the else branch, which only logs; it neither
                    // sets the load state nor scrolls, though the spinner is still stopped below.
                    if(result != null && result.data != null && result.data.list != null && result.data.list.size() > 0)
                    {
                        LogUtil.logInfo("ACME_Trans_VoTrFrag","getTransRecordResponse:" + result.data.list);
                        translationRecords.clear();
                        translationRecords.addAll(result.data.list);
                        View topView = null;
                        int topOffset = -1;
                        LinearLayoutManager layoutManager = null;
                        if(isAdapterReady)
                        {
                            RecyclerView.LayoutManager layoutManager1 = recyclerView != null ? recyclerView.getLayoutManager() : null;
                            layoutManager = layoutManager1 != null ? (LinearLayoutManager) layoutManager1 : null;
                            // Bottom edge of the first visible child before new rows arrive, used
                            // as the scroll offset for later pages; a child with top -30 and
                            // height 120 gives 90.
                            topView = layoutManager != null ? layoutManager.getChildAt(0) : null;
                            topOffset = topView != null ? topView.getTop() + topView.getHeight() : -1;
                        }
                        // Older records are inserted at index 0, which pushes the row being
                        // recorded down. The shift uses the number of rows actually inserted, so
                        // currentPosition 5 with 20 records inserted becomes 25.
                        int sizeBeforeAdd = recordList.size();
                        addRecords(translationRecords);
                        if(isRecording)
                        {
                            currentPosition += recordList.size() - sizeBeforeAdd;
                            // The highlight follows the moved row.
                            highlightPosition = currentPosition;
                        }
                        if(isAdapterReady)
                        {
                            // Counts every record in the response, duplicates included.
                            int currentLastPosition = translationRecords.size();
                            if(adapter == null)
                            {
                                return;
                            }
                            adapter.notifyDataSetChanged();

                            adapter.setLoadState(2);
                            if(layoutManager != null)
                            {
                                if(isFirstLoad)
                                {
                                    LogUtil.logInfo("ACME_Trans_VoTrFrag","currentLastPosition   :    " + currentLastPosition);
                                    // First page: scroll to the last row of that page, so 20
                                    // records give position 19 at offset 0.
                                    layoutManager.scrollToPositionWithOffset(currentLastPosition - 1, 0);

                                    isFirstLoad = false;
                                }
                                else
                                {
                                    // Later pages: with 20 records the target is position 21,
                                    // placed at the saved topOffset.
                                    layoutManager.scrollToPositionWithOffset(currentLastPosition + 1, topOffset);
                                }
                            }
                        }
                    }
                    else
                    {
                        LogUtil.logInfo("ACME_Trans_VoTrFrag","getTransRecordResponse onFailed:");
                    }
                }
                // Runs after the null, empty and non-empty branches, unless the adapter check
                // above has returned early.
                if(isAdapterReady)
                {
                    swipeRefreshLayout.setRefreshing(false);
                    ImageView imageView = headerView.findViewById(R.id.header_anim_imv);
                    ((AnimationDrawable)(imageView.getDrawable())).stop();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                LogUtil.logInfo("ACME_Trans_VoTrFrag","onFailure");
                // Failures before initAdapter, or with missing views, change nothing.
                if(!isAdapterReady)
                {
                    return;
                }
                if(swipeRefreshLayout == null || headerView == null || adapter == null)
                {
                   return;
                }
                swipeRefreshLayout.setRefreshing(false);
                ImageView imageView = headerView.findViewById(R.id.header_anim_imv);
                ((AnimationDrawable)(imageView.getDrawable())).stop();
                // Re-arms pull-to-refresh before the connectivity check, so offline failures also
                // allow the next pull.
                adapter.setLoadState(2);
                if(adapter == null)
                {
                    return;
                }
                if(NetworkUtils2.isNetworkConnected(TranslatorApplication.getInstance()))
                {
                    adapter.setLoadState(2);
                    if(adapter != null)
                    {
                        adapter.setLoadState(2);
                    }
                    // Only when a network is available are the response headers, status code and
                    // message logged.
                    for (Map.Entry<String, String> entry : e.getApiResponse().getHeaders().entrySet()) {
                        LogUtil.logInfo("ACME_Trans_VoTrFrag",entry.getKey() + ": " + entry.getValue());
                    }
                    LogUtil.logInfo("ACME_Trans_VoTrFrag","onFailure error code: " + e.getStatusCode() + "error message: " + e.getErrorMessage());
                }
                else
                {
                    return;
                }
            }
        });

    }

    /**
     * Empties the list, sets lastRecordId to "0" so the next request sends that, and sets
     * currentPosition to -1 so no row counts as current.
     */
    public void clearRecords() {
        recordList.clear();
        adapter.notifyDataSetChanged();
        if (recordList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        lastRecordId = "0";
        currentPosition = -1;
    }

    /**
     * Does nothing before initAdapter has created the adapter.
     */
    public void stopAdapterAudio()
    {
        if(adapter != null)
        {
            adapter.stopPlayback();
        }
    }


    /**
     * Receives ModuleInfo events on the main thread and acts only for index 1: a count of -1
     * clears every row, any other count removes the row at that index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN )
    public void notifyDataChangeEvent(ModuleInfo info)
    {
        if(info.getIndex() == 1)
        {
            LogUtil.logInfo("ACME_Trans_VoTrFrag","VoiceTransltateFragment notifyDataChangeEvent ");
            if(info.getCount() == -1)
            {
                recordList.clear();
                adapter.notifyDataSetChanged();
            }
            else
            {
                recordList.remove(info.count);
                adapter.notifyItemRemoved(info.count);
            }
            if (recordList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            LogUtil.logInfo("notifyDataChangeEvent","notifyDataChangeEvent  ");
        }
    }
    /**
     * Binds to the hosting MainActivity, shows the language labels and installs the translation
     * listener, whose callbacks drive the row at currentPosition through recording, recognition,
     * translation and completion.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        translationManager = TranslationManager.getInstance();
        //语言初始化
        setLangLabels(LanguageCodes.nativeNames.get(mainActivity.desLanVoiceCode),LanguageCodes.nativeNames.get(mainActivity.srcLanVoiceCode));
        // The listener belongs to the shared TranslationManager; onDestroy clears it.
        translationManager.setResultListener(new TranslationListener() {
            @Override
            public void onFinish() {
                Log.d("ACME_Trans_VoTrFrag", "onComplete");
                // Stamps time, scene and user id, then inserts currentRecord; onSentence writes
                // the same object back with update.
                currentRecord.setSrcTime(System.currentTimeMillis());
                currentRecord.setScene("VOICE");

                currentRecord.setUserId(AppPrefs.ensureEditor().getString(AppConfig.userIdKey,""));

                VoiceTranslationRepository.insert(context, currentRecord);
                Log.w("ACME_Trans_VoTrFrag","info:" + currentRecord);
            }

            @Override
            public void onError(int errCode, Throwable e) {
                Log.w("ACME_Trans_VoTrFrag","onError，code:" + errCode, e);

                ToastUtils.showToast(context, "翻译出错\n请稍后再试", Toast.LENGTH_SHORT);
                isRecording = false;
                otherToCnLayout.setTag(false);
                cnToOtherLayout.setTag(false);
                // Only the first ending callback for a recording removes its row and updates
                // MainActivity here; isRecording and the tags are reset every time.
                if(!isCurrentRemoved)
                {
                    updateRecordingState();
                    isCurrentRemoved = true;
                    // Relies on currentPosition still indexing the current row;
                    // requestTransRecords shifts it when older rows are prepended during a
                    // recording.
                    recordList.remove(currentPosition);
                    adapter.notifyItemRemoved(currentPosition);
                    if (recordList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                LogUtil.logInfo("has_show_dialect_before_dialog","mVoiceTranslationInfo.getFromLanguage()   " + currentRecord.getFromLanguage());

            }

            @Override
            public void onResult(String text) {
                Log.d("ACME_Trans_VoTrFrag", "onText:" + text);
                // Empty recognition ends the recording with a toast and removes the row once.
                if(TextUtils.isEmpty(text))
                {
                    ToastUtils.showToast(context, "未识别到内容，请重新说话", Toast.LENGTH_SHORT);
                    isRecording = false;
                    otherToCnLayout.setTag(false);
                    cnToOtherLayout.setTag(false);
                    updateRecordingState();
                    if(!isCurrentRemoved)
                    {
                        isCurrentRemoved = true;
                        recordList.remove(currentPosition);
                        adapter.notifyItemRemoved(currentPosition);
                        if (recordList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
                currentRecord.setSrcWords(text);
                currentRecord.setMode(3);// Translating  mode
                adapter.notifyItemChanged(currentPosition);
                if(currentPosition > 0)
                {
                    adapter.notifyItemChanged(currentPosition - 1);
                }
            }

            @Override
            public void onPartialResult(String transText) {
                Log.d("ACME_Trans_VoTrFrag", "onTranslation:" + transText);
                // An empty translation ends the recording without a toast and removes the row
                // once.
                if(TextUtils.isEmpty(transText))
                {
                    isRecording = false;
                    otherToCnLayout.setTag(false);
                    cnToOtherLayout.setTag(false);
                    updateRecordingState();
                    if(!isCurrentRemoved)
                    {
                        isCurrentRemoved = true;
                        recordList.remove(currentPosition);
                        adapter.notifyItemRemoved(currentPosition);
                        if (recordList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
                currentRecord.setTarWords(transText);
                adapter.notifyItemChanged(currentPosition);
                if(adapter.getItemCount() > 0)
                {
                    // Keeps the newest row in view after each translation update.
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }

            @Override
            public void onRecordingChanged(boolean speaking) {
                Log.d("ACME_Trans_VoTrFrag", "onStartRecord");
                // Starts the 60-second timer on every call, whatever the value of speaking.
                startTimeCount();
                if (speaking) {
                    // A new row re-arms the removal guard, is appended at the end and becomes
                    // currentPosition; with 7 rows it lands at index 7.
                    isCurrentRemoved = false;
                    currentRecord.setMode(1);// record     mode
                    recordList.add(currentRecord);
                    currentPosition = recordList.size() - 1;
                    adapter.notifyItemInserted(currentPosition);
                    recyclerView.scrollToPosition(currentPosition);
                    if(currentPosition > 0)
                    {
                        adapter.notifyItemChanged(currentPosition -1);
                    }
                }
            }

            @Override
            public void onSpeakingChanged(boolean speaking) {
                Log.d("ACME_Trans_VoTrFrag", "onStropRecord");
                // Any speaking change stops the timer thread through message 2.
                timeHandler.sendEmptyMessage(2);
                if (speaking) {
                    currentRecord.setMode(2);
                    adapter.notifyItemChanged(currentPosition);
                } else {
                    // speaking false ends the recording and removes the row once.
                    isRecording = false;
                    otherToCnLayout.setTag(false);
                    cnToOtherLayout.setTag(false);
                    updateRecordingState();
                    if(!isCurrentRemoved)
                    {
                        isCurrentRemoved = true;

                        recordList.remove(currentPosition);
                        adapter.notifyItemRemoved(currentPosition);
                        if (recordList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onSource(String recordPath) {
                Log.d("ACME_Trans_VoTrFrag", "onSaveRecordVoice,filePath:" + recordPath);
                currentRecord.setSrcAudioPath(recordPath);
            }

            @Override
            public void onSentence(String filePath) {
                Log.d("ACME_Trans_VoTrFrag", "onSaveTransVoice,filePath:" + filePath);
                currentRecord.setTarAudioPath(filePath);
                // Writes the record again, now with its target audio path, through
                // VoiceTranslationRepository.update.
                VoiceTranslationRepository.update(context, currentRecord);
                adapter.notifyItemChanged(currentPosition); //Keep the newest UI status
                // The finished row becomes the highlight.
                highlightPosition = currentPosition;
                Log.w("robin","info:" + currentRecord);
                isRecording = false;
                otherToCnLayout.setTag(false);
                cnToOtherLayout.setTag(false);
                updateRecordingState();
                //uploadAudio
                TranslationRecordManager.getInstance(getContext()).startAudioUpload(0, currentRecord.getId());

                LogUtil.logInfo("isDialectLocked","voFragActivity.isDialectLocked   " +mainActivity.dialectLocked);
                // 方言锁定且尚未提示过时弹出分享对话框
                if(mainActivity.dialectLocked  && !AppPrefs.ensureEditor().getBoolean("has_show_dialect_before_dialog",false))
                {
                    // The dialog needs a record whose source language is "cn"; once it has been
                    // shown the preference flag is stored and later completions skip this block.
                    if (currentRecord != null && !TextUtils.isEmpty(currentRecord.getFromLanguage()) && currentRecord.getFromLanguage().equals("cn")) {
                        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                        shareDialogFragment.setShouldPostEvent(true);
                        shareDialogFragment.show(getFragmentManager(), "DialectShareBeforeDialogFragment");
                        mainActivity.languageUpdateStateText.setVisibility(View.VISIBLE);
                        AppPrefs.ensureEditor().putBoolean("has_show_dialect_before_dialog",true);
                        AppPrefs.ensureEditor().apply();
                    }
                }

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views, then the adapter, then scrolls to the bottom; initAdapter sets the
        // adapter on the recyclerView that initViews configured.
        rootView = inflater.inflate(R.layout.fragment_voice_translate, container, false);
        recyclerView = rootView.findViewById(R.id.voice_translate_list_recycler_view);
        context = TranslatorApplication.getInstance();
        initViews();
        fragmentManager = getFragmentManager();
        initAdapter();
        CommonUtils.scrollToBottom(recyclerView, adapter);
        remindPopup = new LoggedTipPopup(context, R.layout.pop_remind_msg);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaches the listener from the shared TranslationManager so its callbacks stop reaching
        // this fragment.
        translationManager.clearResultListener();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
