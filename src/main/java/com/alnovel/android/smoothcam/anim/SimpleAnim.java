/*
 * Static helpers that load view Animations from XML animation resources through AnimationUtils.
 * getAlphaAnim always loads the same fixed resource. The two menu methods load whatever resource
 * id the caller passes.
 */
package com.alnovel.android.smoothcam.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alnovel.android.smoothcam.R;

public class SimpleAnim {

    public static Animation getAlphaAnim(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.logo_anim);
    }

    public static Animation getMenuIn(Context context, int aniResId) {
        return AnimationUtils.loadAnimation(context, aniResId);
    }

    public static Animation getMenuOut(Context context, int aniResId) {
        return AnimationUtils.loadAnimation(context, aniResId);
    }
}
