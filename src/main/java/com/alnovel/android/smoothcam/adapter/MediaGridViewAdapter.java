/*
 * Shows an album grid that mixes date headers (type 1) and photo or video tiles (type 2), with
 * each bean's item type choosing the layout. Tiles load the file with Glide, show a duration label
 * for videos and show a check overlay when the bean is checked. A tap on the picture sends the
 * position to AdapterClickListener. setSourceData swaps the list without notifying, so the caller
 * must refresh the adapter.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.AlbumPhotoBean;

import java.util.ArrayList;

/**
 * 可以包含几个不同布局的RecyclerView Adapter
 *      1.item中包含的是图片日期title
 *          显示：图片日期以string的形式
 *      2.item中包含的是图片和checkbox
 */
public class MediaGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MediaGridViewAdapter";
    private final Context mContext;
    /**
     * The list set by setSourceData is held by reference and not copied, so the caller's changes
     * show on the next refresh.
     */
    private ArrayList<AlbumPhotoBean> mAlbumPhotoBeanList;
    private AdapterClickListener mListener;

    public MediaGridViewAdapter(Context context) {
        this.mContext = context;
        mAlbumPhotoBeanList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mAlbumPhotoBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Past the end it reports type 2, so such a request is treated as a tile.
        if (position >= mAlbumPhotoBeanList.size()) return 2;
        return mAlbumPhotoBeanList.get(position).getItemType();
    }

    public void setAdapterClickListener(AdapterClickListener listener) {
        this.mListener = listener;
    }

    public void setSourceData(ArrayList<AlbumPhotoBean> albumPhotoBeans) {
        // No notify call here. The RecyclerView only shows the new data after the caller calls a
        // notify method.
        mAlbumPhotoBeanList = albumPhotoBeans;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AlbumPhotoBean itemData = mAlbumPhotoBeanList.get(position);
        // The type is read from the bean again, so it has to match what getItemViewType returned
        // for the holder's cast to work.
        int itemType = itemData.getItemType();
        switch (itemType) {
            // 日期标题
            case 1:
                AlbumPhotoDateTitleHolder dateTitleHolder = (AlbumPhotoDateTitleHolder) holder;
                dateTitleHolder.mDateTitleTv.setText(itemData.getFormatDate());
                break;
            // 图片或视频
            case 2:
                // A non-empty duration marks the item as a video. The label is hidden again
                // otherwise, so a recycled tile never keeps an old duration.
                if (!TextUtils.isEmpty(itemData.getVideoDuration())) {
                    AlbumPhotoImgHolder photoImgHolder =  (AlbumPhotoImgHolder) holder;
                    photoImgHolder.mVideoDurationTv.setVisibility(View.VISIBLE);
                    photoImgHolder.mVideoDurationTv.setText(itemData.getVideoDuration());
                } else {
                    ((AlbumPhotoImgHolder) holder).mVideoDurationTv.setVisibility(View.GONE);
                }
                // Loads from the file path into the tile. Glide is tied to the adapter's Context,
                // not the holder's.
                Glide.with(mContext).load(itemData.getFilePath()).into(((AlbumPhotoImgHolder) holder).mAlbumImgIv);
                // The checked flag only toggles the overlay. Changing the flag needs a rebind to
                // show.
                if (itemData.isChecked()) {
                    ((AlbumPhotoImgHolder) holder).mCheckBoxRl.setVisibility(View.VISIBLE);
                }else {
                    ((AlbumPhotoImgHolder) holder).mCheckBoxRl.setVisibility(View.GONE);
                }
                ((AlbumPhotoImgHolder) holder).mAlbumImgIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured at bind time. A listener must be set
                        // first, because this call has no null check.
                        mListener.onImgClick(position);
                    }
                });
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 2:
                // Inflated with a null parent, so the layout's root layout params are not applied.
                view = inflate.inflate(R.layout.item_album_photo_view, null);
                viewHolder = new AlbumPhotoImgHolder(view);
                break;
            case 1:
                view = inflate.inflate(R.layout.item_album_photo_date_title, null);
                viewHolder = new AlbumPhotoDateTitleHolder(view);
                break;
            default:
                // Any other type logs an error and returns null from a method marked @NonNull.
                Log.e(TAG, "onCreateViewHolder: unknown view type");
                break;
        }
        return viewHolder;
    }

    public static class AlbumPhotoDateTitleHolder extends RecyclerView.ViewHolder {

        public TextView mDateTitleTv;

        public AlbumPhotoDateTitleHolder(@NonNull View itemView) {
            super(itemView);
            mDateTitleTv = itemView.findViewById(R.id.tv_album_date_title);
        }
    }

    public static class AlbumPhotoImgHolder extends RecyclerView.ViewHolder {
        public ImageView mAlbumImgIv;
        public TextView mVideoDurationTv;
        public RelativeLayout mCheckBoxRl;

        public AlbumPhotoImgHolder(@NonNull View itemView) {
            super(itemView);
            mAlbumImgIv = itemView.findViewById(R.id.iv_item_pic_view);
            mVideoDurationTv = itemView.findViewById(R.id.tv_item_video_duration);
            mCheckBoxRl = itemView.findViewById(R.id.rl_check_select);
        }
    }

    /**
     * The image click is the only callback this adapter invokes.
     */
    public interface AdapterClickListener {
        void onImgClick(int position);
        void onTitleClick(int position);
    }

}
