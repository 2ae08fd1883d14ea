/*
 * A progress bar with a text label whose selected state is stored on the inner ProgressBar and
 * reported to a listener. The constructor reads a radius type and a label from XML attributes,
 * sets the label, and gives the bar the selector drawable that matches the radius type. isSelected
 * and setSelected are overridden to use the inner bar, so the FrameLayout's own selected flag is
 * never set by them.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;

public class TextProgressBar extends FrameLayout {
    /**
     * Values of the radius-type attribute. They select a square, a start-rounded or an end-rounded
     * progress drawable.
     */
    public static final int RADIUS_TYPE_NO = 0;
    public static final int RADIUS_TYPE_START = 1;
    public static final int RADIUS_TYPE_END = 2;

    private Context mContext;
    private ProgressBar progressBar;
    private Drawable drawable;

    private OnSelectedListener selectedListener;

    public TextProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.text_progressbar, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
        // The attributes are read by position 0 and 1 in the TextProgressBar styleable, so their
        // order there decides which value is the radius type and which is the label. A missing
        // radius type falls back to RADIUS_TYPE_NO.
        int radiusType = typedArray.getInt(0, RADIUS_TYPE_NO);
        String name = typedArray.getString(1);
        typedArray.recycle();

        TextView tv = findViewById(R.id.tv);
        tv.setText(name);

        drawable = null;
        progressBar = findViewById(R.id.progressbar);

        setRadiusType(radiusType);
    }

    @Override
    public boolean isSelected() {
        return progressBar.isSelected();
    }

    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

    public void setRadiusType(int type) {
        // A type that matches no case keeps the previous drawable, which is null on the first call
        // from the constructor. That drawable is then passed to the bar as is.
        switch (type) {
            case RADIUS_TYPE_START: {
                drawable = mContext.getDrawable(R.drawable.text_progressbar_left_selector);
                break;
            }
            case RADIUS_TYPE_END: {
                drawable = mContext.getDrawable(R.drawable.text_progressbar_right_selector);
                break;
            }
            case RADIUS_TYPE_NO: {
                drawable = mContext.getDrawable(R.drawable.text_progressbar_rect_selector);
                break;
            }
        }
        progressBar.setProgressDrawable(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        // The listener is notified on every call, including calls that do not change the state.
        progressBar.setSelected(selected);
        if (selectedListener != null) {
            selectedListener.onSelectChange(selected);
        }
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface OnSelectedListener {
        void onSelectChange(boolean selected);
    }

}
