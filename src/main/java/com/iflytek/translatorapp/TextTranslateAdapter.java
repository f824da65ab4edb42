/*
 * Feeds a RecyclerView with translation records plus two trailing rows, a footer and then a
 * clear-history row, so the count is always the list size plus two. getItemViewType picks those
 * two rows from the position and otherwise asks the record for its type. onCreateViewHolder
 * inflates one layout per type and keeps the latest footer, divider and clear-history holders in
 * fields, which the screen reaches through the getters. A long press on a history row opens a
 * share sheet whose delete actions remove records remotely through the delete helper and locally
 * through the repository, then post a ModuleInfo on the default EventBus. Taps on rows go to the
 * listener set from the fragment.
 */
package com.iflytek.translatorapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.db.manager.TextTranslationRepository;
import com.iflytek.translatorapp.dialog.ShareSheetFragment;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.networkhandle.api.DeleteRecordRequestHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class TextTranslateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final DeleteRecordRequestHelper deleteHelper;

    /**
     * The list the caller passed in is used here directly. Positions below its size map straight
     * to indices, so any change to it needs a notify call before the count and types match again.
     */
    private List<VoiceTranslationInfo> items;
    /**
     * Each of these three is set in onCreateViewHolder when a view of its type is made. Each stays
     * null until the RecyclerView has asked for that type, and afterwards holds only the most
     * recently created holder.
     */
    private FooterViewHolder footerViewHolder;
    private TextTranslateAdapter.DividerViewHolder dividerViewHolder;
    private ClearHistoryViewHolder clearHistoryViewHolder;
    private TextTranslateFragment.ItemClickListener itemClickListener;
    /**
     * Starts at 2 and changes only through setFooterType or setLoadState, which both write this
     * same field.
     */
    private int footerType = 2;

    private TextTranslateFragment fragment;

    public TextTranslateAdapter(final List<VoiceTranslationInfo> items,
                                TextTranslateFragment textTranslateFragment) {
        this.items = items;
        deleteHelper = new DeleteRecordRequestHelper();
        fragment = textTranslateFragment;
    }

    /**
     * Opens the share sheet for a long-pressed row; pos is the layout position minus one, as
     * ItemViewHolder passes it. A negative pos or a null list returns without a sheet. The index
     * checked here is pos, while the record acted on is the one at pos+1, which is the row's own
     * layout position; itemPos (pos) is what the single-delete event carries.
     */
    private void showItemActions(int pos, View actionView) {
        if (pos < 0) {
            return;
        }
        if (items == null || items.get(pos) == null) {
            return;
        }

        final int itemPos = pos;
        final VoiceTranslationInfo record = items.get(pos+1);
        final ShareSheetFragment shareSheetFragment = new ShareSheetFragment();
        shareSheetFragment.setListener(new ShareSheetFragment.ShareListener() {
            @Override
            public void onDelete() {
                // A record that has a server record id is deleted remotely only; this branch
                // leaves the local row in place.
                String recordServerId = record.getRecordId();
                if (recordServerId != null) {
                    LogUtil.logInfo("ACME_Trans", "recordTextSingleIdFromServer:"+recordServerId);
                    deleteHelper.deleteRecord("TEXT", recordServerId, "SINGLE");
                } else if (record.getId() != null) {
                    String serverId = TextTranslationRepository.getById(getAppContext(), record.getId()).getServerId();
                    if (serverId != null) {
                        deleteHelper.deleteRecord("TEXT", serverId, "SINGLE");
                    }
                    TextTranslationRepository.deleteById(getAppContext(), record.getId());
                }
                LogUtil.logInfo("ACME_Trans", "itemPos:=====" + itemPos);
                // The first argument is 2 in every event this adapter posts; the second is pos for
                // a single delete and -1 after clearing everything.
                EventBus.getDefault().post(new ModuleInfo(2, itemPos));
            }

            @Override
            public void onEmptyRecord() {
                // Clears all remote text records, passing a null id with "ALL", then all local
                // ones, then posts the -1 event.
                deleteHelper.deleteRecord("TEXT", null, "ALL");
                //删除全部数据
                TextTranslationRepository.deleteAll(getAppContext());
                EventBus.getDefault().post(new ModuleInfo(2, -1));
            }

            @Override
            public void onWechatFriends() {

            }

            @Override
            public void onWechatTimeLine() {

            }
        });

        // Shown through the host fragment's FragmentManager, so the fragment must be attached when
        // the long press happens.
        shareSheetFragment.showSheet(4, record.isSynced(), fragment.getFragmentManager(), "TextTranslateFragment");


    }

    /**
     * Repository calls use the application instance, so they don't depend on any view or fragment
     * context.
     */
    private Context getAppContext() {
        return TranslatorApplication.getInstance();
    }

    public TextTranslateAdapter.ClearHistoryViewHolder getClearHistoryViewHolder() {
        return clearHistoryViewHolder;
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }


    public void setItemClickListener(TextTranslateFragment.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public TextTranslateAdapter.DividerViewHolder getDividerViewHolder() {
        return dividerViewHolder;
    }


    public TextTranslateAdapter.FooterViewHolder getFooterViewHolder() {
        return footerViewHolder;
    }

    public int getFooterType() {
        return footerType;
    }

    /**
     * The names the text screen uses: the load state is footerType (2 idle, 1 loading), the
     * footer and its loading animation are the footer row, and the end row is clear-history.
     */
    public int getLoadState() {
        return footerType;
    }

    public void setLoadState(int loadState) {
        this.footerType = loadState;
    }

    public TextTranslateAdapter.FooterViewHolder getFooterHolder() {
        return footerViewHolder;
    }

    public TextTranslateAdapter.FooterViewHolder getLoadingHolder() {
        return footerViewHolder;
    }

    public TextTranslateAdapter.ClearHistoryViewHolder getEndHolder() {
        return clearHistoryViewHolder;
    }

    @Override
    public int getItemCount() {
        // Position size is the footer and size+1 is the clear-history row, so an empty list still
        // yields those two rows.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // footerPos is position+2, so the footer is the row whose position equals count-2. With 3
        // records the count is 5: positions 0-2 take each record's own type, 3 gives 2 (footer)
        // and 4 gives 5 (clear history).
        int footerPos = position + 1 + 1;

        if (footerPos == getItemCount()) {
            return 2;
        } else if (position + 1 == getItemCount()) {
            return 5;
        } else {
            // Record types are matched in onCreateViewHolder: 1 is a history item, 3 a hot word
            // and 4 the divider.
            return items.get(position).getItemType();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final View itemView = holder.itemView;
        LogUtil.logInfo("onBindViewHolder", "ssss   " + position + "      " + holder);
        if (holder instanceof TextTranslateAdapter.HotWordViewHolder) {
            HotWordViewHolder hotWordViewHolder = (HotWordViewHolder) holder;
            // Hot-word texts get a leading space; history items don't.
            hotWordViewHolder.oriText.setText(" " + items.get(position).getSrcWords());
            hotWordViewHolder.resultText.setText(" " + items.get(position).getTarWords());
            // The listener captures the position this bind received, but it reads the
            // itemClickListener field at click time, so a listener set later still takes effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        } else if (holder instanceof TextTranslateAdapter.DividerViewHolder) {
            DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
        } else if (holder instanceof TextTranslateAdapter.ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.oriText.setText(items.get(position).getSrcWords());
            itemViewHolder.resultText.setText(items.get(position).getTarWords());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        } else if (holder instanceof TextTranslateAdapter.FooterViewHolder) {
            FooterViewHolder footerView = (FooterViewHolder) holder;
            switch (footerType) {
                case 2:
                default:
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every layout is inflated with attachToRoot false, because RecyclerView attaches each row
        // view itself.
        if (viewType == 2) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_translate_load_footer_new, parent, false);
            footerViewHolder = new FooterViewHolder(footerView);
            return footerViewHolder;
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_translate_item, parent, false);
            return new ItemViewHolder(itemView);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_translate_hot_word, parent, false);
            return new HotWordViewHolder(itemView);
        } else if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_translate_hot_word_and_history_divider, parent, false);
            dividerViewHolder = new DividerViewHolder(itemView);
            return dividerViewHolder;
        } else if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_translate_clear_history_button, parent, false);
            clearHistoryViewHolder = new ClearHistoryViewHolder(itemView);
            return clearHistoryViewHolder;


        } else {
            return null;
        }
    }

    /**
     * The click handler is set once, at creation; onBindViewHolder does nothing for this type,
     * since no branch there matches it.
     */
    public class ClearHistoryViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        ClearHistoryViewHolder(View layout) {
            super(layout);
            this.layout = layout.findViewById(R.id.clear_history_layout);
            clearText = (TextView) layout.findViewById(R.id.clear_history_tv);
            clearText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same clearing steps as the sheet's onEmptyRecord: an "ALL" remote delete of
                    // text records, a local deleteAll, then the -1 event.
                    String recordServerId = "";
                    if (recordServerId != null) {
                        LogUtil.logInfo("ACME_Trans", "recordTextAllIdFromServer:"+recordServerId);
                        deleteHelper.deleteRecord("TEXT", recordServerId, "ALL");
                    }
                    //删除全部数据
                    TextTranslationRepository.deleteAll(getAppContext());
                    EventBus.getDefault().post(new ModuleInfo(2, -1));
                }
            });
        }

        public TextView clearText;
    }

    /**
     * The footer container and animation image are public for outside code; the adapter itself
     * never changes them after lookup.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public View layout;
        public ImageView animImage;

        FooterViewHolder(View layout) {
            super(layout);
            this.layout = layout.findViewById(R.id.footer_layout);
            animImage = (ImageView) layout.findViewById(R.id.header_anim_imv);
        }
    }

    public class DividerViewHolder extends RecyclerView.ViewHolder {

        public View hotWordsDivider;

        DividerViewHolder(View layout) {
            super(layout);
            hotWordsDivider =  layout.findViewById(R.id.hot_words_history_divider);
        }
    }

    /**
     * History rows. A long press on the row view opens the share sheet and returns true, which
     * consumes the event so no click follows it.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView oriText, resultText;

        ItemViewHolder(View view) {
            super(view);
            oriText = (TextView) view.findViewById(R.id.text_translate_item_ori_tv);
            resultText = (TextView) view.findViewById(R.id.text_translate_item_result_tv);
            view.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            if (view == itemView)
            {
                Log.w("marlow", "itemView longClick：" + getLayoutPosition());
                // getLayoutPosition gives the row's current place in the layout rather than the
                // position captured at bind; one is subtracted before showItemActions.
                showItemActions(getLayoutPosition() - 1, view);
            }
            return true;
        }
    }


    /**
     * Hot-word rows set no long-press handler, so only history items open the share sheet.
     */
    private class HotWordViewHolder extends RecyclerView.ViewHolder {
        TextView oriText, resultText;

        HotWordViewHolder(View view) {
            super(view);
            oriText = (TextView) view.findViewById(R.id.text_translate_item_hot_ori_tv);
            resultText = (TextView) view.findViewById(R.id.text_translate_item_hot_result_tv);
        }
    }
}
