/*
 * A ConstraintLayout that fills itself with the dialog_timelapse_hint layout when inflated from
 * XML and has no behaviour beyond holding that content.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.R;

public class HintView extends ConstraintLayout {

    public HintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.inflate(context, R.layout.dialog_timelapse_hint, this);
    }
}
