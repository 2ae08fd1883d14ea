/*
 * A card with a title, a tappable hint text, a time label and a mask group, all inflated from its
 * own layout. The setters pass values on to those children. setMaskVisibility also records whether
 * the mask is shown in the public isMaskVisible flag.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.alnovel.android.smoothcam.R;

public class SimpleVlogView extends ConstraintLayout {

    private TextView tvTitle;
    private TextView tvClick;

    /**
     * Starts true and changes only through setMaskVisibility. It is not read back from groupMask,
     * so changing the group's visibility directly leaves this flag out of step.
     */
    public boolean isMaskVisible = true;

    private Group groupMask;
    private TextView tvTime;

    public SimpleVlogView(Context context) {
        this(context, null);
    }

    public SimpleVlogView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SimpleVlogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.widget_simple_vlogview, this);

        tvTitle = findViewById(R.id.tv_title);
        tvClick = findViewById(R.id.tv_click);
        groupMask = findViewById(R.id.group_mask);
        tvTime = findViewById(R.id.tv_time);
    }

    public void setClickVisibility(int visibility) {
        tvClick.setVisibility(visibility);
    }

    /**
     * Any value other than VISIBLE, whether INVISIBLE or GONE, counts as hidden.
     */
    public void setMaskVisibility(int visibility) {
        groupMask.setVisibility(visibility);
        if (visibility == VISIBLE) {
            isMaskVisible = true;
        } else {
            isMaskVisible = false;
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setTitle(int titleRes) {
        tvTitle.setText(titleRes);
    }

    /**
     * Unlike setTitle, this takes ready-made text rather than a resource id.
     */
    public void setTvTime(String tvTime) {
        this.tvTime.setText(tvTime);
    }
}
