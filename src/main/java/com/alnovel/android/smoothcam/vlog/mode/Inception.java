/*
 * Runs a three-point moving sequence on the given executor and reports back once the first point
 * should have been reached. start sets points 0 to 2 on the third coordinate (a start value, the
 * opposite side at ROLL_SPEED, then 0), starts the motion, sleeps for the time the first leg takes
 * at ROLL_TO_START_SPEED, and then hands the start acknowledgement to the callback. reset raises
 * isInterupted and queues a stop, a point clear, and a roll back to 0.
 */
package com.alnovel.android.smoothcam.vlog.mode;

import android.util.Log;

import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class Inception {
    private static final String TAG="Inception";
    private static final int ROLL_TO_START_SPEED=600;
    private static final int ROLL_SPEED =150;

    /**
     * 结束定点任务
     */
    public static volatile boolean isInterupted=false;
    public static volatile ArrayList<CallBack> callBacks=new ArrayList<>();
    
    public static void reset(final ExecutorService service){
        // The flag is set before queueing, so it is already raised even if the task never runs.
        isInterupted=true;
        // Any exception from execute, such as a rejection by a shut-down executor, is swallowed,
        // so reset does not throw.
        try {
            service.execute(new Runnable() {
                @Override
                public void run() {
                    DeviceControl.setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP,CommProtocolCmd.INDEX_NUMBER.INDEX_ONE);
                    DeviceControl.pointClear();
                    DeviceControl.rotateRoll(0,ROLL_TO_START_SPEED,0,0);//回到起始位置
                }
            });
        } catch (Exception e){

        }
    }

    public static void start(ExecutorService service,final CallBack callBack) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                // The start value depends on orientation: -400 normally, -1300 when
                // appPush.isPortrait. Point 1 then goes to 1300 or 400 respectively, so the two
                // legs are not mirror images.
                int z=-400;
                if(CommProtocolCmd.appPush.isPortrait)
                    z=-1300;
                if (!DeviceControl.movingPointSet(0, 0, z, ROLL_TO_START_SPEED, 3, 0))
                    Log.d(TAG, "DeviceControl.movingPointSet faild,index = 0.");
                if (!DeviceControl.movingPointSet(0, 0, CommProtocolCmd.appPush.isPortrait?400:1300, ROLL_SPEED, 1, 1))
                    Log.d(TAG, "DeviceControl.movingPointSet faild,index = 1.");
                if (!DeviceControl.movingPointSet(0, 0, 0, ROLL_TO_START_SPEED, 0, 2))
                    Log.d(TAG, "DeviceControl.movingPointSet faild,index = 2.");
                // Failed point sets are only logged, so movingStart still runs; its ack is passed
                // to the callback unchanged after the sleep.
                CommProtocolCmd.RotatePointAck rotatePointAck= DeviceControl.movingStart();
                // The wait is |z| / 600 seconds. For example, -400 gives 0.667 s, which truncates
                // to a 666 ms sleep, and -1300 gives about 2.167 s, or 2166 ms.
                float timer=Math.abs(z*1f/ROLL_TO_START_SPEED);//秒为单位
                try {
                    Thread.sleep((long) (timer*1000));//转起始位需要时间
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // When callBack is null, the sleep still happens but nothing is reported.
                if(callBack!=null)
                    callBack.onStartPoint(rotatePointAck);
            }
        });
    }
    public interface CallBack{
        void onStartPoint(CommProtocolCmd.RotatePointAck rotatePointAck);
    }
}
