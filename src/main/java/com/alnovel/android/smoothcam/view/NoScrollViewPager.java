/*
 * Extends ViewPager so that swiping between pages can be switched off with setNoScroll, while
 * setCurrentItem still changes pages from code; the one-argument setCurrentItem always jumps
 * without animation.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 *  ViewPager whose paging by touch can be switched off
 */
public class NoScrollViewPager extends ViewPager {
    private boolean noScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ev.getAction();

        // Returning false leaves the gesture unconsumed, so the pages stay put; page changes made
        // from code are unaffected.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }
    
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll){
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item){
        // Passes false so the move to the page is immediate rather than animated.
        super.setCurrentItem(item, false);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Never intercepting lets child views keep every gesture while paging is off.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
