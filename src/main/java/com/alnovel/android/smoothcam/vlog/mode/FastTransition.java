/*
 * Queues gimbal moves for fast transition shots onto the given executor instead of running them on
 * the caller's thread. Each scene first sends the rotate-points stop status and clears points,
 * then turns the yaw axis when GlobalVariable.isHorizontalTransition is true and the pitch axis
 * otherwise. scene1 and scene2After issue identical commands: a move to TRANSITION_ANGLE at
 * MAX_SPEED, followed by a move to 0 at 600. scene2 goes straight to 0 at MAX_SPEED, and scene2Pre
 * goes to -TRANSITION_ANGLE at 600.
 */
package com.alnovel.android.smoothcam.vlog.mode;

import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.vlog.GlobalVariable;

import java.util.concurrent.ExecutorService;

public class FastTransition {
    private static final String TAG="FastTransition";

    /**
     * First argument of the outward rotate calls; scene2Pre passes its negative and the return
     * legs pass 0.
     */
    private static final int TRANSITION_ANGLE=300;
    /**
     * Second argument for the quick legs; the slower legs pass 600 instead.
     */
    private static final int MAX_SPEED=5000;

    public static void scene1(ExecutorService service){
        service.execute(new Runnable() {
            @Override
            public void run() {
                DeviceControl.setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP,CommProtocolCmd.INDEX_NUMBER.INDEX_ONE);
                DeviceControl.pointClear();
                if(GlobalVariable.isHorizontalTransition)
                {
                    // Two back-to-back calls: the first goes to TRANSITION_ANGLE at MAX_SPEED, and
                    // the second goes to 0 at 600 with its last argument set to 1 instead of 0.
                    DeviceControl.rotateYaw(TRANSITION_ANGLE,MAX_SPEED,0,0);
                    DeviceControl.rotateYaw(0,600,0,1);
                }
                else
                {
                    DeviceControl.rotatePitch(TRANSITION_ANGLE,MAX_SPEED,0,0);
                    DeviceControl.rotatePitch(0,600,0,1);
                }
            }
        });
    }

    public static void scene2(ExecutorService service){
        service.execute(new Runnable() {
            @Override
            public void run() {
                DeviceControl.setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP,CommProtocolCmd.INDEX_NUMBER.INDEX_ONE);
                DeviceControl.pointClear();
                if(GlobalVariable.isHorizontalTransition)
                {
                    DeviceControl.rotateYaw(0,MAX_SPEED,0,0);
                }
                else
                {
                    DeviceControl.rotatePitch(0,MAX_SPEED,0,0);
                }
            }
        });
    }

    /**
     * Sends exactly the same command sequence as scene1.
     */
    public static void scene2After(ExecutorService service){
        service.execute(new Runnable() {
            @Override
            public void run() {
                DeviceControl.setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP,CommProtocolCmd.INDEX_NUMBER.INDEX_ONE);
                DeviceControl.pointClear();
                if(GlobalVariable.isHorizontalTransition)
                {
                    DeviceControl.rotateYaw(TRANSITION_ANGLE,MAX_SPEED,0,0);
                    DeviceControl.rotateYaw(0,600,0,1);
                }
                else
                {
                    DeviceControl.rotatePitch(TRANSITION_ANGLE,MAX_SPEED,0,0);
                    DeviceControl.rotatePitch(0,600,0,1);
                }
            }
        });
    }

    /**
     * A single slow leg to the negative angle, with no second call back to 0.
     */
    public static void scene2Pre(ExecutorService service){
        service.execute(new Runnable() {
            @Override
            public void run() {
                DeviceControl.setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP,CommProtocolCmd.INDEX_NUMBER.INDEX_ONE);
                DeviceControl.pointClear();
                if(GlobalVariable.isHorizontalTransition)
                {
                    DeviceControl.rotateYaw(-TRANSITION_ANGLE,600,0,0);
                }
                else
                {
                    DeviceControl.rotatePitch(-TRANSITION_ANGLE,600,0,0);
                }
            }
        });
    }
}
