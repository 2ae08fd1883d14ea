/*
 * Landscape card for a vlog mode. It inflates its layout into itself, caches the child views and
 * offers setters for title, description, time, thumbnail, mask and a start button. Picking
 * horizontal or vertical transition writes the shared static GlobalVariable.isHorizontalTransition
 * and re-syncs both buttons, so any view that reads that flag picks up the latest choice when it
 * calls initTransition. showTransitionGroup swaps the title group for the transition choices.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.vlog.GlobalVariable;

public class DetailedLandVlogView extends ConstraintLayout implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvDescription;
    private TextView tvStart;
    private Group ivMask;
    private View transparentMask;
    private Group groupTitle;
    private Group groupTransition;
    private TextView tvHorizontalTransition;
    private TextView tvVerticalTransition;
    private ImageView ivThumb;
    private TextView tvTime;

    public DetailedLandVlogView(Context context) {
        this(context, null);
    }

    public DetailedLandVlogView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DetailedLandVlogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must contain every id looked up below; otherwise findViewById returns null
        // and the later setters or listener calls throw.
        inflate(context, R.layout.widget_detailed_vlogview_land, this);
        tvTitle = findViewById(R.id.tv_title);
        tvDescription = findViewById(R.id.tv_description);
        tvStart = findViewById(R.id.tv_start);
        ivMask = findViewById(R.id.group_mask);
        transparentMask = findViewById(R.id.transparent_mask);
        groupTitle = findViewById(R.id.title_group);
        groupTransition = findViewById(R.id.transition_group);
        tvHorizontalTransition = findViewById(R.id.tv_horizontal_transition);
        tvVerticalTransition = findViewById(R.id.tv_vertical_transition);
        ivThumb = findViewById(R.id.iv_thumb);
        tvHorizontalTransition.setOnClickListener(this);
        tvVerticalTransition.setOnClickListener(this);
        tvTime = findViewById(R.id.tv_time);
    }

    public void setTvTime(String time) {
        tvTime.setText(time);
    }

    /**
     * Callback for taps on the start text, installed through setStartClickListener.
     */
    public interface StartClickListener {
        void onStartClick();
    }

    public void dismissTransparentMask() {
        // INVISIBLE hides the mask but keeps its space in the layout.
        transparentMask.setVisibility(INVISIBLE);
    }

    /**
     * Mirrors the shared flag onto the two buttons so that exactly one of them shows as selected.
     */
    public void initTransition() {
        if (GlobalVariable.isHorizontalTransition) {
            tvHorizontalTransition.setSelected(true);
            tvVerticalTransition.setSelected(false);
        } else {
            tvHorizontalTransition.setSelected(false);
            tvVerticalTransition.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other id leaves the flag unchanged but still refreshes the selection.
        switch (v.getId()) {
            case R.id.tv_horizontal_transition:
                GlobalVariable.isHorizontalTransition = true;
                break;
            case R.id.tv_vertical_transition:
                GlobalVariable.isHorizontalTransition = false;
                break;
        }
        initTransition();
    }

    public void setDescription(@StringRes int res) {
        tvDescription.setText(res);
    }

    /**
     * vis is a View visibility constant, and the Group applies it to every view it references.
     */
    public void setMaskVisibility(int vis) {
        ivMask.setVisibility(vis);
    }

    /**
     * Wraps the listener in a click handler on the start text. A later call replaces the earlier
     * handler, and a null listener fails only when the text is tapped.
     */
    public void setStartClickListener(StartClickListener listener) {
        tvStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onStartClick();
            }
        });
    }

    public void setThumb(Drawable drawable) {
        ivThumb.setImageDrawable(drawable);
    }

    public void setTitle(@StringRes int res) {
        tvTitle.setText(res);
    }

    /**
     * Hides the title group and shows the transition choices with the current selection already
     * marked.
     */
    public void showTransitionGroup() {
        groupTransition.setVisibility(VISIBLE);
        groupTitle.setVisibility(GONE);
        initTransition();
    }

    public void showTransparentMask() {
        transparentMask.setVisibility(VISIBLE);
    }

}
