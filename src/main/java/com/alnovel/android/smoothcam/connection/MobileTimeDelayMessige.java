/*
 * Holds the key points of a time-lapse path and the latest pitch and yall reading, through one
 * shared instance. getData stores each appPush angle times ten. markLocation and remarkLocation
 * copy those current angles into a Location in list, which resetlist must create first. The static
 * helpers turn picker indexes into stop_time and angle_num into seconds and into speed values
 * times ten. The getters and setters for a point's time and speed ignore indexes past the end.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MobileTimeDelayMessige {

    private static MobileTimeDelayMessige instance;
    // 曲线上对应点的值
    private  double pitch,yall;

    /**
     * While this is false, getData drops incoming readings, so pitch and yall keep their last
     * values.
     */
    public static boolean start = true;
    // 分岭点位集合
    private List<Location> list;

    /**
     * Stop times in seconds, picked by index; angle_num holds step angles as text ending in a
     * degree sign.
     */
    public static List<String> stop_time = Arrays.asList("3","4","5","6","7","8","9","10");
    public static List<String> angle_num = Arrays.asList("0.1°","0.2°","0.5°","1°","2°","5°","10°");

    /**
     * Advanced points carry hours, minutes and seconds, so 1 h 2 m 3 s gives 3723. Other points
     * hold a stop_time index, so index 2 gives 5 seconds.
     */
    public static int getAdvancedSetupTime(Location location){
        if (location.isAdvanced_setup())
            return location.getH()*60*60 + location.getM()*60 + location.getS();
        else
            return getTimeNumber(location.getTime());    //在list里面转换为秒

    }

    public static MobileTimeDelayMessige getInstance()
    {
        if(instance == null)
        {
            instance = new MobileTimeDelayMessige();
        }
        return instance;
    }

    /**
     * 获取停留时间
     * @param i 时间index
     * @return 真实数值
     */
    public static int getTimeNumber(int i){
        // Index 0 gives 3 and index 7 gives 10; an index outside the list throws
        // IndexOutOfBoundsException.
        return Integer.valueOf(stop_time.get(i));
    }

    /**
     * 获取角度数值
     * @param i 角度index
     * @return 真实数值*10
     */
    public static int getSpeedNumber(int i){
        // Drops the last character (the degree sign), parses the rest and scales by ten. Index 0
        // ("0.1°") gives 1, index 2 ("0.5°") gives 5 and index 6 ("10°") gives 100.
        return (int)(Float.valueOf(angle_num.get(i).substring(0,angle_num.get(i).length() - 1)) * 10);
    }
    /**
     * 解析从陀螺仪传来的曲线上点信息
     *
     * */
    public void getData(CommProtocolCmd.appPush push)
    {
        if(!start)
            return;
        pitch = push.pitch*10.0;
        yall = push.yall*10.0;
    }

    /**
     * 获取完整的分岭点集合
     * @return 分岭点list
     */
    public List<Location> getList() {
        return list;
    }

    /**
     * 从分岭点获取的滑块值
     * ---------Pitch
     * @return pitch值
     */
    public double getPitch()
    {
        return pitch;
    }

    /**
     * 获取分岭点的速度
     * @param i 第几个点
     * @return 实际数值
     */
    public int getSpeed(int i){
        // With no list or an index past the end, the result is the default 1 rather than an error;
        // getTime does the same with 5.
        if(list !=null && list.size()>0)
        {
            if(list.size() > i)
            {
                return list.get(i).getSpeed();
            }
        }
        return 1;
    }


    /**
     * 获取分岭点的时间
     * @param i 第几个点
     * @return 实际数值
     */
    public int getTime(int i){

        if(list !=null && list.size()>0)
        {
            if(list.size() > i)
            {
                return list.get(i).getTime();
            }
        }
        return 5;
    }

    public double getYall()
    {
        return yall;
    }

    /**
     * 将一个分岭点添加到List中
     *
     */
    public void markLocation(int time,int speed) {
        // list must exist, so resetlist has to run before the first mark. The new point takes the
        // angles last stored by getData.
        Location loc = new Location();

        loc.setPitch(pitch);
        loc.setYall(yall);
        loc.setTime(time);
        loc.setSpeed(speed);

        list.add(loc);
    }
    /**
     * 用当前角度替换指定位置的分岭点
     */
    public void remarkLocation(int index) {
        if(list!=null)
        {
            if(list.size()>index)
            {
                // A fresh Location replaces the old entry rather than being updated in place, so
                // the stored angles become the current ones.
                Location loc = new Location();

                loc.setPitch(pitch);
                loc.setYall(yall);
                // the point keeps its stop time and speed, as its entry in the key frame strip does
                loc.setTime(list.get(index).getTime());
                loc.setSpeed(list.get(index).getSpeed());

                list.set(index, loc);
            }
        }

    }

    public void removeLocation(int i){
        if(list != null){
            if(list.size() > i){
                // Removes by position, so every later point moves down one index.
                list.remove(i);
            }
        }
    }
    public void resetlist()
    {
        list = new ArrayList<>();
    }

    /**
     * 设置该点的速度
     * @param i 该点位是第几个分岭点
     * @param Speed 速度参数
     *
     */

    public void setSpeed(int i,int Speed){
        if(list != null && list.size() > 0){
            if(list.size()>i)
            {
                // Changes the stored Location in place.
                list.get(i).setSpeed(Speed);
            }
        }
    }

    /**
     * 设置该点的停留时间
     * @param i 该点位是第几个分岭点
     * @param time 时间参数
     *
     */

    public void setTime(int i,int time){
        if(list != null && list.size() > 0){
            if(list.size()>i)
            {
                list.get(i).setTime(time);
            }
        }
    }
    /**
     * 打印完整的分岭点集合
     *
     */
    public void showList(){
        if(list != null && list.size()>0)
        {
            for(Location loc:list)
            {
                // Logs the stored speed both raw and through getSpeedNumber, which treats it as an
                // angle_num index.
                Log.i("","showList:"+list.size()+"/ pitch:"+loc.getPitch()+
                        "/yall:"+loc.getYall()
                        +"/time:"+loc.getTime()
                        +"/speed:"+loc.getSpeed()+"/"+MobileTimeDelayMessige.getSpeedNumber(loc.getSpeed()));
            }
        }
    }



}
