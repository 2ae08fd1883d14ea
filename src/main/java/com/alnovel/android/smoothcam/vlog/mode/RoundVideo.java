/*
 * Queues yaw moves for a round shot on the given executor, each preceded by the rotate-points stop
 * status and a point clear. prepare moves to -800 at speed 800; start sweeps to 1000 at 150 and
 * then goes back to 0 at 600.
 */
package com.alnovel.android.smoothcam.vlog.mode;

import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.util.concurrent.ExecutorService;

public class RoundVideo {

    public static void prepare(ExecutorService service){
        service.execute(new Runnable() {
            @Override
            public void run() {
                DeviceControl.setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP,CommProtocolCmd.INDEX_NUMBER.INDEX_ONE);
                DeviceControl.pointClear();
                DeviceControl.rotateYaw(-800,800,0,0);//回到起始位置
            }
        });
    }

    public static void start(ExecutorService service) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                DeviceControl.setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP,CommProtocolCmd.INDEX_NUMBER.INDEX_ONE);
                DeviceControl.pointClear();
                // The two calls are sent back to back; the second differs in its last argument, 1,
                // following the same two-step pattern as the transition scenes.
                DeviceControl.rotateYaw(1000,150,0,0);
                DeviceControl.rotateYaw(0,600,0,1);//回到起始位置
            }
        });
    }

}
