/*
 * Smoothly scrolls a RecyclerView so a chosen item settles where ViewPagerLayoutManager positions
 * it. It asks the manager for the pixel distance and scrolls by that amount along the manager's
 * orientation.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollHelper {

    static void smoothScrollToPosition(RecyclerView recyclerView, ViewPagerLayoutManager layoutManager, int position) {
        // The offset is a scroll distance. It is applied to y when the orientation is vertical and
        // to x otherwise.
        int offsetPosition = layoutManager.getOffsetToPosition(position);
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            recyclerView.smoothScrollBy(0, offsetPosition);
        } else {
            recyclerView.smoothScrollBy(offsetPosition, 0);
        }
    }

    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Does nothing when the RecyclerView uses any other layout manager or has none.
        if (layoutManager instanceof ViewPagerLayoutManager) {
            ViewPagerLayoutManager vpLm = (ViewPagerLayoutManager) layoutManager;
            smoothScrollToPosition(recyclerView, vpLm, vpLm.getLayoutPositionOfView(targetView));
        }
    }
}
