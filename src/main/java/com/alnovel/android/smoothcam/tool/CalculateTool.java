/*
 * Smooths a raw counter that wraps at 256 into a bounded value. setRawValue adds wrap-corrected
 * deltas to a physical value held in 0..99, while a java.util.Timer ticking at the given frequency
 * blends that value into a filtered logical value that getResult reads. start replaces the filter
 * with a fresh one seeded from a new raw value, so both values restart at 0.
 */
package com.alnovel.android.smoothcam.tool;

import java.util.Timer;
import java.util.TimerTask;

public class CalculateTool {
    private int frequnce=0;
    private myThread m_thread=null;

    public  CalculateTool(int raw_val,int frequnce){
        this.frequnce=frequnce;
        if(m_thread!=null){
            m_thread.safeStop();
        }
        m_thread=new myThread(raw_val,this.frequnce);
        // run() does not block: it schedules the timer and returns, and the timer's background
        // thread performs the updates.
        m_thread.run();
    }
    public  int getResult(){
        // Truncates toward zero, e.g. a logical value of 29.7 returns 29.
        return (int)m_thread.getLogicalVal();
    }
    public void setRawValue(int raw_val){
        m_thread.setRawValue(raw_val);
    }
    public void start(int raw_val){

        if(m_thread!=null){
            // The old timer cancels itself only on its next tick after seeing running cleared, so
            // it may apply one more step to its discarded state.
            m_thread.safeStop();
        }
        m_thread=new myThread(raw_val,this.frequnce);
        m_thread.run();
    }
    public void stop(){
        m_thread.safeStop();
    }

    private class myThread{
        private int m_raw_val=0;
        private int m_raw_val_last=0;
        private float m_raw_k=1;
        private volatile double m_physical_val=0;
        private volatile double m_logical_val=0;
        private double m_filter_k=0.7f;
        private int frequnce=0;
        private int delta_t=0;
        private volatile boolean running=false;
        public myThread(int raw_val,int frequnce) {
            this.frequnce=frequnce;
            // Period in whole milliseconds, e.g. 50 Hz gives 20 ms; a frequency of 0 gives
            // Infinity, which the cast turns into Integer.MAX_VALUE.
            delta_t= (int) (1000.0f/this.frequnce);
            m_raw_val=m_raw_val_last=raw_val;
            running=true;
        }
        public float getLogicalVal(){
            return (float)m_logical_val;
        }
        public  void run(){
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Exponential smoothing with weight 0.7 on the old value: starting from 0 with
                    // physical at 99, ticks give 29.7, then 50.49.
                    m_logical_val=m_filter_k*m_logical_val+(1-m_filter_k)*m_physical_val;
                    if(!running){
                        timer.cancel();
                    }
                }
            }, delta_t, delta_t);

        }
        public void safeStop(){
            running=false;
        }
        public void setRawValue(int raw_val){
            m_raw_val=raw_val;
            int delta_val=raw_val-m_raw_val_last;
            // Unwraps across the 256 boundary: last 250 and new 5 give -245, corrected to +11.
            if(delta_val>128){
                delta_val=delta_val-256;
            }else if(delta_val<-128){
                delta_val=delta_val+256;
            }
            m_physical_val+=m_raw_k*delta_val;
            if(m_physical_val>99){
                m_physical_val=99;
            }else if(m_physical_val<0){
                m_physical_val=0;
            }
            m_raw_val_last=raw_val;
        }
    }

}
