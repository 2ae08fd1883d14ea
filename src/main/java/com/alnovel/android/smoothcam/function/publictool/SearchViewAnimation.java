/*
 * View subclass whose three constructors pass their arguments straight to View, so it can be built
 * from code or inflated from layout XML with attributes and a default style. It adds four int
 * codes numbered 0 to 3, plus start_search_sucess, which takes one int, and onPause, which takes
 * none.
 */
package com.alnovel.android.smoothcam.function.publictool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class SearchViewAnimation extends View{
    public final static int ANIMATION_RIGHT = 0;
    public final static int ANIMATION_WRONG = 1;
    public final static int ANIMATION_CONNECT = 2;
    public final static int ANIMATION_SEARCH = 3;
    public SearchViewAnimation(Context context) {
        super(context);
    }
    public SearchViewAnimation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchViewAnimation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void start_search_sucess(int animation){

    }

    public void onPause(){

    }




}
