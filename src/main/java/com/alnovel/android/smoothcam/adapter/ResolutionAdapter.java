/*
 * ListView adapter over the video sizes CameraEngine reports, fetched once in the constructor.
 * Each row shows the size followed by " 30fps" and an icon picked by width: 1280, 1920 or 3840. A
 * check mark appears only on the row whose index equals current, which setCheckedIndex sets and
 * which starts at 0.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

public class ResolutionAdapter extends BaseAdapter {
    private Context context;
    private List<Size> sizes;
    private int current;

    public ResolutionAdapter(Context context) {
        this.context = context;
        sizes = CameraEngine.getSupportedVidSizes();
    }

    @Override
    public int getCount() {
        return sizes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Size at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_resolution, null);
        }
        TextView textView = view.findViewById(R.id.tv_reso);
        textView.setText(String.format("%s 30fps", sizes.get(i).toString()));
        ImageView imageView = view.findViewById(R.id.iv_reso);
        int width = sizes.get(i).getWidth();
        // Widths other than these three leave the image untouched, so a reused view keeps the icon
        // it had before.
        switch (width) {
            case 1280:
                imageView.setImageResource(R.drawable.icon_720p30);
                break;
            case 1920:
                imageView.setImageResource(R.drawable.icon_1080p30);
                break;
            case 3840:
                imageView.setImageResource(R.drawable.icon_4k30);
                break;
        }
        ImageView imageViewSelect = view.findViewById(R.id.iv_select);
        if (current == i) {
            imageViewSelect.setVisibility(View.VISIBLE);
        } else {
            imageViewSelect.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Only stores the index; the mark moves the next time getView runs, for example after the
     * caller calls notifyDataSetChanged.
     */
    public void setCheckedIndex(int index){
        current = index;
    }

}
