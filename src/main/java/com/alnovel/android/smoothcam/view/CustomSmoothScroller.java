package com.alnovel.android.smoothcam.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

class CustomSmoothScroller extends LinearSmoothScroller {

    private OnScrollListener scrollListener;

    public CustomSmoothScroller(Context context) {
        super(context);
    }

    /**
     * The superclass onStop() runs first. The listener, if one is set, is then told the scroll stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (scrollListener != null) {
            scrollListener.onScrollStop();
        }
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener{
        void onScrollStop();
    }
}
