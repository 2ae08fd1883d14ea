/*
 * A one-button panel that hides itself when its button is tapped, until a caller replaces that
 * handler.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.R;

public class OneButtonDialog extends ConstraintLayout implements View.OnClickListener {

    private TextView tvBtn;

    public OneButtonDialog(Context context) {
        this(context, null, 0);
    }

    public OneButtonDialog(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OneButtonDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.widget_one_button_dialog, this);
        tvBtn = findViewById(R.id.tv_btn);

        // Registers this view as the default handler, so tapping the button sets the whole panel
        // to GONE.
        tvBtn.setOnClickListener(this);
    }

    /**
     * This replaces the default hide handler rather than adding to it, because a view keeps a
     * single click listener. A caller's listener has to hide the panel itself if that is wanted.
     */
    public void setOnButtonClickListener(OnClickListener listener) {
        tvBtn.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_btn) {
            setVisibility(GONE);
        }
    }
}
