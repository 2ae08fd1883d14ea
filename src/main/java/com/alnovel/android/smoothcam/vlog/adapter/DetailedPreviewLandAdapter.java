/*
 * Binds VlogPreviewBean items into DetailedLandVlogView cards for the landscape detailed list.
 * Mask entries, those with titleId -1, only show the mask. Other entries hide the mask explicitly,
 * receive the shared start click listener, and get their title, description, duration and
 * thumbnail. The cover and duration are computed once from the raw video and cached in the bean.
 * Position 2 also shows the transition group.
 */
package com.alnovel.android.smoothcam.vlog.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.DataSource;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.rxpermissions2.ContextUtils;
import com.alnovel.android.smoothcam.util.MediaInfoUtil;
import com.alnovel.android.smoothcam.vlog.bean.VlogPreviewBean;
import com.alnovel.android.smoothcam.vlog.widget.DetailedLandVlogView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Landscape version of DetailedPreviewAdapter. Like it, it gives each position its own view type,
 * so holders are not recycled between positions.
 */
public class DetailedPreviewLandAdapter
        extends RecyclerView.Adapter<DetailedPreviewLandAdapter.ViewHolder> implements DetailedPreview {
    private static final String TAG = "DetailedPreviewAdapter";

    private ArrayList<VlogPreviewBean> list;

    private DataSource.Factory dataSourceFactory;

    private HashSet<Player> players = new HashSet<>();

    /**
     * This listener comes from the constructor and is handed to every non-mask card on bind.
     */
    private DetailedLandVlogView.StartClickListener startClickListener;

    private int rotation = 0;

    private int transparentMaskPos = 0;

    public DetailedPreviewLandAdapter(ArrayList<VlogPreviewBean> list,
                                      DataSource.Factory factory,
                                      DetailedLandVlogView.StartClickListener startClickListener) {
        this.list = list;
        dataSourceFactory = factory;
        this.startClickListener = startClickListener;
    }

    @Override
    public void changeTransparentMaskPosition(int position) {
        // Only records the position and requests no rebind, so nothing on screen changes until
        // items are bound again.
        transparentMaskPos = position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VlogPreviewBean bean = list.get(position);

        View itemView = holder.itemView;

        if (bean.titleId == -1) {
            // 这表明这是一个透明暗膜
            holder.detailedLandVlogView.setMaskVisibility(View.VISIBLE);
        } else {
            // 这表明是正常的视频
            holder.detailedLandVlogView.setMaskVisibility(View.GONE);
            holder.detailedLandVlogView.setTitle(bean.titleId);
            holder.detailedLandVlogView.setDescription(bean.descriptionId);
            // Set on every bind, so each normal card reports to the single listener given to the
            // constructor.
            holder.detailedLandVlogView.setStartClickListener(startClickListener);

            if (bean.videoCover == null) {
                Uri uri = Uri.parse("android.resource://" + ContextUtils.getPackageName() + "/" + bean.videoRawId);
                // Uses the context from ContextUtils.get() rather than the item view's context.
                // The result is cached in the bean, so the thumbnail is extracted once per bean.
                bean.videoCover = MediaInfoUtil.getVideoThumb(ContextUtils.get(), uri);
            }

            if (bean.duration == null) {
                Uri uri = Uri.parse("android.resource://" + ContextUtils.getPackageName() + "/" + bean.videoRawId);

                // Milliseconds become whole seconds shown as mm:ss. For example, 12000 gives "00:12"
                // and 8000 gives "00:08".
                int seconds = Integer.valueOf(MediaInfoUtil.getDuration(holder.itemView.getContext(), uri)) / 1000;
                // Minutes are not wrapped into hours, so 4500 s gives "75:00", and a clip shorter
                // than one second gives "00:00".
                bean.duration = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
            }
            holder.detailedLandVlogView.setTvTime(bean.duration);
            holder.detailedLandVlogView.setThumb(bean.videoCover);
        }

        // 这里判断一下，是否是中间项，如果是，就显示转场组
        if (position == 2) {
            // Only the fixed position 2 gets the transition group, whatever the list size, so a
            // list shorter than three items never shows it.
            holder.detailedLandVlogView.showTransitionGroup();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vlog_detailed_preview_land_item, parent, false);
        // Inflated without attaching to the parent, because RecyclerView adds the view itself.
        return new ViewHolder(view);
    }

    // Bind never hides the transition group again, so each position gets its own view type, as in
    // the portrait list, and a holder is not carried into another position.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the texture view and the landscape card once for each inflated item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextureView textureView;
        public DetailedLandVlogView detailedLandVlogView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textureView = itemView.findViewById(R.id.textureView);
            detailedLandVlogView = itemView.findViewById(R.id.dlvv);
        }
    }
}
