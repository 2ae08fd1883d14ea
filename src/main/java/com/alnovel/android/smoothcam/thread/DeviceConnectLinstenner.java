/*
 * Acts as a five-second watchdog. After the first startlisten, each further call moves a
 * main-looper message 0 five seconds ahead; when that message finally fires, it interrupts the
 * thread. The interrupt ends the day-long sleep and posts message 4 to the handler. Catching the
 * interrupt clears the flag, so the loop then sleeps again.
 */
package com.alnovel.android.smoothcam.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public class DeviceConnectLinstenner extends Thread{

    private static volatile Handler hand;
    private static Thread thread;
    private Handler handler;

    public DeviceConnectLinstenner(Handler handler){
        this.handler=handler;
    }

    public DeviceConnectLinstenner(){
    }

    /**
     * The shared instance comes from the no-arg constructor, so it posts nothing until setHandler
     * gives it a handler.
     */
    public static Thread getInstance(){
        if(thread==null) {
            thread = new DeviceConnectLinstenner();
        }
        return thread;
    }

    public static synchronized void startlisten(){
        if(getInstance().isAlive()){
            weakup();
        }else {
            hand=((DeviceConnectLinstenner)getInstance()).new Mhandler(Looper.getMainLooper());
            getInstance().start();
        }
    }

    private static void weakup(){
        hand.removeMessages(0);
        hand.sendEmptyMessageDelayed(0,5000);
    }

    @Override
    public void run() {
        while (!Thread.interrupted()){

            try {
                TimeUnit.DAYS.sleep(1);
            } catch (InterruptedException e) {
                if(handler!=null)
                handler.sendEmptyMessage(4);
            }
        }


    }

    public class  Mhandler extends Handler{
        public Mhandler(){
            super();
        }

        Mhandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                DeviceConnectLinstenner.this.interrupt();
            }
        }
    }

    public void setHandler(Handler handler){
        this.handler=handler;
    }
}
