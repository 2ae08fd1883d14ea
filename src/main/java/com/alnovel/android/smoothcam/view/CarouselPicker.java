package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager shown as a carousel: the pages beside the current one stay drawn, shrinking with their
 * distance from the centre (CustomPageTransformer). Its pages are move_time_plase_page items.
 */
public class CarouselPicker extends ViewPager {

    public CarouselPicker(Context context) {
        this(context, null);
    }

    public CarouselPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setPageTransformer(false, new CustomPageTransformer(context));
    }
}
