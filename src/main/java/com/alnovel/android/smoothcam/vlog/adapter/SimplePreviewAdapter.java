/*
 * Fills a grid of small SimpleVlogView tiles from VlogPreviewBean items and reports tile clicks by
 * position. onCreateViewHolder takes the tile size from the inflated item layout and stores it in
 * static fields. onBindViewHolder then applies that size, swapped when rotation is non-zero, so a
 * holder must be created before any bind reads the values. Mask entries, those with titleId -1,
 * show the mask and hide the click view. Other entries get a title, duration and thumbnail, with
 * the cover and duration read once from the raw video and cached in the bean. Both setList and
 * setRotation rebind everything.
 */
package com.alnovel.android.smoothcam.vlog.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.DataSource;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.rxpermissions2.ContextUtils;
import com.alnovel.android.smoothcam.util.MediaInfoUtil;
import com.alnovel.android.smoothcam.vlog.bean.VlogPreviewBean;
import com.alnovel.android.smoothcam.vlog.widget.SimpleVlogView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class SimplePreviewAdapter
        extends RecyclerView.Adapter<SimplePreviewAdapter.ViewHolder> {
    private static final String TAG = "SimplePreviewAdapter";

    private ArrayList<VlogPreviewBean> list;

    /**
     * The field is read at click time, so a listener set after binding still receives clicks.
     */
    private SimpleItemClickListener listener;

    private DataSource.Factory dataSourceFactory;

    private HashSet<Player> players = new HashSet<>();

    // 0 表示水平，否则就是垂直
    private int rotation = 0;

    /**
     * Because it is static, every adapter instance shares one tile size, and each
     * onCreateViewHolder overwrites it. It holds the raw layout param values, which may be
     * MATCH_PARENT or WRAP_CONTENT rather than pixels.
     */
    private static int width;

    private static int height;

    public SimplePreviewAdapter(ArrayList<VlogPreviewBean> list, DataSource.Factory factory) {
        this.list = list;
        dataSourceFactory = factory;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setItemClickListener(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    public void setList(ArrayList<VlogPreviewBean> list) {
        // Stores the given list reference itself, without copying it, and rebinds every item.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setRotation(int rotation) {
        // Any non-zero value counts as rotated, and rebinding every item applies the swapped size
        // to each tile.
        this.rotation = rotation;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VlogPreviewBean bean = list.get(position);

        //这里判断一下是否旋转了，如果旋转了，就需要交换布局的宽高
        if (rotation != 0) {
            ViewGroup.LayoutParams lp = holder.simpleVlogView.getLayoutParams();
            // For example, a 160 x 90 tile becomes 90 x 160 when rotated. The other branch sets
            // the original values again, which is needed because holders are reused across
            // positions.
            lp.width = height;
            lp.height = width;
            holder.simpleVlogView.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = holder.simpleVlogView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            holder.simpleVlogView.setLayoutParams(lp);
        }

        holder.simpleVlogView.setRotation(rotation);

        if (bean.titleId == -1) {
            holder.simpleVlogView.setMaskVisibility(View.VISIBLE);
            // Mask tiles hide the click view, but the outer click listener below is still set on
            // them and reports their position.
            holder.simpleVlogView.setClickVisibility(View.GONE);
        } else {
            // Both visibilities are reset for normal entries, because a reused holder may have
            // been showing a mask before.
            holder.simpleVlogView.setMaskVisibility(View.GONE);
            holder.simpleVlogView.setClickVisibility(View.VISIBLE);

            holder.simpleVlogView.setTitle(bean.titleId);

            if (bean.videoCover == null) {
                Uri uri = Uri.parse("android.resource://" + ContextUtils.getPackageName() + "/" + bean.videoRawId);
                // The cover is cached in the bean, so the thumbnail is extracted only on the first
                // bind of each bean.
                bean.videoCover = MediaInfoUtil.getVideoThumb(holder.itemView.getContext(), uri);
            }

            if (bean.duration == null) {
                Uri uri = Uri.parse("android.resource://" + ContextUtils.getPackageName() + "/" + bean.videoRawId);
                // Whole seconds shown as mm:ss. For example, 9000 ms gives "00:09".
                int seconds = Integer.valueOf(MediaInfoUtil.getDuration(holder.itemView.getContext(), uri)) / 1000;
                // Minutes are not wrapped into hours, so 600 s gives "10:00".
                bean.duration = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
            }

            holder.simpleVlogView.setTvTime(bean.duration);

            // The cover goes straight into the iv_thumb image found inside the tile.
            holder.ivThumb.setImageDrawable(bean.videoCover);
        }


        // 一定得有这个的，不然就不会有点击事件的
        holder.simpleVlogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at this bind. Each bind replaces the
                    // holder's click listener, so a reused holder reports its current item, and
                    // setList and setRotation rebind everything so the value is refreshed.
                    listener.onSimpleItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vlog_simple_preview_item, parent, false);

        // Records the declared size of the item layout for every bind. This runs whenever a holder
        // is created, so the values are current before the bind that follows.
        width = view.getLayoutParams().width;
        height = view.getLayoutParams().height;

        return new ViewHolder(view);
    }

    /**
     * ivThumb is looked up inside the tile, not in the whole item view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextureView textureView;
        public SimpleVlogView simpleVlogView;
        public ImageView ivThumb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textureView = itemView.findViewById(R.id.textureView);
            simpleVlogView = itemView.findViewById(R.id.svv);
            ivThumb = simpleVlogView.findViewById(R.id.iv_thumb);
        }
    }

    /**
     * Receives the adapter position of the tile that was tapped, whether it is a mask or a normal
     * tile.
     */
    public interface SimpleItemClickListener {
        void onSimpleItemClick(int pos);
    }
}
