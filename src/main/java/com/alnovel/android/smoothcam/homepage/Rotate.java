/*
 * Static helpers that resize and reposition four home-screen views for landscape or portrait. Each
 * casts the view's layout params to ConstraintLayout.LayoutParams, so every view passed in must
 * sit directly in a ConstraintLayout. Fixed dp values are converted to pixels through DensityUtil,
 * and the params are written back with setLayoutParams so the new size is laid out. Any
 * orientation other than landscape takes the portrait values.
 */
package com.alnovel.android.smoothcam.homepage;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.view.RippleIntroView;

import utils.sys.DensityUtil;

public class Rotate {

    /**
     * Bottom margin is 15 dp in landscape and 41.5 dp otherwise; the fractional value goes to
     * dp2px as a float.
     */
    public static void rotateEnterCamera(Context context, int orientation, View view) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.bottomMargin = DensityUtil.dp2px(context, 15);
        } else {
            lp.bottomMargin = DensityUtil.dp2px(context, 41.5f);
        }
        view.setLayoutParams(lp);
    }

    /**
     * Only the top margin changes: 13 dp in landscape, 20 dp otherwise.
     */
    public static void rotateHint(Context context, int orientation, View view) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.topMargin = DensityUtil.dp2px(context, 13);
        } else {
            lp.topMargin = DensityUtil.dp2px(context, 20);
        }
        view.setLayoutParams(lp);
    }

    /**
     * Besides the square size (145 dp landscape, 250 dp portrait) and top margin (60 or 105 dp),
     * the ripple's radius is switched with the key "land" or "portrait".
     */
    public static void rotateRipple(Context context, int orientation, RippleIntroView rippleIntroView) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rippleIntroView
                .getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = DensityUtil.dp2px(context, 145);
            lp.height = DensityUtil.dp2px(context, 145);
            lp.topMargin = DensityUtil.dp2px(context, 60);
            rippleIntroView.updateRadius("land");
        } else {
            lp.width = DensityUtil.dp2px(context, 250);
            lp.height = DensityUtil.dp2px(context, 250);
            lp.topMargin = DensityUtil.dp2px(context, 105);
            rippleIntroView.updateRadius("portrait");
        }
        rippleIntroView.setLayoutParams(lp);
    }

    /**
     * Bottom margin is 15.5 dp in landscape and 25.5 dp otherwise.
     */
    public static void rotateSearchAgain(Context context, int orientation, View view) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.bottomMargin = DensityUtil.dp2px(context, 15.5f);
        } else {
            lp.bottomMargin = DensityUtil.dp2px(context, 25.5f);
        }
        view.setLayoutParams(lp);
    }
}
