/*
 * Binds a list of VlogPreviewBean items into DetailedVlogView cards for a RecyclerView. An entry
 * whose titleId is -1 is shown only as the transparent mask. Every other entry gets its title,
 * description, duration and thumbnail. The thumbnail and duration are read from the bean's raw
 * video resource on the first bind and cached back into the bean, so later binds skip the media
 * read. Position 2 also shows the transition group, and each position has its own view type so a
 * holder never moves to another position.
 */
package com.alnovel.android.smoothcam.vlog.adapter;

import android.net.Uri;
import android.util.Log;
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
import com.alnovel.android.smoothcam.vlog.widget.DetailedVlogView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class DetailedPreviewAdapter
        extends RecyclerView.Adapter<DetailedPreviewAdapter.ViewHolder> implements DetailedPreview {
    private static final String TAG = "DetailedPreviewAdapter";

    private ArrayList<VlogPreviewBean> list;

    private DataSource.Factory dataSourceFactory;

    private HashSet<Player> players = new HashSet<>();

    private int transparentMaskPos = 0;

    public DetailedPreviewAdapter(ArrayList<VlogPreviewBean> list, DataSource.Factory factory) {
        this.list = list;
        dataSourceFactory = factory;
    }

    @Override
    public void changeTransparentMaskPosition(int position) {
        // 这里采取一个更加简单的办法，那就是让透明暗膜立马更新位置
        transparentMaskPos = position;
        // Stores the position and rebinds every item at once, rather than working out which rows
        // changed.
        notifyDataSetChanged();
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
            holder.detailedVlogView.setMaskVisibility(View.VISIBLE);
        } else {
            // 这表明是正常的视频
            holder.detailedVlogView.setTitle(bean.titleId);
            holder.detailedVlogView.setDescription(bean.descriptionId);

            if (bean.videoCover == null) {
                // The resource URI is built from the package name and the raw id. This media read
                // runs during bind, but only until the cover has been cached in the bean.
                Uri uri = Uri.parse("android.resource://" + ContextUtils.getPackageName() + "/" + bean.videoRawId);
                bean.videoCover = MediaInfoUtil.getVideoThumb(holder.itemView.getContext(), uri);
            }

            if (bean.duration == null) {
                Uri uri = Uri.parse("android.resource://" + ContextUtils.getPackageName() + "/" + bean.videoRawId);
                // Milliseconds are turned into whole seconds and shown as mm:ss. For example, 15000 gives
                // "00:15" and 5000 gives "00:05".
                int seconds = Integer.valueOf(MediaInfoUtil.getDuration(holder.itemView.getContext(), uri)) / 1000;
                // Minutes are not wrapped into hours, so 3725 s shows as "62:05".
                bean.duration = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
            }
            holder.detailedVlogView.setTvTime(bean.duration);

            Log.d(TAG, "onBindViewHolder: pos=" + position + " vc=" + bean.videoCover);
            holder.detailedVlogView.setThumb(bean.videoCover);
        }

        // 这里判断一下，是否是中间项，如果是，就显示转场组
        if (position == 2) {
            // Only position 2 is checked, and bind never hides the group. This works because each
            // position keeps its own holder.
            holder.detailedVlogView.showTransitionGroup();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vlog_detailed_preview_item, parent, false);


        return new DetailedPreviewAdapter.ViewHolder(view);
    }

    // 这里使用这个方法，防止复用
    @Override
    public int getItemViewType(int position) {
        // With one view type per position, the pool holds one holder per position and a view is
        // never rebound with another item. The cost is one inflation for each position.
        return position;
    }

    /**
     * Looks up the texture view and the card once for each inflated item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextureView textureView;
        public DetailedVlogView detailedVlogView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textureView = itemView.findViewById(R.id.textureView);
            detailedVlogView = itemView.findViewById(R.id.dvv);
        }
    }
}
