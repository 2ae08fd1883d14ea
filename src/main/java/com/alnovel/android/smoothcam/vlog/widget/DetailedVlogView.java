/*
 * Portrait card for a vlog mode, with the same setters as the landscape card but without a start
 * button. It inflates its layout into itself and caches the child views. The two transition
 * buttons write the shared static GlobalVariable.isHorizontalTransition and then re-sync their
 * selected state, so a choice made in any view using that flag shows here on the next
 * initTransition. showTransitionGroup replaces the title group with the transition choices.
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

public class DetailedVlogView extends ConstraintLayout implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvDescription;
    private Group ivMask;
    private View transparentMask;
    private Group groupTitle;
    private Group groupTransition;
    private TextView tvHorizontalTransition;
    private TextView tvVerticalTransition;
    private ImageView ivThumb;
    private TextView tvTime;

    public DetailedVlogView(Context context) {
        this(context, null);
    }

    public DetailedVlogView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DetailedVlogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must contain every id looked up below; otherwise findViewById returns null
        // and later calls throw.
        inflate(context, R.layout.widget_detailed_vlogview_portrait, this);
        tvTitle = findViewById(R.id.tv_title);
        tvDescription = findViewById(R.id.tv_description);
        ivMask = findViewById(R.id.group_mask);
        transparentMask = findViewById(R.id.transparent_mask);
        groupTitle = findViewById(R.id.title_group);
        groupTransition = findViewById(R.id.transition_group);
        tvHorizontalTransition = findViewById(R.id.tv_horizontal_transition);
        tvVerticalTransition = findViewById(R.id.tv_vertical_transition);
        ivThumb = findViewById(R.id.iv_thumb);
        tvTime = findViewById(R.id.tv_time);
        tvHorizontalTransition.setOnClickListener(this);
        tvVerticalTransition.setOnClickListener(this);
    }

    public void dismissTransparentMask() {
        // INVISIBLE hides the mask but keeps its space in the layout.
        transparentMask.setVisibility(INVISIBLE);
    }

    /**
     * Copies the shared flag onto the buttons so that exactly one of them shows as selected.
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
     * vis is a View visibility constant, and the Group applies it to each view it references.
     */
    public void setMaskVisibility(int vis) {
        ivMask.setVisibility(vis);
    }

    public void setThumb(Drawable drawable) {
        ivThumb.setImageDrawable(drawable);
    }

    public void setTitle(@StringRes int res) {
        tvTitle.setText(res);
    }

    public void setTvTime(String time) {
        tvTime.setText(time);
    }

    /**
     * Shows the transition choices in place of the title, with the current flag already selected.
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
