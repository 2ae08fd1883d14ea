/*
 * Countdown listener whose hooks are empty by default, so a subclass overrides only the ones it
 * needs.
 */
package com.alnovel.android.smoothcam.vlog.callback;

public abstract class ShootCountDownCallback {

    /**
     * 倒计时过程中调用
     * @param millisUntilFinished ms单位
     */
    public void atCountDown(long millisUntilFinished){

    }

    /**
     * 定时器完成时运行
     */
    public void onCountDownFinish(){

    }
}
