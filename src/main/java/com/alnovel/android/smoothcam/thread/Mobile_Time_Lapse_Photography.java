/*
 * Runs a fixed sequence of gimbal commands for a moving time-lapse on its own thread: stop, clear,
 * one point per location (or a single point at 0, 0 when there are none), then start. Each step
 * replaces the shared CameraActivity.communication and succeeds only if its result reads 1 once
 * the DeviceControl call has returned. The first failing step posts message 1 with its error text
 * to hand and ends the run; after a successful start the run posts message 6 and schedules the end
 * message. Point data comes from locationlist, but the end timing uses MobileTimeDelayMessige's
 * own list.
 */
package com.alnovel.android.smoothcam.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.Communication;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.protocol.CameraTool;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class Mobile_Time_Lapse_Photography extends Thread{
    private Handler hand;
    private List<Location> locationlist;
    String logTag="Mobile_Time_Lapse_Photography";
    private int type=0;

    public Mobile_Time_Lapse_Photography(List<Location> locationlist,Handler handler) {
        this.locationlist = locationlist;
        this.hand=handler;
    }

/**
 * Maps 0 to 9 onto INDEX_ONE to INDEX_TEN; any other value gives null.
 */
public static CommProtocolCmd.INDEX_NUMBER getIndexnumber(int type){
    CommProtocolCmd.INDEX_NUMBER indexNumber=null;
    switch (type){
        case 0:
            indexNumber=CommProtocolCmd.INDEX_NUMBER.INDEX_ONE;
            break;
        case 1:
            indexNumber=CommProtocolCmd.INDEX_NUMBER.INDEX_TWO;
            break;
        case 2:
            indexNumber=CommProtocolCmd.INDEX_NUMBER.INDEX_THR;
            break;
        case 3:
            indexNumber=CommProtocolCmd.INDEX_NUMBER.INDEX_FOU;
            break;
        case 4:
            indexNumber=CommProtocolCmd.INDEX_NUMBER.INDEX_FIV;
            break;
        case 5:
            indexNumber=CommProtocolCmd.INDEX_NUMBER.INDEX_SIX;
            break;
        case 6:
            indexNumber=CommProtocolCmd.INDEX_NUMBER.INDEX_SEV;
            break;
        case 7:
            indexNumber=CommProtocolCmd.INDEX_NUMBER.INDEX_EIG;
            break;
        case 8:
            indexNumber=CommProtocolCmd.INDEX_NUMBER.INDEX_NIN;
            break;
        case 9:
            indexNumber=CommProtocolCmd.INDEX_NUMBER.INDEX_TEN;
            break;
    }
    return indexNumber;
}

    private boolean getResult(CommProtocolCmd.CMD_TO_DEVICE device_status, CommProtocolCmd.INDEX_NUMBER type) {
        // A fresh Communication means a result left by an earlier command cannot be read as this
        // one's.
        resetCommunication();
        DeviceControl.setDeviceStatus(device_status,type);
        Communication communication= CameraActivity.communication;

        if(communication.getResult()==1)
            return true;
        else
            return false;

    }

    /**
     * CameraActivity.walk holds the current thread during the point command and the grace wait,
     * and is cleared on every exit. After a result of -1, a 2-second wait that ends with no
     * interrupt counts as failure; any result other than 1 or -1 fails at once.
     */
    private boolean getResult2(int pitch, int yall, int v_roll, int keep_time, int index)
    {
        resetCommunication();
        CameraActivity.walk=Thread.currentThread();
        DeviceControl.Point_set(pitch, yall, v_roll,keep_time,index);
        Communication communication= CameraActivity.communication;
        if(communication.getResult()==1) {
            CameraActivity.walk=null;
            return true;
        }
        else if(communication.getResult()==-1){
            // an interrupt while waiting counts as success
            try {
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException e) {
                CameraActivity.walk=null;
                return true;
            }
        }
        CameraActivity.walk=null;
        return false;
    }

    private void sendErrorMessige(String text,Handler hand){
        Message message = Message.obtain();
        // what 1 marks an error, and obj carries the text, which is empty for the stop step.
        message.what=1;
        message.obj=text;
        hand.sendMessage(message);
    }





    public void resetCommunication() {
        CameraActivity.communication=new Communication();
    }

    @Override
    public void run() {
        if (!getResult(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP, CommProtocolCmd.INDEX_NUMBER.INDEX_ONE)){
            sendErrorMessige("",hand);
            return;
        }

        if (!getResult(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_CLEAR, CommProtocolCmd.INDEX_NUMBER.INDEX_TWO)) {
            sendErrorMessige("clear失败",hand);
            return;
        }

            //***********发送巡视路线点坐标
            if(locationlist!=null&&locationlist.size()>0){
                for(int i=0;i<locationlist.size();i++) {
                    // MobileTimeDelayMessige converts speed and dwell time into device numbers;
                    // for an advanced location the time is computed from the whole Location.
                    int speed=MobileTimeDelayMessige.getInstance().getSpeedNumber(locationlist.get(i).getSpeed());
                    int time;
                    if(locationlist.get(i).isAdvanced_setup()){
                        time=MobileTimeDelayMessige.getInstance().getAdvancedSetupTime(locationlist.get(i));
                    }else{
                        time=MobileTimeDelayMessige.getInstance().getTimeNumber(locationlist.get(i).getTime());
                    }
                    // Pitch and yaw are truncated toward zero, so -12.7 becomes -12. The first
                    // point always uses speed 600 instead of its own, and the loop index is sent
                    // as the point index.
                    if (!getResult2(
                            new Double(locationlist.get(i).getPitch()).intValue(),
                            new Double(locationlist.get(i).getYall()).intValue(),
                            i==0?600:speed,
                            time,
                            i)){
                        Log.i(logTag, "getResult: !set"+i);
                        sendErrorMessige("set"+i+"信息失败",hand);
                        return;
                    }

                    Log.i(logTag, "getResult: i="+i+
                            "/success/"+"pitch/"+locationlist.get(i).getPitch()+"/yall/"+locationlist.get(i).getYall()
                            +"/speed/"+speed+"/time/"+time);
                }
            }else {
                // With no locations, a single point is sent: pitch 0, yaw 0, speed 600, no dwell,
                // index 0.
                if (!getResult2(0, 0,
                        600,
                        0,0)){
                    sendErrorMessige("复位失败",hand);
                    return;
                }
            }


            //***********发送开始巡视指令
            if (getResult(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_START, CommProtocolCmd.INDEX_NUMBER.INDEX_THR)) {
                // With a null list the start has been sent, but no end message is scheduled.
                if(locationlist==null){
                    return;
                }
                //发送开始巡视指令成功之后，计算巡视的总用时，延时相应的时间消息，提示结束；
                MobileTimeDelayMessige moblie=MobileTimeDelayMessige.getInstance();
                List<Location> list=moblie.getList();
                // Fewer than two points posts what 1 with no text and ends the run. Otherwise the
                // end message 0 is scheduled after the move time from the last to the first point plus 500 ms.
                if(list.size()<2){
                    hand.sendEmptyMessage(1);
                    return;
                } 
                //计算移动时间
                double moveTime=CameraTool.getMoveTime(list.get(list.size()-1),list.get(0),2);
                //加上500ms
                moveTime+=500;
                //发送空消息
                hand.sendEmptyMessage(6);
                //发送延时消息
                hand.sendEmptyMessageDelayed(0,(int)moveTime);
            } else {
                sendErrorMessige("start失败",hand);
                return;
            }


        }



}
