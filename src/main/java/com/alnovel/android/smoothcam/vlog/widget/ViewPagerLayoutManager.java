package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays cards out in a row like the pages of a ViewPager: the first and the last card can be
 * scrolled to the middle (the list is padded by half the free space on each side), and the card
 * nearest the middle is the current one. A LinearSnapHelper on the list makes it stop on a card.
 * Subclasses style the cards by their distance from the middle in {@link #onCardsMoved()}.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private OnSmoothScrollListener onSmoothScrollListener;
    /** Padding that lets the first and the last card reach the middle. */
    private int centerPadding;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    private boolean isHorizontal() {
        return getOrientation() == RecyclerView.HORIZONTAL;
    }

    /** Size of the list along the scroll axis. */
    private int getTotalSpace() {
        return isHorizontal() ? getWidth() : getHeight();
    }

    /** Size of a card along the scroll axis, its decoration included. */
    protected int getCardSize(View child) {
        return isHorizontal() ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
    }

    /** Distance from the middle of the list to the middle of the card (negative: before it). */
    protected int getOffsetFromCenter(View child) {
        int childCenter = isHorizontal()
                ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
        return childCenter - getTotalSpace() / 2;
    }

    /** Called after each layout and scroll with the cards at their new places. */
    protected void onCardsMoved() {
    }

    private View findCenterChild() {
        View center = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (center == null || Math.abs(getOffsetFromCenter(child)) < Math.abs(getOffsetFromCenter(center))) {
                center = child;
            }
        }
        return center;
    }

    /** The adapter position of the card nearest the middle, 0 when none is laid out. */
    public int getCurrentPosition() {
        View center = findCenterChild();
        return center == null ? 0 : getPosition(center);
    }

    public int getLayoutPositionOfView(View view) {
        return getPosition(view);
    }

    /** The scroll that brings the card at the position to the middle. */
    public int getOffsetToPosition(int position) {
        View target = findViewByPosition(position);
        if (target != null) {
            return getOffsetFromCenter(target);
        }
        // Not laid out: as far as the cards between the middle one and it.
        View center = findCenterChild();
        if (center == null) {
            return 0;
        }
        return getOffsetFromCenter(center) + (position - getPosition(center)) * getCardSize(center);
    }

    public void setOnSmoothScrollListener(OnSmoothScrollListener listener) {
        onSmoothScrollListener = listener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The cards are all of one size: an attached one, else the first one measured for this.
        if (getChildCount() > 0) {
            centerPadding = Math.max(0, (getTotalSpace() - getCardSize(getChildAt(0))) / 2);
        } else if (getItemCount() > 0 && !state.isPreLayout()) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            centerPadding = Math.max(0, (getTotalSpace() - getCardSize(first)) / 2);
            recycler.recycleView(first);
        }
        super.onLayoutChildren(recycler, state);
        onCardsMoved();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        onCardsMoved();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        onCardsMoved();
        return scrolled;
    }

    /** Scrolls the card at the position to the middle and tells the listener. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);
        if (onSmoothScrollListener != null) {
            onSmoothScrollListener.onSmoothScroll(position);
        }
    }

    // The padding along the scroll axis is the centering padding.

    @Override
    public int getPaddingLeft() {
        return isHorizontal() ? centerPadding : super.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return isHorizontal() ? centerPadding : super.getPaddingRight();
    }

    @Override
    public int getPaddingTop() {
        return isHorizontal() ? super.getPaddingTop() : centerPadding;
    }

    @Override
    public int getPaddingBottom() {
        return isHorizontal() ? super.getPaddingBottom() : centerPadding;
    }

    public interface OnSmoothScrollListener {
        /** A smooth scroll to the card at the position has started. */
        void onSmoothScroll(int position);
    }
}
