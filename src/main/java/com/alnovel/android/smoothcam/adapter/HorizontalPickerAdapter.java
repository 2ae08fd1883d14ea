/*
 * Feeds a horizontal picker RecyclerView that puts four blank cells before and after the real
 * values, so the first and last values can scroll to the middle. The picker's scroll code calls
 * highlightItem with an adapter position. Binding then colours that cell blue and its two direct
 * neighbours gray. getListPositionInfo maps the highlighted position back to a list entry. Cell
 * width comes from the screen width through a static Context that the constructor sets.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;

import java.util.List;

public class HorizontalPickerAdapter extends RecyclerView.Adapter<HorizontalPickerAdapter.ItemViewHolder> {

    /**
     * Static, so every instance shares it and the last constructed adapter's Context wins.
     * getItemStdWidth needs it set, so it fails if no adapter has been constructed yet.
     */
    private static Context mContext;
    private List<String> mList;
    public static final int ITEM_NUM = 5;
    private int mHighlight = -1;

    public HorizontalPickerAdapter(List<String> list, Context context) {
        super();
        mContext = context;
        mList = list;
    }

    public static int getItemStdWidth() {
        int tItemStdWidth;
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Ten cells fill the screen width. For example, a 1080 px screen gives 1080 / 2 / 5 = 108
        // px per cell.
        tItemStdWidth = screenWidth / 2 / ITEM_NUM;
        return tItemStdWidth;
    }

    @Override
    public int getItemCount() {
        // Adds 4 padding cells at each end. A list of 3 values gives 11 cells, and the values sit
        // at positions 4 to 6.
        return mList.size() + 8;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item,
                        parent, false);
        v.getLayoutParams().width = HorizontalPickerAdapter.getItemStdWidth();
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Padding cells show empty text. Every other position p shows mList.get(p - 4).
        if (position < 4 || position > mList.size() + 3) {
            holder.getTextView().setText("");
        } else {
            holder.getTextView().setText(String.valueOf(mList.get(position - 4)));
        }


        // The highlight colour goes only to a real value. A padding cell that is highlighted falls
        // through to the neighbour or default colour.
        if (isSelected(position) && position >= 4 && position <= mList.size() + 3) {
            holder.getTextView().setTextColor(mContext.getResources().getColor(R.color.blue));
        } else if (Math.abs(mHighlight - position) == 1) {
            holder.getTextView().setTextColor(mContext.getResources().getColor(R.color.gray_line));
        } else {
            holder.getTextView().setTextColor(mContext.getResources().getColor(R.color.dark_line));
        }
    }

    public boolean isSelected(int position) {
        return mHighlight == position;
    }

    public String getListPositionInfo() {
        // Only valid while the highlight sits on a real value, that is, between 4 and size + 3.
        // Otherwise the index falls outside the list.
        return mList.get(mHighlight - 4);
    }

    /**
     * 对选中的进行高亮显示
     */
    public void highlightItem(int position) {
        mHighlight = position;
        // Rebinds the cell at the position and two cells on each side, so the new highlight and
        // its gray neighbours are redrawn. For position 6, cells 4 to 8 are rebound.
        int notifyMinIndex = position - 2;
        int notifyMaxIndex = position + 2;

        for (int i = notifyMinIndex; i <= notifyMaxIndex; i++) {
            notifyItemChanged(i);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.item_value);
            // The holder is stored on its TextView so code holding only the view can get the
            // holder back.
            mTextView.setTag(this);
        }

        public TextView getTextView() {
            return mTextView;
        }
    }

}
