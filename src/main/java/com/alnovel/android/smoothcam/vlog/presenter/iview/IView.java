/*
 * Empty marker interface that bounds the view type BasePresenter accepts.
 */
package com.alnovel.android.smoothcam.vlog.presenter.iview;

public interface IView {
}
