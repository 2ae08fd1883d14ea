/*
 * Keeps a heartbeat with the gimbal and answers two device requests. start registers a handler for
 * incoming command 19, which parses an appPush and posts it on EventBus. The same handler feeds
 * MobileTimeDelayMessige, refreshes MobileTimeDelayConnection, updates the portrait flag and
 * replies with the current work-mode byte. A second handler answers command 26 with
 * phoneQuaternion, and a thread sends command 20 to receiver 6 every 500 ms while
 * DeviceManageService reports a connection, until finish clears running.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.protocol.math.Quaternion;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import org.greenrobot.eventbus.EventBus;

public class HeartBeatConnection {
    public static final int APP_WORK_NORMAL_MODE = 0;
    public static final int APP_WORK_SPECIAL_MODE = 1;
    /**
     * Not set in this class; while it is null, command-26 requests get no reply.
     */
    public static Quaternion phoneQuaternion;
    private static HeartBeatConnection connection;
    private static ProtocolService.cmdHandler handler;
    private static ProtocolService.cmdHandler quaternionHandler;
    /**
     * One-byte reply body reused for every command-19 reply, so setCurAppWorkMode changes the next
     * reply without re-registering; the APP_WORK_* values go here.
     */
    private final byte[] curAppWorkModeByte = new byte[]{(byte) 0};
    private static final String TAG = "HeartBeatConnection";
    private boolean running;
    private volatile Thread thread;

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static HeartBeatConnection getInstance() {

        synchronized (HeartBeatConnection.class) {
            if (connection == null)
                connection = new HeartBeatConnection();
            return connection;
        }
    }

    /**
     * Rebuilt on each start; the handlers are static, so all instances share them.
     */
    private  void initHandler() {

        handler = new ProtocolService.cmdHandler(
               19,
                0x00) {
            @Override
            public int handler(CommProtocol.cmdFrame cf) {
                CommProtocolCmd.appPush appPush = new CommProtocolCmd.appPush(cf.body);

                //消息数据上传解析
                EventBus.getDefault().post(appPush);//上报手机参数
                MobileTimeDelayMessige.getInstance().getData(appPush);
                //刷新移动延时状态
                MobileTimeDelayConnection.getInstance().reflashThread();


                // orientation 0 sets the portrait flag; any other value clears it.
                if (appPush.orientation==0){
                    CommProtocolCmd.appPush.isPortrait = true;
                }else {
                    CommProtocolCmd.appPush.isPortrait=false;

                }




                // Replies use cmd_type 1 with the request's sender and receiver swapped.
                CommProtocol.cmdFrame cp = new CommProtocol.cmdFrame();
                cp.body = curAppWorkModeByte;
                cp.cmd_type = 1;
                cp.cmd_id = 19;
                cp.id_receiver = cf.id_sender;//接收者ID需要是发送者ID
                cp.id_sender = cf.id_receiver;
                //手机回复
                ProtocolService.getService().sendCmd(cp);

                return 0;
            }
        };
        quaternionHandler = new ProtocolService.cmdHandler(
                26,
                0x00) {
            @Override
            public int handler(CommProtocol.cmdFrame cf) {
                CommProtocol.cmdFrame cp = new CommProtocol.cmdFrame();
                if (phoneQuaternion != null) {

                    cp.body = new CommProtocolCmd.GetAttitude(phoneQuaternion).getBytes();
                    cp.cmd_type = 1;
                    cp.cmd_id = 26;
                    cp.id_receiver = cf.id_sender;//接收者ID需要是发送者ID
                    cp.id_sender = cf.id_receiver;
                    ProtocolService.getService().sendCmd(cp);

                }
                return 0;
            }
        };
    }

    /**
     * Only clears the flag: the loop exits after its current sleep, up to 500 ms later, and the
     * registered handlers stay in place.
     */
    public void finish() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setCurAppWorkMode(int mode) {
        // Truncated to one byte.
        curAppWorkModeByte[0] = (byte) mode;
    }

    public void start() {
        // Repeat calls while running are ignored.
        if (running) {
            return;
        }
        running = true;

        initHandler();

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Built once and resent every round with no body.
                CommProtocol.cmdFrame cf = new CommProtocol.cmdFrame();
                cf.body = null;
                cf.cmd_type = 0;
                cf.cmd_id = 20;
                cf.id_receiver = 6;
                cf.id_sender = 0x00;

                Log.i("ble-state", "start");
                // Handlers are registered on the heartbeat thread, so replies to 19 and 26 begin
                // only once it runs.
                ProtocolService.getService().addCmdHandler(handler);
                ProtocolService.getService().addCmdHandler(quaternionHandler);
                // A thread left over from a finish() followed by start() within one sleep ends too.
                while (running && thread == Thread.currentThread()) {

                    if (DeviceManageService.isConnected()) {

                        ProtocolService.getService().sendCmd(cf);
                        Log.i("ble-state", "hartbeat send");
                    }

                    // An interrupt is logged and the loop continues; only running or a newer
                    // thread ends it.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }


}
