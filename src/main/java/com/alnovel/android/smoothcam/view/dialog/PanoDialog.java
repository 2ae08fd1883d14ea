/*
 * A ConstraintLayout that inflates dialog_pano into itself when built; its only constructor takes
 * an AttributeSet, as used when inflating from XML.
 */
package com.alnovel.android.smoothcam.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.R;

public class PanoDialog extends ConstraintLayout {
    public PanoDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.inflate(context, R.layout.dialog_pano, this);
    }
}
