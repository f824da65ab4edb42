/*
 * Shows translation history records in a RecyclerView, one card per VoiceTranslationRecord with
 * source and target text and two speaker icons, and plays their audio through the
 * TranslationManager singleton. Every card's tap handler reads and rewrites the same adapter
 * state: playing, selectedItem and playingHolder. A tap stops current playback, claims that state
 * for the tapped record and holder, and calls playVoice with a StateListener that animates the
 * tapped icon. Listener callbacks post icon changes to the icon's view queue and drop them once
 * the holder's record is no longer selectedItem, so a late callback does not restyle a card
 * rebound to another record. A footer holder with a progress bar and load text is defined, and
 * setLoadState updates it in place or rebinds the list. A long press on a card reports its layout
 * position to the OnItemClickListener.
 */
package com.iflytek.translatorapp;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.translation.StateListener;
import com.iflytek.translatorapp.translation.TranslationManager;

import java.util.List;

public class TranslateResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type constants; getItemViewType returns TYPE_ITEM for every position.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOAD = 2;

    private TranslateResultAdapter.OnItemClickListener listener;
    List<VoiceTranslationRecord> items;
    /**
     * Starts at LOADING_COMPLETE; the constants it uses are static, so their declaration below is
     * fine.
     */
    private int loadState = LOADING_COMPLETE;
    /**
     * True from a tap until stopPlayback or a pause, resume or reset callback; together with
     * selectedItem it decides whether a second tap stops playback or restarts it.
     */
    private boolean playing = false;
    /**
     * Last footer holder created; setLoadState writes to it directly instead of rebinding.
     */
    private LoadViewHolder footerHolder;
    /**
     * Holder whose icons stopPlayback resets; it is not cleared afterwards.
     */
    private ItemViewHolder playingHolder;
    /**
     * Record of the last tap; each posted icon change runs only while the holder's record still
     * equals it.
     */
    private VoiceTranslationRecord selectedItem;

    public TranslateResultAdapter(List<VoiceTranslationRecord> items, TranslateResultAdapter.OnItemClickListener listener){
        this.items = items;
        this.listener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Returns null for any type other than the two constants.
     */
    public View inflateItemView(@NonNull ViewGroup parent, int viewType) {
        if (TYPE_ITEM == viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_item_layout, parent, false);
        } else if (TYPE_LOAD == viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.text_translate_load_header, parent, false);
        }
        return null;
    }

    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_NO_DATA = 3;

    /**
     * With a footer whose views were found, the new state is shown in place. Otherwise
     * notifyDataSetChanged lets onBindViewHolder apply loadState. A value other than the three
     * constants is stored but changes no footer view.
     */
    public void setLoadState(int state) {
        loadState = state;
        if (footerHolder != null) {
            if (footerHolder.progressBar == null || footerHolder.loadText == null) {
                notifyDataSetChanged();
                return;
            }
            switch (loadState) {
                case LOADING:
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.loadText.setText("加载中");
                    break;
                case LOADING_COMPLETE:
                    footerHolder.progressBar.setVisibility(View.INVISIBLE);
                    footerHolder.loadText.setText("上拉加载更多...");
                    break;
                case LOADING_NO_DATA:
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.loadText.setText("没有新数据");
                    break;
                default:
                    break;
            }
        } else {
            notifyDataSetChanged();
        }
    }
    public void stopPlayback() {
        // Stops the engine first, then clears the flag and resets the icons of playingHolder;
        // selectedItem and playingHolder stay as they were.
        TranslationManager.getInstance().stopPlayback();
        playing = false;
        if (playingHolder != null) {
            playingHolder.srcAudio.clearAnimation();
            playingHolder.targetAudio.clearAnimation();
            // The instanceof checks are needed because the icon does not hold an AnimationDrawable
            // in every state, and a blind cast would throw.
            if (playingHolder.srcAudio.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) playingHolder.srcAudio.getDrawable()).stop();
            }
            if (playingHolder.targetAudio.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) playingHolder.targetAudio.getDrawable()).stop();
            }
            playingHolder.srcAudio.setImageResource(R.mipmap.ico_laba);
            playingHolder.targetAudio.setImageResource(R.mipmap.ico_laba);
        }
    }

    /**
     * Same icon reset as stopPlayback, for any holder, without touching the engine or the shared
     * state.
     */
    private void resetAudioIcons(ItemViewHolder holder) {
        for (ImageView icon : new ImageView[]{holder.srcAudio, holder.targetAudio}) {
            icon.clearAnimation();
            if (icon.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) icon.getDrawable()).stop();
            }
            icon.setImageResource(R.mipmap.ico_laba);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadViewHolder) {
            TextView textView = ((LoadViewHolder) holder).loadText;
            ProgressBar progressBar = ((LoadViewHolder) holder).progressBar;
            // Same mapping from load state to footer views as setLoadState.
            switch (loadState) {
                case LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    textView.setText("加载中");
                    break;
                case LOADING_COMPLETE:
                    progressBar.setVisibility(View.INVISIBLE);
                    textView.setText("上拉加载更多...");
                    break;
                case LOADING_NO_DATA:
                    progressBar.setVisibility(View.VISIBLE);
                    textView.setText("没有新数据");
                    break;
                default:
                    break;
            }
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Records are taken by adapter position, so items must not change without a matching
            // notify call.
            VoiceTranslationRecord translationInfo = items.get(position);
            // Compares references: when a recycled holder gets a different record, icons left
            // animating from earlier playback are reset, while rebinding the same record keeps a
            // running animation. For example, a holder that played record A and is rebound to B
            // shows ico_laba on both icons.
            if (translationInfo != itemViewHolder.item) {
                resetAudioIcons(itemViewHolder);
            }
            itemViewHolder.item = translationInfo;
            itemViewHolder.srcText.setText(translationInfo.getSrcWords());
            itemViewHolder.targetText.setText(translationInfo.getTarWords());
            // For TEXT records the source icon follows whether target words exist. The target icon
            // shows when there is a target audio path, URL or words. A record with another scene
            // keeps the visibilities from the holder's previous binding.
            if ("TEXT".equals(translationInfo.getScene())) {
                if (TextUtils.isEmpty(translationInfo.getTarWords())) {
                    itemViewHolder.srcAudio.setVisibility(View.GONE);
                } else {
                    itemViewHolder.srcAudio.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(translationInfo.getTarAudioPath()) && TextUtils.isEmpty(translationInfo.getTarAudioUrl())
                        && TextUtils.isEmpty(translationInfo.getTarWords())) {
                    itemViewHolder.targetAudio.setVisibility(View.GONE);
                } else {
                    itemViewHolder.targetAudio.setVisibility(View.VISIBLE);
                }
            } else if ("VOICE".equals(translationInfo.getScene())) {
                // For VOICE records the source icon needs a source audio path or URL.
                if (TextUtils.isEmpty(translationInfo.getSrcAudioPath()) && TextUtils.isEmpty(translationInfo.getSrcAudioUrl())) {
                    itemViewHolder.srcAudio.setVisibility(View.GONE);
                } else {
                    itemViewHolder.srcAudio.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(translationInfo.getTarAudioPath()) && TextUtils.isEmpty(translationInfo.getTarAudioUrl())
                        && TextUtils.isEmpty(translationInfo.getTarWords())) {
                    itemViewHolder.targetAudio.setVisibility(View.GONE);
                } else {
                    itemViewHolder.targetAudio.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflateItemView(parent, viewType);
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_LOAD) {
            footerHolder = new LoadViewHolder(view);
            return footerHolder;
        }
        return null;
    }

    public class LoadViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadText;

        LoadViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.text_translate_load_progress);
            loadText = itemView.findViewById(R.id.text_translate_load_res_tv);
        }
    }

    /**
     * Each holder handles its own speaker taps and card long presses, and the item field records
     * which record it was last bound to.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView srcText;
        ImageView srcAudio;
        TextView targetText;
        ImageView targetAudio;
        VoiceTranslationRecord item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            srcText = itemView.findViewById(R.id.src_content_tv);
            srcAudio = itemView.findViewById(R.id.play_src_audio_imv);
            targetText = itemView.findViewById(R.id.target_content_tv);
            targetAudio = itemView.findViewById(R.id.target_src_audio_imv);
            // Speaker taps go to onClick; only the whole card reports long presses.
            srcAudio.setOnClickListener(this);
            targetAudio.setOnClickListener(this);

            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // The record is read again at the current layout position and replaces the one stored
            // at bind time.
            int position = getLayoutPosition();
            item = items.get(position);
            // Toggle case: tapping the same record while it plays only stops it. selectedItem is
            // assigned before playing is first set to true, so it is not null here.
            if (playing && selectedItem.equals(item)) {
                stopPlayback();
                return;
            }
            // Earlier playback is stopped and its holder's icons reset before this holder takes
            // over the shared state.
            stopPlayback();
            playing = true;
            playingHolder = this;
            selectedItem = item;
            Object object = null;
            LogUtil.logInfo("VoiceRecyclerViewHolder   ", "itemInfo.getScene()   " + item.getScene());
            // TEXT records are copied field by field into a VoiceTranslationInfo, and VOICE
            // records are passed unchanged. A record with any other scene leaves object null, and
            // since null is not an instance of any type, playVoice then gets mode 1 with a null
            // object.
            if ("TEXT".equals(item.getScene())) {
                VoiceTranslationInfo voice = new VoiceTranslationInfo();
                voice.setUserLang(item.getUserLang());
                voice.setUserId(item.getUserId());
                voice.setTarWords(item.getTarWords());
                voice.setSrcWords(item.getSrcWords());
                voice.setToLanguage(item.getToLanguage());
                voice.setFromLanguage(item.getFromLanguage());
                voice.setTarAudioPath(item.getTarAudioPath());
                voice.setId(item.getId());
                voice.setSynced(item.isSynced());
                voice.setRecordId(item.getRecordId());
                voice.setRecordUploadStatus(item.getRecordUploadStatus());
                voice.setScene(item.getScene());
                voice.setServerId(item.getServerId());
                voice.setSrcTime(item.getSrcTime());
                voice.setTarAudioUploadStatus(item.getTarAudioUploadStatus());
                voice.setTarAudioUrl(item.getTarAudioUrl());
                voice.setUnionId(item.getUserId());
                voice.setScope(item.getScope());
                voice.setSrcAudioUploadStatus(item.getRecordUploadStatus());
                object = voice;
            } else if ("VOICE".equals(item.getScene())) {
                object = item;
            }
            final Object finalObject = object;
            // first argument: 0 for a stored record, 1 for converted info; second: 0 source audio, 1 target audio
            switch (v.getId()) {
                case R.id.play_src_audio_imv:
                    // The first argument follows the object's runtime type, so a VOICE record
                    // gives 0 and converted TEXT data gives 1.
                    TranslationManager.getInstance().playVoice(finalObject instanceof VoiceTranslationRecord ? 0 : 1,
                            0, finalObject, new StateListener() {
                                @Override
                                public void onStart() {
                                    // The flag is set at once, and the icon change is posted to
                                    // the view's queue. The cast assumes
                                    // other_to_cn_play_horn_animation inflates to an
                                    // AnimationDrawable.
                                    playing = true;
                                    srcAudio.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // item is the holder's current record, so a holder
                                            // rebound or retapped since playback began skips the
                                            // change.
                                            if (!item.equals(selectedItem)) return;
                                            srcAudio.clearAnimation();
                                            srcAudio.setImageResource(R.drawable.other_to_cn_play_horn_animation);
                                            ((AnimationDrawable) srcAudio.getDrawable()).start();
                                        }
                                    });
                                }

                                @Override
                                public void onText(String text) {}

                                @Override
                                public void onPause() {
                                    // Pause, resume and reset all clear the flag and restore the
                                    // static speaker icon.
                                    playing = false;
                                    srcAudio.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!item.equals(selectedItem)) return;
                                            srcAudio.clearAnimation();
                                            if (srcAudio.getDrawable() instanceof AnimationDrawable){
                                                ((AnimationDrawable) srcAudio.getDrawable()).stop();
                                            }
                                            srcAudio.setImageResource(R.mipmap.ico_laba);
                                        }
                                    });
                                }

                                @Override
                                public void onResume() {
                                    playing = false;
                                    srcAudio.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!item.equals(selectedItem)) return;
                                            srcAudio.clearAnimation();
                                            if (srcAudio.getDrawable() instanceof AnimationDrawable){
                                                ((AnimationDrawable) srcAudio.getDrawable()).stop();
                                            }
                                            srcAudio.setImageResource(R.mipmap.ico_laba);
                                        }
                                    });
                                }

                                @Override
                                public void onStop() {
                                    // Shows a rotating loading image with the loading_rotate view
                                    // animation; it leaves playing unchanged, so a tap on the same
                                    // record still stops playback.
                                    srcAudio.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!item.equals(selectedItem)) return;
                                            srcAudio.clearAnimation();
                                            srcAudio.setImageResource(R.drawable.ico_loading);
                                            Animation animation = AnimationUtils.loadAnimation(
                                                    TranslatorApplication.getInstance(), R.anim.loading_rotate);
                                            srcAudio.startAnimation(animation);
                                        }
                                    });
                                }

                                @Override
                                public void onReset() {
                                    playing = false;
                                    srcAudio.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!item.equals(selectedItem)) return;
                                            srcAudio.clearAnimation();
                                            if (srcAudio.getDrawable() instanceof AnimationDrawable){
                                                ((AnimationDrawable) srcAudio.getDrawable()).stop();
                                            }
                                            srcAudio.setImageResource(R.mipmap.ico_laba);
                                        }
                                    });
                                }
                            });
                    break;
                case R.id.target_src_audio_imv:
                    // Same listener behaviour for the target icon; the second argument 1 selects
                    // target audio.
                    TranslationManager.getInstance().playVoice(finalObject instanceof VoiceTranslationRecord ? 0 : 1,
                            1, finalObject, new StateListener() {
                                @Override
                                public void onStart() {
                                    playing = true;
                                    targetAudio.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!item.equals(selectedItem)) return;
                                            targetAudio.clearAnimation();
                                            targetAudio.setImageResource(R.drawable.other_to_cn_play_horn_animation);
                                            ((AnimationDrawable) targetAudio.getDrawable()).start();
                                        }
                                    });
                                }

                                @Override
                                public void onText(String text) {}

                                @Override
                                public void onPause() {
                                    playing = false;
                                    targetAudio.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!item.equals(selectedItem)) return;
                                            targetAudio.clearAnimation();
                                            if (targetAudio.getDrawable() instanceof AnimationDrawable){
                                                ((AnimationDrawable) targetAudio.getDrawable()).stop();
                                            }
                                            targetAudio.setImageResource(R.mipmap.ico_laba);
                                        }
                                    });
                                }

                                @Override
                                public void onResume() {
                                    playing = false;
                                    targetAudio.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!item.equals(selectedItem)) return;
                                            targetAudio.clearAnimation();
                                            if (targetAudio.getDrawable() instanceof AnimationDrawable){
                                                ((AnimationDrawable) targetAudio.getDrawable()).stop();
                                            }
                                            targetAudio.setImageResource(R.mipmap.ico_laba);
                                        }
                                    });
                                }

                                @Override
                                public void onStop() {
                                    targetAudio.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!item.equals(selectedItem)) return;
                                            targetAudio.clearAnimation();
                                            targetAudio.setImageResource(R.drawable.ico_loading);
                                            Animation animation = AnimationUtils.loadAnimation(
                                                    TranslatorApplication.getInstance(), R.anim.loading_rotate);
                                            targetAudio.startAnimation(animation);
                                        }
                                    });
                                }

                                @Override
                                public void onReset() {
                                    playing = false;
                                    targetAudio.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!item.equals(selectedItem)) return;
                                            targetAudio.clearAnimation();
                                            if (targetAudio.getDrawable() instanceof AnimationDrawable){
                                                ((AnimationDrawable) targetAudio.getDrawable()).stop();
                                            }
                                            targetAudio.setImageResource(R.mipmap.ico_laba);
                                        }
                                    });
                                }
                            });
                    break;
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Only itemView is registered for long presses; this check keeps other views out, and
            // returning true consumes the press in every case.
            if (v == itemView) {
                if (listener != null) {
                    listener.onItemClick(v, getLayoutPosition());
                }
            }
            return true;
        }
    }
}
