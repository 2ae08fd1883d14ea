/*
 * Shrinks each page in both axes by 1 - |position|, so the centered page is full size, a page a
 * quarter width off is at 0.75, and one a full width away is at 0.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomPageTransformer implements ViewPager.PageTransformer {
    private ViewPager viewPager;

    public CustomPageTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        if (viewPager == null) {
            viewPager = (ViewPager) page.getParent();
        }
        page.setScaleY(1 - Math.abs(position));
        page.setScaleX(1 - Math.abs(position));
    }
}
