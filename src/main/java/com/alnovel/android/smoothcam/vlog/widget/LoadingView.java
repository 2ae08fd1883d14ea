/*
 * A loading panel that inflates its own layout and keeps a reference to the description text, so
 * callers can show or hide that text.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.R;

public class LoadingView extends ConstraintLayout {

    private TextView tv;

    /**
     * This constructor inflates the layout itself instead of chaining to another constructor.
     * Every constructor path therefore ends with the layout inflated and tv assigned.
     */
    public LoadingView(Context context) {
        super(context);

        inflate(context, R.layout.widget_vlog_loading, this);

        tv = findViewById(R.id.tv_description);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.widget_vlog_loading, this);

        tv = findViewById(R.id.tv_description);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE. It applies only to the
     * description text, not to the whole panel.
     */
    public void setTextVisibility(int visibility) {
        tv.setVisibility(visibility);
    }
}
