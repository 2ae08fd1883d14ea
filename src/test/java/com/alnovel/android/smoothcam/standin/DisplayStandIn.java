package com.alnovel.android.smoothcam.standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the phone's display (a device). Robolectric measures and lays out windows but never
 * draws them, so views that step an animation from onDraw (the splash GIF, the guide pages, the
 * search indicator) would never move. This draws an activity's window at each pass the window asks
 * for (after something in it changed), as the screen would, and keeps the last picture.
 */
public class DisplayStandIn implements ViewTreeObserver.OnPreDrawListener {
    private final View window;
    public final Bitmap frame;

    public DisplayStandIn(Activity activity) {
        window = activity.getWindow().getDecorView();
        frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.getViewTreeObserver().addOnPreDrawListener(this);
        onPreDraw();
    }

    @Override
    public boolean onPreDraw() {
        window.draw(new Canvas(frame));
        return true;
    }

    public void off() {
        window.getViewTreeObserver().removeOnPreDrawListener(this);
    }
}
