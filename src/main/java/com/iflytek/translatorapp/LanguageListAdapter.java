/*
 * Shows a list of language names and descriptions in a RecyclerView with two row kinds: language
 * rows (switch icon, name, description and a check mark on the selected position) and title rows
 * for entries whose name equals the literal "方言". The adapter is the click listener of every
 * language row and forwards the position stored in the row's tag to an optional
 * OnItemClickListener. While binding it keeps the first bound language row and the first bound
 * title row so the activity can fetch those views. Once the number of binds reaches the item
 * count, it sends message 0 through the activity's handler. The names and descriptions lists are
 * read at the same index, so they must have matching order and length.
 */
package com.iflytek.translatorapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.translatorapp.logging.LogUtil;

import java.util.List;

/**
 * The adapter is raw rather than typed to one holder class, so onBindViewHolder receives the base
 * ViewHolder and picks the row kind with instanceof.
 */
public class LanguageListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private OnItemClickListener itemClickListener = null;
    private Context context;
    private List<String> names;
    /**
     * Position that shows the iv_right check mark; setSelectedIndex does not notify the adapter,
     * so a change appears only when rows are bound again.
     */
    private int selectedIndex = 0;
    private List<String> descriptions;
    LanguageListActivity activity;
    /**
     * Counts every onBindViewHolder call since construction, including rebinds of recycled rows,
     * and is only zeroed in the constructor; with 12 items the handler message goes out on the
     * 12th bind.
     */
    private int bindCount = 0;
    /**
     * 0 selects ico_switch and 1 selects ico_switch2; any other value leaves the icon from the
     * layout.
     */
    private int switchMode = 0;
    public LanguageListAdapter(LanguageListActivity languageActivity,List<String> names, List<String> descriptions, int selectedIndex,int switchmode) {
        this.context = languageActivity;
        this.names = names;
        this.descriptions = descriptions;
        this.selectedIndex = selectedIndex;
        this.activity = languageActivity;
        this.switchMode = switchmode;
        bindCount = 0;
    }

    /**
     * First title-row view bound, kept for the adapter's lifetime.
     */
    private View dividerView;
    private View firstItemView;

    public View getDividerView() {
        return dividerView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public View getFirstItemView() {
        return firstItemView;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Returns 2 for the title entry and 1 for every other name; onCreateViewHolder builds a title
     * row for any type other than 1.
     */
    @Override
    public int getItemViewType(int position) {

        if (names.get(position).equals("方言")) {

            return 2;
        } else {
            return 1;

        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LanguageViewHolder) {
            if (switchMode == 0) {
                ((LanguageViewHolder) holder).switchIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ico_switch));
            } else if (switchMode == 1) {
                ((LanguageViewHolder) holder).switchIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ico_switch2));
            }
            ((LanguageViewHolder) holder).srcText.setText(names.get(position));
            ((LanguageViewHolder) holder).desText.setText(descriptions.get(position));
            if (position == selectedIndex) {
                holder.itemView.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
            } else {

                holder.itemView.findViewById(R.id.iv_right).setVisibility(View.GONE);
            }

            // Only the first language row ever bound is kept; later binds, even of position 0
            // after scrolling, do not replace it.
            if (firstItemView == null) {

                firstItemView = holder.itemView;

            }

            // onClick reads the position back from this tag; title rows get neither a tag nor this
            // adapter as listener.
            holder.itemView.setTag(position);
        } else if (holder instanceof LocalLanguageViewHolder) {

            LogUtil.logInfo("onCreateViewHolderxx", "dividerItemView  " + dividerView);

            if (dividerView == null) {
                dividerView = holder.itemView;

            }

            ((LocalLanguageViewHolder) holder).titleText.setText(names.get(position));
        }

        // Both row kinds count toward the total compared with getItemCount.
        bindCount += 1;
        if (bindCount == getItemCount()) {
            activity.handler.sendEmptyMessage(0);
        }

        LogUtil.logInfo("onCreateViewHolderxx", "bindCount  " + bindCount + "    " + getItemCount());
    }

    private class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView srcText;
        TextView desText;
        ImageView switchIcon;

        public LanguageViewHolder(View itemLayout) {
            super(itemLayout);

            srcText = itemLayout.findViewById(R.id.tv_src);
            desText = itemLayout.findViewById(R.id.tv_des);
            switchIcon = itemLayout.findViewById(R.id.iv_switch);
        }

    }

    private class LocalLanguageViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public LocalLanguageViewHolder(View itemLayout) {
            super(itemLayout);
            titleText = itemLayout.findViewById(R.id.tv_list_title);
        }

    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) itemClickListener.onItemClick(v, (int) v.getTag());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (1 == viewType) {
            // Inflated with a null parent, so the layout_* attributes of the item's root element
            // are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_language_item_layout, null);
            RecyclerView.ViewHolder holder = new LanguageViewHolder(view);
            view.setOnClickListener(this);
            return holder;

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_locallanguage_item, null);
            RecyclerView.ViewHolder holder = new LocalLanguageViewHolder(view);
            return holder;
        }
    }
}
