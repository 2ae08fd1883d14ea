/*
 * Base presenter holding a Context and a typed view; onDestroy nulls the view, so subclasses must
 * check it before calling back.
 */
package com.alnovel.android.smoothcam.vlog.presenter;

import android.content.Context;

import com.alnovel.android.smoothcam.vlog.presenter.iview.IView;

public class BasePresenter<T extends IView> {

    protected Context context;
    protected T view;

    public BasePresenter(Context context, T view) {
        this.context = context;
        this.view = view;
    }

    public void onDestroy() {
        this.view = null;
    }

}
