/*
 * Binds a list of voice translation records to a RecyclerView, picking a layout for each record
 * from its scope: one of two bubble layouts, or a load-more header. Binding shows a recording or
 * translating animation or the finished texts, depending on each record's mode, and also toggles
 * the fragment's empty view. Taps on a bubble's two speaker icons start or stop audio through the
 * TranslationManager singleton. The fields playing, currentItem and currentHolder track the single
 * item that may be playing, and StateListener callbacks redraw the tapped icon on the view's
 * thread. A long press opens a share sheet whose callbacks clear, delete, copy, collect, open full
 * screen or share to WeChat; deletions reach the server through DeleteRecordRequestHelper and the
 * local repository, then post a ModuleInfo event on the default EventBus.
 */
package com.iflytek.translatorapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.db.manager.VoiceTranslationRepository;
import com.iflytek.translatorapp.dialog.ShareSheetFragment;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.networkhandle.api.DeleteRecordRequestHelper;
import com.iflytek.translatorapp.translation.StateListener;
import com.iflytek.translatorapp.translation.TranslationManager;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.CommonUtils;
import com.iflytek.translatorapp.wxapi.ProgressListener;
import com.iflytek.translatorapp.wxapi.WechatShareHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * View types are the records' own scope values: 1 and 2 select the two bubble layouts and 3 the
 * load-more header, so a header is an entry in the same list as the records.
 */
