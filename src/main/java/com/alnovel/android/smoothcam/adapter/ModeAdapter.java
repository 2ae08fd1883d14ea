/*
 * Shows camera modes as a bound list and holds either the video or the photo mode list, with a
 * flag saying which one. A tap on a named item marks only that item as selected, rebinds every
 * row, and posts a CameraModeEvent with the position and the flag. Items with an empty name ignore
 * taps.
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
import com.alnovel.android.smoothcam.databinding.CameraModeBinding;
import com.alnovel.android.smoothcam.event.CameraModeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ModeHolder> {

    private static final String TAG = "ModeAdapter";
    private Context mContext = null;
    private List<MyItem> myItems = null;
    /**
     * False after setMyItems and true after setPhotoItems. The constructor leaves it false. It
     * goes out with every mode event.
     */
    private boolean isPhotography;

    public ModeAdapter(Context ctx,List<MyItem> list){

        this.mContext = ctx;
        myItems = list;
    }
    @Override
    public int getItemCount() {
        return myItems.size();
    }

    public void setMyItems(List<MyItem> list) {
       this.myItems = list;
        isPhotography = false;
       notifyDataSetChanged();
    }

    public void setPhotoItems(List<MyItem> list) {
        this.myItems = list;
        isPhotography = true;
        notifyDataSetChanged();
    }


    public void setSelect(int i) {
       // Changes the flags on the items themselves, so the caller's list sees the new selection.
       // The index must be within the list.
       for (MyItem myItem : myItems) {
           myItem.setSelected(false);

       }
       myItems.get(i).setSelected(true);
        // A full rebind, because any row may have lost its selected look.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ModeHolder holder, int position) {
        holder.bind(position);

    }

    @Override
    public ModeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModeHolder(LayoutInflater.from(mContext).inflate(R.layout.camera_mode,parent,false));
    }

    public class ModeHolder extends RecyclerView.ViewHolder{

        private CameraModeBinding binding = null;
        private View itemView ;
        public ModeHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            this.itemView = itemView;
        }

        public void bind(int position) {
            binding.setItem(myItems.get(position));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cells with an empty name do not react. getName must not return null here.
                    if (myItems.get(position).getName().equals("")) {
                        return;
                    }
                    // Selection is updated before the event is posted, so listeners see the new
                    // selected state.
                    setSelect(position);
                    EventBus.getDefault().post(new CameraModeEvent(position, isPhotography));
                }
            });
        }

    }
}
