/*
 * Carries one public View visibility value; the constructor argument replaces the INVISIBLE
 * initializer.
 */
package com.alnovel.android.smoothcam.event;

import android.view.View;

public class PreviewProgressEvent {
    public int visibility = View.INVISIBLE;

    public PreviewProgressEvent(int visibility) {
        this.visibility = visibility;
    }
}
