package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal card scroller whose middle card is full size and opaque; the cards beside it shrink
 * to minScale and fade to minAlpha as they move one card away from the middle.
 */
public class ScaleLayoutManager extends ViewPagerLayoutManager {

    private final RecyclerView.ItemDecoration itemSpace;
    private float minScale = 0.8f;
    private float minAlpha = 1f;
    private float maxAlpha = 1f;

    /**
     * @param itemSpace pixels between two cards
     */
    public ScaleLayoutManager(Context context, int itemSpace) {
        super(context, RecyclerView.HORIZONTAL);
        this.itemSpace = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.left = itemSpace / 2;
                outRect.right = itemSpace - itemSpace / 2;
            }
        };
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        onCardsMoved();
    }

    public void setMinAlpha(float minAlpha) {
        this.minAlpha = minAlpha;
        onCardsMoved();
    }

    public void setMaxAlpha(float maxAlpha) {
        this.maxAlpha = maxAlpha;
        onCardsMoved();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(itemSpace);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(itemSpace);
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    protected void onCardsMoved() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 0 in the middle, 1 from one card away on
            float away = Math.min(1f, Math.abs(getOffsetFromCenter(child)) / (float) Math.max(1, getCardSize(child)));
            float scale = 1f - (1f - minScale) * away;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(maxAlpha - (maxAlpha - minAlpha) * away);
        }
    }
}
