/*
 * An empty ConstraintLayout subclass that inflates nothing and adds no behaviour. Its constructors
 * only pass through to the superclass, and the two-argument form supplies -1 as the style
 * attribute.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class InceptionVideoView extends ConstraintLayout {

    public InceptionVideoView(Context context) {
        super(context);
    }

    public InceptionVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InceptionVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
