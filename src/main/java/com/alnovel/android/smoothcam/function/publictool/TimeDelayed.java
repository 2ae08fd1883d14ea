/*
 * Keeps a static registry of java.util.Timer objects keyed by an int id and reports each firing
 * through one shared TimeBack callback. setTimeDelayBack must run first, because it creates the
 * list that every other method locks on. timer() then cancels any timer already registered under
 * the id, records the new Timer in the list and schedules either a one-shot or a repeating task. A
 * timer stopped by cancelTimer, or a one-shot task ending itself, cancels its Timer and drops its
 * list entry.
 */
package com.alnovel.android.smoothcam.function.publictool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimeDelayed {
    /**
     * Entries are added on the caller's thread and removed on Timer threads, which is why each
     * access synchronizes on this list. It stays null until setTimeDelayBack creates it, and
     * synchronizing on null throws NullPointerException.
     */
    private static List<TimersBean> list;
    /**
     * Read when a task fires, not when it is scheduled, so replacing it also redirects timers that
     * are already pending.
     */
    private static TimeBack back;

    /**
     * Called before schedule() in both timerDelay methods, so the entry already exists even if the
     * task fires at once and tries to remove it.
     */
    private static void addTimer(Timer timer,int type,int id){
        synchronized (list) {
            TimersBean bean = new TimersBean();
            bean.setId(id);
            bean.setType(type);
            bean.setTimer(timer);
            list.add(bean);
        }
    }
    static void removeTimerById(int id){
        reMoveID(id);
    }
    /**
     * An unknown id does nothing. A known id has its Timer cancelled, which stops further firings,
     * and its entry removed.
     */
    public static void cancelTimer(int id){
        if(isIDexit(id)){
            reMoveID(id);
        }
    }

    private static boolean isIDexit(int id){
        synchronized (list) {
            if (list != null && list.size() > 0) {
                for (TimersBean bean : list) {
                    if (bean.getId() == id) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    private static void reMoveID(int id){
        synchronized (list) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == id) {
                        list.get(i).getTimer().cancel();
                        list.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Later calls only swap the callback and keep the existing list with its pending timers.
     */
    public static void setTimeDelayBack(TimeBack back0){
        back = back0;
        if(list == null){
            list = new ArrayList<>();
        }

    }
    /**
     * time is the one-shot delay or the repeat period in milliseconds, and delayed is the first
     * delay of a repeating timer. timer(500, 0, t, 7) fires once after 500 ms, timer(500, 200, t,
     * 7) fires at 200 ms and then every 500 ms, and time <= 0 or delayed < 0 throws.
     */
    public static void timer(int time, int delayed,int type, int id) throws IllegalAccessException {
        cancelTimer(id);
        if(delayed == 0 && time > 0 ){
            timerDelay(time,type,id);
        }else if(delayed > 0 && time > 0){
            timerDelay(time,delayed,type,id);
        }else{
            throw  new IllegalAccessException();
        }
    }

    /**
     * Repeats until cancelTimer(id) or a later timer() call with the same id; the callback runs on
     * this Timer's own background thread.
     */
    private static void timerDelay(int period,int delayed,final int type, final  int id){
        Timer timer1 = new Timer();//实例化Timer类
        addTimer(timer1,type,id);
        timer1.schedule(new TimerTask() {
            public void run() {
                back.arrival_time(type,id);
            }
        }, delayed, period);
    }
    /**
     * One-shot timer: before the callback it cancels itself and drops its list entry, so a later
     * cancelTimer(id) finds nothing.
     */
    private static void timerDelay(int delayed,final int type,final int id){
        Timer timer1 = new Timer();//实例化Timer类
        addTimer(timer1,type,id);
        timer1.schedule(new TimerTask() {
            public void run() {
                timer1.cancel();
                removeTimerById(id);
                back.arrival_time(type, id);

            }
        }, delayed);
    }
    public static class TimersBean {
        int id;
        int type;
        Timer timer;
        public int getId() {
            return id;
        }

        public Timer getTimer() {
            return timer;
        }

        public int getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTimer(Timer timer) {
            this.timer = timer;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
    /**
     * Receives the type and id that were passed to timer(), and is called on the Timer's thread
     * rather than the caller's.
     */
    public interface TimeBack{
        void arrival_time(int type,int id);
    }
}
