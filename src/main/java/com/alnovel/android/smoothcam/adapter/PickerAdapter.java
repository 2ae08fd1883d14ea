/*
 * RecyclerView adapter that shows a list of strings as picker rows. Tapping a row smooth-scrolls
 * the RecyclerView given to the constructor to that row's position. swapData replaces the whole
 * list and refreshes every row.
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

public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.TextVH> {
    private Context context;
    private List<String> dataList;
    /**
     * May be null, in which case tapping a row does nothing.
     */
    private RecyclerView recyclerView;

    public PickerAdapter(Context context, List<String> dataList, RecyclerView recyclerView){
        this.context = context;
        this.dataList = dataList;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Keeps the list reference it is given, so later changes to that list show up at the next bind
     * or refresh.
     */
    public void swapData(List<String> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TextVH holder, final int position) {
        holder.pickerText.setText(dataList.get(position));
        // The listener captures the position from bind time, not the holder's current adapter
        // position.
        holder.pickerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (recyclerView != null){
                   recyclerView.smoothScrollToPosition(position);
               }
            }
        });
    }

    @Override
    public TextVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.picker_item_layout,parent,false);
        TextVH vh = new TextVH(v);
        return vh;
    }

    class TextVH extends RecyclerView.ViewHolder {
        TextView pickerText;
        public TextVH(View itemView) {
            super(itemView);
            pickerText = itemView.findViewById(R.id.picker_item);
        }

    }
}
