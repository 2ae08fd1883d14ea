/*
 * Keeps two static lists of RxJava Disposables, timers and intervals, so that subscriptions
 * started anywhere can be cancelled together. Callers register with addTimer or addIntervals and
 * later call the matching release method. That method disposes each entry not yet disposed and
 * then empties its list.
 */
package com.alnovel.android.smoothcam.config;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import utils.log.LogUtil;

public class TimerManager {
    private static List<Disposable> timers = new ArrayList<Disposable>();
    private static  List<Disposable> intervals = new ArrayList<Disposable>();

    public  static  void addTimer(Disposable chageFrameDisposable) {
        timers.add(chageFrameDisposable);
    }

    public static void addIntervals(Disposable chageIntervalDisposable) {
        intervals.add(chageIntervalDisposable);
    }

    public static   void releaseIntervals(){
        // Entries are removed from the list once released, and null entries are skipped.
        for (Disposable chageIntervalDisposable:intervals){
            if(chageIntervalDisposable != null && !chageIntervalDisposable.isDisposed()){
                chageIntervalDisposable .dispose();
                LogUtil.e("====定时器取消======");
            }
        }
        intervals.clear();
    }

    /**
     * Makes the same pass as releaseIntervals over the timers list, so a timer disposed elsewhere
     * is simply dropped from the list.
     */
    public static   void releaseTimers(){
        for (Disposable chageIntervalDisposable:timers){
            if(chageIntervalDisposable != null && !chageIntervalDisposable.isDisposed()){
                chageIntervalDisposable .dispose();
                LogUtil.e("====定时器取消======");
            }
        }
        timers.clear();
    }

}
