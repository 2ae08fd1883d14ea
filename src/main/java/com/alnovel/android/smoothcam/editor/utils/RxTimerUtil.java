package com.alnovel.android.smoothcam.editor.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * A repeating timer of the editor screens: one per instance, ticking on the main thread.
 */
public class RxTimerUtil {
    /** The tick period in ms, well under the 400 ms before its end at which the trim preview stops. */
    private static final long PERIOD = 100;
    private Disposable disposable;

    /**
     * Calls action every PERIOD ms with the tick count (from 0), in place of the interval running.
     */
    public void interval(final RxAction action) {
        cancel();
        disposable = Observable.interval(PERIOD, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action::action);
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public interface RxAction {
        void action(long number);
    }
}