public class VoiceTranslateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Load-more state, read by both setLoadState and onBindViewHolder: 1 shows the spinner with
     * the loading text, 2 hides the spinner with the pull-to-load text, and 3 shows the spinner
     * with the no-new-data text; any other value leaves the header unchanged.
     */
    private int loadState = 2;
    private List<VoiceTranslationRecord> items;
    private VoiceTranslateFragment fragment;
    private DeleteRecordRequestHelper deleteHelper;
    /**
     * The most recently created header holder, kept so setLoadState can update its views without
     * rebinding; it stays null until a scope-3 entry has been laid out.
     */
    private LoadMoreHolder loadingHolder;
    /**
     * True from the moment an icon tap starts playback until that tap is toggled off or a pause,
     * resume or reset callback clears it; stopPlayback acts only while it is true.
     */
    private boolean playing = false;
    /**
     * Holder and record of the playback started last; stopPlayback resets this holder's icons, and
     * onStart animates only while the callback's record equals currentItem.
     */
    private VoiceItemHolder currentHolder;
    private VoiceTranslationRecord currentItem;
    /**
     * Application context, used for repository, clipboard and animation calls so they do not
     * depend on a view's or activity's lifetime.
     */
    private Context getAppContext() {
        return TranslatorApplication.getInstance();
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Inflates the layout for a view type without attaching it to the parent, so the RecyclerView
     * can attach it later; types other than 1, 2 and 3 give null.
     */
    public View createItemView(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (1 == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_translate_item_cn_to_other_new, parent, false);
        } else if (2 == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_translate_item_other_to_cn_new, parent, false);
        } else if (3 == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_translate_load_header, parent, false);
        } else {
            return null;
        }
        return view;
    }
    /**
     * Holder for the load-more header row: a progress bar and a status text, both filled from
     * loadState.
     */
    public class LoadMoreHolder extends RecyclerView.ViewHolder {
        TextView loadText;
        ProgressBar progressBar;
        LoadMoreHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.text_translate_load_progress);
            loadText = (TextView) itemView.findViewById(R.id.text_translate_load_res_tv);
        }
    }
    /**
     * Stores the new state and, when a header holder with both views exists, redraws it at once;
     * the texts per case match onBindViewHolder so both paths show the same header.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        if (null != loadingHolder && null != loadingHolder.progressBar && null != loadingHolder.loadText) {
            switch (this.loadState) {
                case 1:
                    loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    loadingHolder.loadText.setText("加载中");
                    break;
                case 2:
                    loadingHolder.progressBar.setVisibility(View.INVISIBLE);
                    loadingHolder.loadText.setText("下拉加载更多...");
                    break;
                case 3:
                    loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    loadingHolder.loadText.setText("没有新数据");
                    break;
                default:break;
            }
        } else {
            // With no header holder yet, a full rebind lets onBindViewHolder draw the header from
            // the stored state once it is created.
            notifyDataSetChanged();
        }
    }

    /**
     * The adapter keeps the caller's list itself, so records that the fragment adds or removes
     * appear after the next notify call.
     */
    public VoiceTranslateAdapter(List<VoiceTranslationRecord> records, VoiceTranslateFragment fragment) {
        this.items = records;
        this.fragment = fragment;
        deleteHelper = new DeleteRecordRequestHelper();
    }
    @Override
    public int getItemCount() {
        // The count includes header entries, since they live in the same list.
        return items.size();
    }
    @Override
    public int getItemViewType(int position) {
        // The scope of the record at this position doubles as the view type, which
        // onCreateViewHolder and createItemView switch on.
        return items.get(position).getScope();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Shows the empty view only when it is hidden and the list has no entries; otherwise any
        // visible empty view is hidden on every bind.
        if (fragment.getEmptyView().getVisibility() == View.GONE && items.size() == 0) {
            fragment.getEmptyView().setVisibility(View.VISIBLE);
        } else if (fragment.getEmptyView().getVisibility() == View.VISIBLE) {
            fragment.getEmptyView().setVisibility(View.GONE);
        }
        // Header rows redraw from loadState and return early, so none of the bubble logic below
        // runs for them.
        if (holder instanceof LoadMoreHolder) {
            LoadMoreHolder loadHolder = (LoadMoreHolder) holder;
            switch (loadState) {
                case 1:
                    loadHolder.progressBar.setVisibility(View.VISIBLE);
                    loadHolder.loadText.setText("加载中");
                    break;
                case 2:
                    loadHolder.progressBar.setVisibility(View.INVISIBLE);
                    loadHolder.loadText.setText("下拉加载更多...");
                    break;
                case 3:
                    loadHolder.progressBar.setVisibility(View.VISIBLE);
                    loadHolder.loadText.setText("没有新数据");
                    break;
                default:break;
            }
            return;
        }

        // Both texts are set first, whatever the mode; the mode then decides whether the text
        // container or the animation image is visible.
        if (holder instanceof VoiceItemHolder) {
            VoiceItemHolder voiceHolder = (VoiceItemHolder) holder;
            VoiceTranslationRecord item = items.get(position);
            voiceHolder.oriText.setText(item.getSrcWords());
            voiceHolder.resultText.setText(item.getTarWords());
            // Mode 1 shows the recording animation, 2 shows the translating animation until either
            // text arrives, 3 shows the content and stops the animation, and 4 shows the content
            // without touching the animation; other modes leave visibility as the recycled view
            // had it.
            switch (item.getMode()) {
                case 1:
                    voiceHolder.animImage.setVisibility(View.VISIBLE);
                    voiceHolder.contentContainer.setVisibility(View.GONE);
                    // The drawable is picked from the holder's view type, so a type-2 bubble gets
                    // the other_to_cn animation and a type-1 bubble the cn_to_other one.
                    if (voiceHolder.getItemViewType() == 2) {
                        voiceHolder.animImage.setImageResource(R.drawable.other_to_cn_recording_pic_animation);
                    } else if (voiceHolder.getItemViewType() == 1) {
                        voiceHolder.animImage.setImageResource(R.drawable.cn_to_other_recording_pic_animation);
                    }
                    // An animation-list drawable does not run by itself once set, so it is started
                    // explicitly; the instanceof check skips drawables of other kinds.
                    if (null != voiceHolder.animImage.getDrawable() && voiceHolder.animImage.getDrawable() instanceof AnimationDrawable) {
                        AnimationDrawable anim = (AnimationDrawable) voiceHolder.animImage.getDrawable();
                        anim.start();
                    }
                    break;
                case 2:
                    // Mode 2 with both texts empty keeps the animation up; as soon as either the
                    // source or the target words are non-empty, the content is shown instead.
                    if (TextUtils.isEmpty(item.getSrcWords()) && TextUtils.isEmpty(item.getTarWords())) {
                        voiceHolder.animImage.setVisibility(View.VISIBLE);
                        voiceHolder.contentContainer.setVisibility(View.GONE);
                        // The running recording animation is stopped before the image resource is
                        // replaced with the translating one.
                        if (null != voiceHolder.animImage.getDrawable() && voiceHolder.animImage.getDrawable() instanceof AnimationDrawable) {
                            AnimationDrawable anim = (AnimationDrawable) voiceHolder.animImage.getDrawable();
                            anim.stop();
                        }
                        if (voiceHolder.getItemViewType() == 2) {
                            voiceHolder.animImage.setImageResource(R.drawable.other_to_cn_translating_pic_animation);
                        } else if (voiceHolder.getItemViewType() == 1) {
                            voiceHolder.animImage.setImageResource(R.drawable.cn_to_other_translating_pic_animation);
                        }
                        if (null != voiceHolder.animImage.getDrawable() && voiceHolder.animImage.getDrawable() instanceof AnimationDrawable) {
                            AnimationDrawable anim = (AnimationDrawable) voiceHolder.animImage.getDrawable();
                            anim.start();
                        }
                    } else {
                        // Hiding the image alone would leave an animation running off screen, so
                        // it is also stopped here.
                        voiceHolder.animImage.setVisibility(View.GONE);
                        voiceHolder.contentContainer.setVisibility(View.VISIBLE);
                        if (null != voiceHolder.animImage.getDrawable() && voiceHolder.animImage.getDrawable() instanceof AnimationDrawable) {
                            AnimationDrawable anim = (AnimationDrawable) voiceHolder.animImage.getDrawable();
                            anim.stop();
                        }
                    }
                    break;
                // Same as the text-present branch of mode 2: the content is shown and any running
                // animation is stopped.
                case 3:
                    voiceHolder.animImage.setVisibility(View.GONE);
                    voiceHolder.contentContainer.setVisibility(View.VISIBLE);
                    if (null != voiceHolder.animImage.getDrawable() && voiceHolder.animImage.getDrawable() instanceof AnimationDrawable) {
                        AnimationDrawable anim = (AnimationDrawable) voiceHolder.animImage.getDrawable();
                        anim.stop();
                    }
                    break;
                // Unlike mode 3, this branch does not stop an animation that a recycled view may
                // still be running.
                case 4:
                    voiceHolder.animImage.setVisibility(View.GONE);
                    voiceHolder.contentContainer.setVisibility(View.VISIBLE);
                    break;
            }
            // The share button appears only on the last row and only when it has target words; for
            // example, with 5 entries, only position 4 with a non-empty translation shows it.
            if (position == getItemCount() - 1 && !TextUtils.isEmpty(item.getTarWords())) {
                voiceHolder.shareView.setVisibility(View.VISIBLE);
            } else {
                voiceHolder.shareView.setVisibility(View.GONE);
            }
            // The source speaker icon appears when there is a local audio path, an audio URL or
            // source text; INVISIBLE rather than GONE keeps the layout from shifting.
            if (!TextUtils.isEmpty(item.getSrcAudioPath())
                    || !TextUtils.isEmpty(item.getSrcAudioUrl())
                    || !TextUtils.isEmpty(item.getSrcWords())) {
                voiceHolder.oriOprImage.setVisibility(View.VISIBLE);
            } else {
                voiceHolder.oriOprImage.setVisibility(View.INVISIBLE);
            }

            // Same rule for the result icon, using the target path, URL and words.
            if (!TextUtils.isEmpty(item.getTarAudioPath())
                    || !TextUtils.isEmpty(item.getTarAudioUrl())
                    || !TextUtils.isEmpty(item.getTarWords())) {
                voiceHolder.resultOprImage.setVisibility(View.VISIBLE);
                // Plays the result of the item the fragment asked to highlight, once
                if (fragment.getHighlightPosition() == position) {
                    // The highlight is cleared before the click, so a later rebind of this
                    // position does not play it again; performClick runs VoiceItemHolder.onClick,
                    // which starts result playback.
                    fragment.setHighlightPosition(-1);
                    voiceHolder.resultOprImage.performClick();
                }
            } else {
                voiceHolder.resultOprImage.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Opens the long-press share sheet for one record; the view argument is not read.
     */
    private void showItemMenu(int position, View view) {
        if (null == items) {
            return;
        }
        // Out-of-range positions and null entries return before any statistic is reported, so a
        // stale layout position cannot throw here.
        int count = items.size();
        if (position < 0 || position >= count) {
            return;
        }
        if (null == items.get(position)) {
            return;
        }
        StatisticManager.reportEvent("FT01013");
        // The record is captured now, so clear, full screen, copy, collect and delete act on this
        // object even if the list changes later; the two WeChat callbacks instead read items at
        // position when they run.
        final VoiceTranslationRecord record = items.get(position);
        ShareSheetFragment sheet = new ShareSheetFragment();
        sheet.setListener(new ShareSheetFragment.ShareListener() {
            @Override
            public void onEmptyRecord() {
                // Clearing asks for confirmation first; all of the work happens in the dialog's
                // confirm listener.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server record id is used when present. Otherwise the local row's
                        // server id is used when the row has one.
                        String recordVoiceAllIdFromServer = record.getRecordId();
                        if (null != recordVoiceAllIdFromServer) {
                            LogUtil.logInfo("IFLYTEK_Trans", "recordVoiceAllIdFromServer:" +recordVoiceAllIdFromServer);
                            deleteHelper.deleteRecord("VOICE", recordVoiceAllIdFromServer, "ALL");
                        } else if (null != record.getId()) {
                            String voiceIdLocal = VoiceTranslationRepository.getById(getAppContext(), record.getId()).getServerId();
                            if (null != voiceIdLocal) {
                                deleteHelper.deleteRecord("VOICE", voiceIdLocal, "ALL");
                            }
                        }
                        // After the remote request, every local row is deleted, and -1 is posted
                        // in place of a position to signal that the whole list was cleared.
                        VoiceTranslationRepository.deleteAll(getAppContext());
                        EventBus.getDefault().post(new ModuleInfo(1, -1));
                        StatisticManager.reportEventWithParam("FT01014", "d_action", "3");
                    }
                };
                // The dialog buttons are cancel and clear; only the clear button is wired to the
                // listener above.
                CommonUtils.showSingleButtonDialog(fragment.getActivity(), "确认清空翻译记录?", "", listener, "取消", "清空");
            }
            @Override
            public void onFullScreen() {
                // Shows the captured record's target words in the full-screen text view; the
                // d_action value 1 labels this action in statistics.
                String text = record.getTarWords();
                CommonUtils.openFullScreenText(getAppContext(), text);
                StatisticManager.reportEventWithParam("FT01014", "d_action", "1");
            }
            @Override
            public void onWechatFriends() {
                StatisticManager.reportEvent("FT01012");
                // Sharing needs a server id; without one a failure toast is shown and nothing is
                // sent.
                if (TextUtils.isEmpty(items.get(position).getServerId())) {
                    ToastUtils.showToast(fragment.getActivity(), "分享失败\n请稍后再试", Toast.LENGTH_SHORT);
                    return;
                }
                WechatShareHelper.getInstance().shareToWechatFriends(items.get(position), null, VoiceTranslateAdapter.this.fragment.getRecyclerView(), getAppContext());
            }
            @Override
            public void onWechatTimeLine() {
                StatisticManager.reportEvent("FT01012");
                final VoiceTranslationRecord item = items.get(position);
                // Same server-id rule as the friends share; the record read here supplies the
                // source and target words, id and scene for the mini-program share.
                if (TextUtils.isEmpty(item.getServerId())) {
                    ToastUtils.showToast(fragment.getActivity(), "分享失败\n请稍后再试", Toast.LENGTH_SHORT);
                    return;
                }
                AppPrefs.getInstance().getString(AppConfig.userIdKey, "");

                // The progress listener shows the main activity's tip popup while the share
                // content is being generated and dismisses it afterwards.
                WechatShareHelper.getInstance().fetchMiniProgramCodeAndShare(item.getSrcWords(), item.getTarWords(),
                        item.getServerId(), item.getScene(), fragment.getLayoutInflater(), new ProgressListener() {
                            @Override
                            public void hideLoading() {
                                fragment.mainActivity.dismissTipPopup();
                            }
                            @Override
                            public void showLoading() {
                                fragment.mainActivity.showTipPopup("正在生成\n分享内容");
                            }
                        });
            }
            @Override
            public void onCopy() {
                // Copies the target words, not the source words, to the clipboard.
                String text = record.getTarWords();
                CommonUtils.copyToClipboard(getAppContext(), text);
                StatisticManager.reportEventWithParam("FT01014", "d_action", "0");
            }
            @Override
            public void onCollectChanged(boolean collect) {
                // Every toggle is reported with d_action 4, and an un-collect is reported a second
                // time under its own event.
                StatisticManager.reportEventWithParam("FT01014", "d_action", "4");
                if (!collect) {
                    StatisticManager.reportEvent("FT03009");
                }
                // A non-empty stored user id counts as logged in: collect or uncollect is sent as
                // ADD or DELETE; otherwise a dialog offers the WeChat login screen.
                String userId = AppPrefs.getInstance().getString(AppConfig.userIdKey, "");
                if (!TextUtils.isEmpty(userId)) {
                    CommonUtils.operateCollect(null, collect ? "ADD" : "DELETE", record, null);
                } else {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // NEW_TASK is added to the activity intent here.
                            Intent intent = new Intent(fragment.getActivity(), WXLoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            fragment.getActivity().startActivity(intent);
                        }
                    };
                    CommonUtils.showSingleButtonDialog(fragment.getActivity(), "登录后才能收藏~", "", listener, "不了", "去登录");
                }
            }
            @Override
            public void onDelete() {
                // With a server record id, only the remote delete is requested. The local row is
                // deleted only in the getId branch, removed remotely only when it has a server id. The
                // removal event is posted in every case.
                String recordVoiceSingleIdFromServer = record.getRecordId();
                if (null != recordVoiceSingleIdFromServer) {
                    LogUtil.logInfo("IFLYTEK_Trans", "recordVoiceSingleIdFromServer:" + recordVoiceSingleIdFromServer);
                    deleteHelper.deleteRecord("VOICE", recordVoiceSingleIdFromServer, "SINGLE");
                } else if (null != record.getId()) {
                    LogUtil.logInfo("VocieDeleteSingleFromDb", record.toString());
                    String voiceIdLocal = VoiceTranslationRepository.getById(getAppContext(), record.getId()).getServerId();
                    if (null != voiceIdLocal) {
                        deleteHelper.deleteRecord("VOICE", voiceIdLocal, "SINGLE");
                    }
                    VoiceTranslationRepository.deleteById(getAppContext(), record.getId());
                }
                // The posted ModuleInfo carries the deleted position, unlike the -1 sent when the
                // list is cleared; the d_action value 2 labels the delete.
                EventBus.getDefault().post(new ModuleInfo(1, position));
                StatisticManager.reportEventWithParam("FT01014", "d_action", "2");
            }
        });
        // The first argument is 1 here and 2 for the share button; isSynced is passed through to
        // the sheet.
        sheet.showSheet(1, record.isSynced(), fragment.getFragmentManager(), "VoiceTranslateFragment");
    }

    /**
     * Stops the engine and puts the current holder's two icons back to their static drawable,
     * laba_3 for scope 1 and laba1_3 for scope 2. It does not clear playing itself; onClick sets
     * the flag right after calling it.
     */
    public void stopPlayback() {
        if (playing && null != currentItem && null != currentHolder) {
            TranslationManager.getInstance().stopPlayback();
            currentHolder.resultOprImage.clearAnimation();
            currentHolder.oriOprImage.clearAnimation();
            // Only scopes 1 and 2 have static icons, so other scopes keep whatever image was last
            // shown.
            if (currentItem.getScope() == 1) {
                currentHolder.resultOprImage.setImageResource(R.drawable.laba_3);
                currentHolder.oriOprImage.setImageResource(R.drawable.laba_3);
            } else if (currentItem.getScope() == 2) {
                currentHolder.resultOprImage.setImageResource(R.drawable.laba1_3);
                currentHolder.oriOprImage.setImageResource(R.drawable.laba1_3);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 3 becomes the shared header holder, and every other type becomes a bubble holder
        // built from the view that createItemView inflated.
        View view = createItemView(parent, viewType);
        if (viewType == 3) {
            loadingHolder = new LoadMoreHolder(view);
            return loadingHolder;
        }
        return new VoiceItemHolder(view);
    }
    /**
     * Holder for one translation bubble; it is its own click listener for both speaker icons and
     * the share button, and its own long-click listener for the whole row.
     */
    public class VoiceItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView oriText, resultText;
        ImageView oriOprImage, resultOprImage, animImage, loadingImage;
        View shareView, contentContainer, resultLayout, oriLayout;
        /**
         * The record of the last tap, reassigned on every click from the current layout position,
         * so it is not the record the holder was bound with.
         */
        VoiceTranslationRecord item;
        public VoiceItemHolder(View itemView) {
            super(itemView);
            oriText = (TextView) itemView.findViewById(R.id.voice_item_ori_text);
            oriOprImage = (ImageView) itemView.findViewById(R.id.voice_item_ori_opr_imv);
            resultText = (TextView) itemView.findViewById(R.id.voice_item_result_text);
            resultOprImage = (ImageView) itemView.findViewById(R.id.voice_item_result_opr_imv);
            shareView = itemView.findViewById(R.id.voice_translate_share_tv);
            animImage = (ImageView) itemView.findViewById(R.id.record_anim_imv);
            contentContainer = itemView.findViewById(R.id.voice_translate_content_container);
            resultLayout = itemView.findViewById(R.id.voice_item_result_linear_layout);
            oriLayout = itemView.findViewById(R.id.voice_item_ori_linear_layout);
            loadingImage = (ImageView) itemView.findViewById(R.id.res_loading_animation);
            // Long clicks are registered on the whole item view, which is why onLongClick compares
            // the view against itemView.
            oriOprImage.setOnClickListener(this);
            resultOprImage.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            shareView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Taps are ignored while the fragment is recording, so playback and sharing cannot
            // start mid-recording.
            if (fragment.isRecording) {
                return;
            }
            // The layout position is read at click time, so the record is the one shown now, not
            // one captured at bind time.
            int position = getLayoutPosition();
            Log.d("VoiceRecyclerViewHolder", position + "");
            item = items.get(position);
            // The share button opens a sheet whose listener handles only the two WeChat actions,
            // then returns before any playback state is touched.
            if (v.getId() == R.id.voice_translate_share_tv) {
                StatisticManager.reportEvent("FT01011");
                ShareSheetFragment sheet = new ShareSheetFragment();
                sheet.setListener(new ShareSheetFragment.ShareListener() {
                    @Override
                    public void onWechatFriends() {
                        StatisticManager.reportEvent("FT01012");
                        // getLayoutPosition is read again inside the callback, so the record is
                        // the one at this holder's position when the sheet action fires.
                        if (TextUtils.isEmpty(items.get(getLayoutPosition()).getServerId())) {
                            ToastUtils.showToast(fragment.getActivity(), "分享失败\n请稍后再试", Toast.LENGTH_SHORT);
                            return;
                        }
                        WechatShareHelper.getInstance().shareToWechatFriends(items.get(getLayoutPosition()), null, VoiceTranslateAdapter.this.fragment.getRecyclerView(), getAppContext());
                    }
                    @Override
                    public void onWechatTimeLine() {
                        StatisticManager.reportEvent("FT01012");
                        final VoiceTranslationRecord item = items.get(getLayoutPosition());
                        if (TextUtils.isEmpty(item.getServerId())) {
                            ToastUtils.showToast(fragment.getActivity(), "分享失败\n请稍后再试", Toast.LENGTH_SHORT);
                            return;
                        }
                        AppPrefs.getInstance().getString(AppConfig.userIdKey, "");

                        WechatShareHelper.getInstance().fetchMiniProgramCodeAndShare(item.getSrcWords(), item.getTarWords(),
                                item.getServerId(), item.getScene(), fragment.getLayoutInflater(), new ProgressListener() {
                            @Override
                            public void hideLoading() {
                                fragment.mainActivity.dismissTipPopup();
                            }
                            @Override
                            public void showLoading() {
                                fragment.mainActivity.showTipPopup("正在生成\n分享内容");
                            }
                        });
                    }
                });
                // Passes false where the long-press menu passes the record's synced flag.
                sheet.showSheet(2, false, VoiceTranslateAdapter.this.fragment.getFragmentManager(), "VoiceTranslateFragment");

                return;
            }
            // Tapping an icon of the item that is already playing acts as stop. Example: tap A to
            // play, tap A again, and it stops with playing false; tap B while A plays, and A's
            // icons are reset before B becomes current.
            if (playing && item.equals(currentItem)) {
                stopPlayback();
                playing = false;
                return;
            } else {
                // Playing and current state are switched to this tap before the audio check below,
                // so they are set even when the early return for missing audio is taken.
                stopPlayback();
                playing = true;
                currentHolder = this;
                currentItem = item;
            }
            // Only the two speaker icons reach this switch; the share button has already returned
            // above.
            switch (v.getId()) {
                case R.id.voice_item_result_opr_imv:
                    // With neither a target URL nor a target path there is nothing to play, and
                    // the method returns without calling the engine.
                    if (TextUtils.isEmpty(item.getTarAudioUrl())
                            && TextUtils.isEmpty(item.getTarAudioPath())) {
                        return;
                    } else {
                        StatisticManager.reportEventWithParam("FT01016", "i_type", "1");
                        // The second argument is 1 for the result icon and 0 for the source icon,
                        // matching the i_type statistic value reported just before each call.
                        TranslationManager.getInstance().playVoice(0, 1, item, new StateListener() {
                            // The listener keeps the icon it belongs to, so callbacks redraw this
                            // icon even after currentHolder moves to another row.
                            private ImageView img = resultOprImage;
                            @Override
                            public void onStop() {
                                img.clearAnimation();
                                img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageResource(R.drawable.ico_loading);
                                        Animation animation = AnimationUtils.loadAnimation(getAppContext(), R.anim.loading_rotate);
                                        img.startAnimation(animation);
                                    }
                                });
                            }
                            @Override
                            public void onStart() {
                                // Start animates only if this record is still the current one, so
                                // a late start for an item the user has already left does not
                                // animate its icon.
                                if (currentItem.equals(item)) {
                                    img.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            img.clearAnimation();
                                            // The horn animation follows the scope, as the static
                                            // icons do, and is started after it replaces the
                                            // spinner.
                                            if (item.getScope() == 1) {
                                                img.setImageResource(R.drawable.cn_to_other_play_horn_animation);
                                            } else if (item.getScope() == 2) {
                                                img.setImageResource(R.drawable.other_to_cn_play_horn_animation);
                                            }
                                            ((AnimationDrawable) img.getDrawable()).start();
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onText(String text) {

                            }

                            // Pause, resume and reset all stop any horn animation and restore the
                            // static icon for the scope.
                            @Override
                            public void onPause() {
                                img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.clearAnimation();
                                        if (img.getDrawable() instanceof AnimationDrawable) {
                                            ((AnimationDrawable) img.getDrawable()).stop();
                                        }
                                        if (item.getScope() == 1) {
                                            img.setImageResource(R.drawable.laba_3);
                                        } else if (item.getScope() == 2) {
                                            img.setImageResource(R.drawable.laba1_3);
                                        }
                                    }
                                });
                                // The flag is cleared on the callback's own thread, before the
                                // posted redraw runs, so the next tap on this item starts playback
                                // again instead of toggling it off.
                                playing = false;
                            }

                            // Handled exactly like pause: the static icon comes back and playing
                            // is cleared.
                            @Override
                            public void onResume() {
                                img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.clearAnimation();
                                        if (img.getDrawable() instanceof AnimationDrawable) {
                                            ((AnimationDrawable) img.getDrawable()).stop();
                                        }
                                        if (item.getScope() == 1) {
                                            img.setImageResource(R.drawable.laba_3);
                                        } else if (item.getScope() == 2) {
                                            img.setImageResource(R.drawable.laba1_3);
                                        }
                                    }
                                });
                                playing = false;
                            }

                            // Reset also leaves the item stopped, so the next tap starts playback
                            // afresh.
                            @Override
                            public void onReset() {
                                img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.clearAnimation();
                                        if (img.getDrawable() instanceof AnimationDrawable) {
                                            ((AnimationDrawable) img.getDrawable()).stop();
                                        }
                                        if (item.getScope() == 1) {
                                            img.setImageResource(R.drawable.laba_3);
                                        } else if (item.getScope() == 2) {
                                            img.setImageResource(R.drawable.laba1_3);
                                        }
                                    }
                                });
                                playing = false;
                            }
                        });

                    }
                    break;
                // The source icon plays the recorded source audio and needs a local path or a URL;
                // source text alone shows the icon but returns here without playing.
                case R.id.voice_item_ori_opr_imv:
                    if (TextUtils.isEmpty(item.getSrcAudioPath())
                            && TextUtils.isEmpty(item.getSrcAudioUrl())) {
                        return;
                    } else {
                        StatisticManager.reportEventWithParam("FT01016", "i_type", "0");
                        // Same listener shape as the result icon, but bound to oriOprImage.
                        TranslationManager.getInstance().playVoice(0, 0, item, new StateListener() {
                            private ImageView img = oriOprImage;
                            @Override
                            public void onStop() {
                                // Here the old animation is cleared inside the posted runnable, on
                                // the view's thread, before the spinner starts.
                                img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.clearAnimation();
                                        img.setImageResource(R.drawable.ico_loading);
                                        Animation animation = AnimationUtils.loadAnimation(getAppContext(), R.anim.loading_rotate);
                                        img.startAnimation(animation);
                                    }
                                });

                            }
                            @Override
                            public void onStart() {
                                // As on the result icon, only the current record animates on
                                // start.
                                if (currentItem.equals(item)) {
                                    img.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            img.clearAnimation();
                                            if (item.getScope() == 1) {
                                                img.setImageResource(R.drawable.cn_to_other_play_horn_animation);
                                            } else if (item.getScope() == 2) {
                                                img.setImageResource(R.drawable.other_to_cn_play_horn_animation);
                                            }
                                            ((AnimationDrawable) img.getDrawable()).start();
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onText(String text) {

                            }

                            // Unlike the result listener, playing is cleared inside the posted
                            // runnable, so it changes on the view's thread after the icon is
                            // restored.
                            @Override
                            public void onPause() {
                                img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.clearAnimation();
                                        if (img.getDrawable() instanceof AnimationDrawable) {
                                            ((AnimationDrawable) img.getDrawable()).stop();
                                        }
                                        if (item.getScope() == 1) {
                                            img.setImageResource(R.drawable.laba_3);
                                        } else if (item.getScope() == 2) {
                                            img.setImageResource(R.drawable.laba1_3);
                                        }
                                        playing = false;
                                    }
                                });
                            }

                            @Override
                            public void onResume() {
                                img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.clearAnimation();
                                        if (img.getDrawable() instanceof AnimationDrawable) {
                                            ((AnimationDrawable) img.getDrawable()).stop();
                                        }
                                        if (item.getScope() == 1) {
                                            img.setImageResource(R.drawable.laba_3);
                                        } else if (item.getScope() == 2) {
                                            img.setImageResource(R.drawable.laba1_3);
                                        }
                                        playing = false;
                                    }
                                });
                            }

                            // Reset restores the scope's static icon and clears playing, the same
                            // as pause and resume.
                            @Override
                            public void onReset() {
                                img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.clearAnimation();
                                        if (img.getDrawable() instanceof AnimationDrawable) {
                                            ((AnimationDrawable) img.getDrawable()).stop();
                                        }
                                        if (item.getScope() == 1) {
                                            img.setImageResource(R.drawable.laba_3);
                                        } else if (item.getScope() == 2) {
                                            img.setImageResource(R.drawable.laba1_3);
                                        }
                                        playing = false;
                                    }
                                });
                            }
                        });

                    }
                    break;
            }
        }
        @Override
        public boolean onLongClick(View v) {
            if (fragment.isRecording) {
                return true;
            }
            // Only the row itself opens the menu, using its position at the moment of the press.
            if (v == itemView) {
                Log.w("marlow", "itemView longClick：" + getLayoutPosition());
                showItemMenu(getLayoutPosition(), v);
            }
            return true;
        }
    }
}
