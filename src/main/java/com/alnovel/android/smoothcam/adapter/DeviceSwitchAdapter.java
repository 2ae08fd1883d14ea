/*
 * Shows device images in a ViewPager that seems to scroll without end. The count is
 * Integer.MAX_VALUE, and each page picks its image by taking its position modulo 3, so the same
 * three images repeat. Pages are inflated when the pager asks for them and removed again when they
 * leave the pager's cache.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceSwitchAdapter extends PagerAdapter {

    private List<Integer> allImages = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public DeviceSwitchAdapter(Context context, List<Integer> allImages) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.allImages = allImages;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // Inflated without being attached, because the pager needs the view added by hand on the
        // next lines.
        ImageView itemView = (ImageView) mLayoutInflater.inflate(R.layout.device_switch_item, viewGroup, false);
        // Only indexes 0 to 2 of the list are read. For example, position 7 shows
        // allImages.get(1), since 7 % 3 is 1.
        itemView.setImageResource(allImages.get(i % 3));
        viewGroup.addView(itemView);
        // The raw pager position is kept in the tag so callers can tell which page the view
        // belongs to.
        itemView.setTag(i);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Makes the pager act as if it had endless pages.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
