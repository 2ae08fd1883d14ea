/*
 * Logs each orientation angle it receives and does nothing else with it. The listener reports
 * nothing until enable() is called on it.
 */
package com.alnovel.android.smoothcam.util;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

public class OrientationDetector extends OrientationEventListener {
    public OrientationDetector(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Log.i("MyOrientationDetector ", "onOrientationChanged:" + orientation);
    }
}
