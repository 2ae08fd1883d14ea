/*
 * A dialog panel with a title, a message and two buttons. The three-argument constructor inflates
 * its layout into this view and caches the four child views. The setters then pass resource ids
 * and click listeners on to those children. The view attaches no button listeners of its own, so
 * callers must set both.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.R;

public class DoubleButtonDialog extends ConstraintLayout {

    private TextView tvTitle;
    private TextView tvMessage;

    private Button btnLeft;

    private Button btnRight;

    public DoubleButtonDialog(Context context) {
        this(context, null);
    }

    public DoubleButtonDialog(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DoubleButtonDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation has to come before the findViewById calls below, because the child views exist
        // only once the layout is attached to this view.
        inflate(context, R.layout.widget_double_btn_dialog, this);

        tvTitle = findViewById(R.id.dialog_title);
        tvMessage = findViewById(R.id.dialog_content);

        btnLeft = findViewById(R.id.dialog_left_btn);
        btnRight = findViewById(R.id.dialog_right_btn);
    }

    public void setBtnLeftClickListener(OnClickListener onClickListener) {
        btnLeft.setOnClickListener(onClickListener);
    }

    public void setBtnRightClickListener(OnClickListener onClickListener) {
        btnRight.setOnClickListener(onClickListener);
    }

    /**
     * This takes a string resource id rather than literal text, so the text is resolved from the
     * app's resources.
     */
    public void setMessage(int messageRes) {
        tvMessage.setText(messageRes);
    }

    public void setTitle(int titleRes) {
        tvTitle.setText(titleRes);
    }

}
