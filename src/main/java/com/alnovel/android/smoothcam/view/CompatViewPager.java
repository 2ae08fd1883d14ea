/*
 * Records where each touch starts and, on moves at least as vertical as horizontal, the latest
 * vertical distance. onInterceptTouchEvent returns false for every event, so the pager never
 * intercepts a gesture from its children.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CompatViewPager extends ViewPager {
	public CompatViewPager(Context context) {
		super(context);
	}

	public CompatViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int mLastMotionX, mLastMotionY;
	private int currentY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		
		// Raw screen coordinates, so the pager's own scroll offset does not affect the measured
		// distances.
		int y = (int) ev.getRawY();
		int x = (int) ev.getRawX();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				int distance = y - mLastMotionY;
				int xDistance = Math.abs(x - mLastMotionX);
				int yDistance = Math.abs(distance);
				if ((xDistance <= yDistance)) {
					isRefreshViewScroll(distance);
				} 
				break;
		}
		return false;
	}

	private boolean isRefreshViewScroll(int yDistance) {
		if (this.currentY != yDistance) {
			this.currentY = yDistance;
			return true;
		}
		return false;
	}
}
