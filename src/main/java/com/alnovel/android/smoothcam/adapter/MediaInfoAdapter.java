/*
 * Lists the details of one media file. The items are built once from the file path in the
 * constructor and shown through data binding. Each row's binding object is created once per holder
 * and gets a new item on every bind, so a new path needs a new adapter.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MediaInfoItem;
import com.alnovel.android.smoothcam.databinding.ItemMediaInfoBinding;
import com.alnovel.android.smoothcam.util.MediaInfoUtil;

import java.util.List;

public class MediaInfoAdapter extends RecyclerView.Adapter<MediaInfoAdapter.MyHolder> {

    private Context mContext = null;
    private List<MediaInfoItem> myItems = null;

    public MediaInfoAdapter(Context ctx, String path) {
        this.mContext = ctx;
        // The path is read only here, so the list stays fixed for the adapter's life.
        myItems = MediaInfoUtil.getMediaInfos(path,mContext);
    }

    @Override
    public int getItemCount() {
        return myItems.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(myItems.get(position));

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_media_info, parent, false));
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ItemMediaInfoBinding binding = null;

        public MyHolder(View itemView) {
            super(itemView);
            // Needs item_media_info to be a data-binding layout. Otherwise there is no binding to
            // set the item on.
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(MediaInfoItem item) {
            // Sets the row's variable, and the layout's bindings draw the fields from it.
            binding.setPhotoinfo(item);
        }
    }
}
