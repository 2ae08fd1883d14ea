/*
 * Shows the items of a camera mode as a bound list. A tap posts a CameraItemEvent with the
 * position, then marks only that item as selected and rebinds every row. setMyItems swaps the list
 * and redraws it.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.databinding.ItemModeBinding;
import com.alnovel.android.smoothcam.event.CameraItemEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModeItemAdapter extends RecyclerView.Adapter<ModeItemAdapter.ModeItemHolder> {

    private Context mContext = null;
    private List<MyItem> myItems = null;

    public ModeItemAdapter(Context ctx,List<MyItem> list){

        this.mContext = ctx;
        myItems = list;
    }
    @Override
    public int getItemCount() {
        return myItems.size();
    }

    public void setMyItems(List<MyItem> list) {
       this.myItems = list;
       // Stored by reference, and setSelect later changes the flags on these same item objects.
       notifyDataSetChanged();
    }


    public void setSelect(int i) {
       // Clears every flag before setting one, so after the call exactly one item is selected. The
       // index must be within the list.
       for (MyItem myItem : myItems) {
           myItem.setSelected(false);

       }
       myItems.get(i).setSelected(true);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ModeItemHolder holder, int position) {
        holder.bind(position);

    }

    @Override
    public ModeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModeItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mode,parent,false));
    }

    public class ModeItemHolder extends RecyclerView.ViewHolder{

        private ItemModeBinding binding = null;
        private View itemView ;
        public ModeItemHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            this.itemView = itemView;
        }

        public void bind(int position) {
            // Every bind sets the item and a new listener that captures the position, so recycled
            // holders always act for their current row.
            binding.setItem(myItems.get(position));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before the selection changes, so a handler that reads
                    // the items sees the previous selection.
                    EventBus.getDefault().post(new CameraItemEvent(position));
                    setSelect(position);
                }
            });
        }

    }
}
