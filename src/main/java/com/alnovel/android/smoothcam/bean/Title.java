/*
 * Wraps a TextView so callers can set text through setTitle, which does nothing when the wrapped
 * view is null.
 */
package com.alnovel.android.smoothcam.bean;

import android.widget.TextView;

public class Title {

    public TextView tv;

    public Title(TextView tv) {
        this.tv = tv;
    }

    public void setTitle(String title) {
        if (tv != null) {
            tv.setText(title);
        }
    }
}
