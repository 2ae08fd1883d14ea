/*
 * Static RxJava timers that report through EventBus. timer() runs a one-shot delay that posts a
 * TimerDelayEvent, and interval() runs repeating counters keyed by mode that post a
 * TimerIntervalEvent with each tick value. All state is static and shared by every caller: the
 * current delay's Disposable, a map of interval Disposables, the last delay mode, and mode 1's
 * saved tick. Callbacks are observed on the Android main thread. pauseInterval disposes a counter
 * but keeps its map entry, so a later interval() call for that mode starts a fresh counter.
 */
package com.alnovel.android.smoothcam.util;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alnovel.android.smoothcam.config.TimerManager;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import utils.log.LogUtil;

public class RxTimerUtil {

    private static final String TAG = "RxTimerUtil";
    /**
     * Holds only the most recent delay. A delay started under a different mode replaces this
     * reference without being disposed, and so can no longer be reached by cancelTimer.
     */
    private static Disposable mTimerDisposable;
    /**
     * Keyed by the mode passed to interval(). An entry may hold an already disposed Disposable
     * after pauseInterval.
     */
    private static final HashMap<Integer, Disposable> sIntervalDisMap = new HashMap<>();
    /**
     * Mode of the last timer() call; only a repeat of the same mode cancels the pending delay.
     */
    private static int currentMode =0;
    /**
     * Last tick of mode 1. It is the start value whenever mode 1 starts, so a paused count
     * resumes. cancelInterval() resets it to 0.
     */
    private static long playRecordNumber = 0l;
    /**
     *    取消计时器
     */
    public static void cancelTimer() {
        if (mTimerDisposable != null && !mTimerDisposable.isDisposed()) {
            mTimerDisposable.dispose();
            LogUtil.e("====cancelTimer======");
        }
        // The reference is cleared even when the delay had already fired or been disposed.
        mTimerDisposable = null;
    }

    /**
     * 取消所有计时器
     */
    public static void cancelInterval() {
        Iterator<Map.Entry<Integer, Disposable>> iterator = sIntervalDisMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Disposable> entry = iterator.next();
            Disposable disposable = entry.getValue();
            // Only live counters are disposed, announced with one CANCEL_TIMER event each, and
            // removed. Paused entries stay in the map with no event. iterator.remove avoids the
            // ConcurrentModificationException that removing through the map would cause mid-loop.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                EventBus.getDefault().post(new TimerIntervalEvent(TimerIntervalEvent.CANCEL_TIMER));
                iterator.remove();
            }
        }
        playRecordNumber = 0l;
    }

    /**
     * 取消 Zoom计时器
     */
    public static void cancelZoomInterval() {
        Iterator<Map.Entry<Integer, Disposable>> iterator = sIntervalDisMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Disposable> entry = iterator.next();
            Disposable disposable = entry.getValue();
            // Only keys 3 and 4 are stopped, and unlike cancelInterval() no event is posted.
            if (entry.getKey() == 4 ||
                    entry.getKey() == 3) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                    iterator.remove();
                    LogUtil.e("====cancelZoomInterval======");
                }
            }
        }
    }


    /**
     * 取消对应key的计时器
     */
    public static void cancelInterval(final int key) {
        Disposable disposable = sIntervalDisMap.get(key);
        // An entry that is already disposed, such as a paused one, is left in the map.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            sIntervalDisMap.remove(key);
        }
    }


    /**
     * 暂停对应key的计时器
     */
    public static void pauseInterval(final int key) {
        Disposable disposable = sIntervalDisMap.get(key);
        // The map entry is kept on purpose. interval() treats a disposed entry as stopped and
        // replaces it, so mode 1 then resumes from playRecordNumber while other modes restart at
        // 0.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * 延时操作
     *
     * @param millisecond 延时时长
     * @param mode        事件标识
     */
    public static void timer(long millisecond, final int mode) {
        Log.i("timerevent", mode + "  " + millisecond);
        // Cancelling only on a repeated mode means a new delay of one mode does not cancel a
        // pending delay of another; both still fire.
        if(currentMode == mode) {
            cancelTimer();
        }
        currentMode = mode;
        // Mode 8 alone clears TimerManager's timers before starting and registers the new delay
        // with it in onSubscribe.
        if (mode == 8) {
            TimerManager.releaseTimers();
        }
        Observable.timer(millisecond, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        mTimerDisposable = disposable;
                        if (mode == 8) {
                            TimerManager.addTimer(mTimerDisposable);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Long number) {
                        // Observable.timer emits once and then completes, so each call posts at
                        // most one TimerDelayEvent.
                        EventBus.getDefault().post(new TimerDelayEvent(mode));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        RxTimerUtil.cancelTimer();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /***
     * 开始Interval 计时器
     */
    public static void interval(final long interval, final int mode) {
        // A running counter for this mode makes the call a no-op, so a new interval length is
        // ignored until that counter is cancelled or paused.
        Disposable disposable = sIntervalDisMap.get(mode);
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // Mode 1 starts counting at playRecordNumber, other modes at 0. The first value is emitted
        // immediately, with no initial delay, and up to Integer.MAX_VALUE values follow.
        Observable.intervalRange(mode == 1 ? playRecordNumber : 0L, Integer.MAX_VALUE, 0, interval,
                TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // With no initial delay, onSubscribe runs during subscribe() on the
                        // caller's thread, so the map entry exists before interval() returns.
                        sIntervalDisMap.put(mode, disposable);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (mode == 1) {
                            // Because the next start begins at this value, a count paused after
                            // tick 41 restarts by emitting 41 again, then 42, and so on.
                            playRecordNumber = aLong;
                        }
                        EventBus.getDefault().post(new TimerIntervalEvent(mode, aLong));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
