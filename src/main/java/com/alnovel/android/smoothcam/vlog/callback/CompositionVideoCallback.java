/*
 * Callback that reports success with a result path, or failure with no details.
 */
package com.alnovel.android.smoothcam.vlog.callback;

public interface CompositionVideoCallback {
    void onCompleted(String path);
    void onFailed();
}
