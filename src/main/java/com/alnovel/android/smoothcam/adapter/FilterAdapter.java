/*
 * Lists filters as image-and-label cells that the user taps to pick one. A tap marks only that
 * bean as selected, stores its position in the shared static field, posts a BeautyEvent carrying
 * the position, and then rebinds every row. Binding then draws the framed blue look for the
 * selected bean. The orientation passed to the constructor sets the cell width when each holder is
 * created.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.FilterBean;
import com.alnovel.android.smoothcam.event.BeautyEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;

/**
 * 滤镜适配器
 */
public class FilterAdapter extends RecyclerView.Adapter {

    private static final String TAG = "FilterAdapter";
    private ArrayList<FilterBean> filterBeans;
    /**
     * Read only in onCreateViewHolder. Any value other than 0 or 1 keeps the layout params that
     * came from the inflated layout.
     */
    private int orientation = 0;// 0为横向，1为纵向
    /**
     * Static, so every instance shares it. It holds the last clicked position for code outside the
     * adapter.
     */
    public static int selectPosition;
    public FilterAdapter(ArrayList<FilterBean> filterBeans, int current) {
        this.filterBeans = filterBeans;
        this.orientation = current;
    }

    @Override
    public int getItemCount() {
        return filterBeans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        FilterHolder holder = (FilterHolder) viewHolder;
        // The listener captures the position at bind time. Because a click calls
        // notifyDataSetChanged, every row is rebound, so the captured positions stay current.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every other flag, so at most one bean stays selected after a click.
                for(int j = 0; j< filterBeans.size(); j++) {
                    if (i == j) {
                        filterBeans.get(j).isSelected = true;
                    }else {
                        filterBeans.get(j).isSelected = false;
                    }
                }
                selectPosition = i;
                // The first argument is always 2 here and the second is the clicked position.
                EventBus.getDefault().post(new BeautyEvent(2, i));
                notifyDataSetChanged();
            }
        });
        // The look comes only from the bean's isSelected flag, so a recycled holder is reset on
        // each bind.
        if (filterBeans.get(i).isSelected){
            Context context = holder.itemView.getContext();

            holder.ivImage.setBackground(context.getDrawable(R.drawable.bg_rect_0_5));
            holder.tvText.setTextColor(context.getResources().getColor(R.color.blue_01B2F5));
        }else {
            holder.ivImage.setBackground(null);
            holder.tvText.setTextColor(Color.WHITE);
        }
        holder.ivImage.setImageResource(filterBeans.get(i).imageId);
        holder.tvText.setText(filterBeans.get(i).textId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.camera_setting_filter_item, viewGroup,false);
        // 动态修改滤镜item宽高
        switch (orientation) {
            //横幅为横向布局
            case 0:
                // Horizontal strip: each cell is a fixed 105 dp wide, converted to pixels for the
                // current screen density.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        DensityUtil.dp2px(viewGroup.getContext(),105), ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                break;
            //竖幅为纵向布局
            case 1:
                // Vertical list: each cell fills the parent's width.
                ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params1);
        }
        return new FilterHolder(view);
    }

    class FilterHolder extends RecyclerView.ViewHolder {

        public ImageView ivImage;
        public TextView tvText;


        public FilterHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_filter);
            tvText = itemView.findViewById(R.id.tv_filter);
        }
    }
}
