/*
 * Watches one timed control job and the heartbeat of a camera link through one shared instance.
 * start registers a handler with ProtocolService for command type 23, id 0. The handler parses
 * each push as customControlPush, turns it into messages 2 and 3 on the caller's Handler, then
 * unregisters itself. Separately, startThread runs a thread that counts losetime down once a
 * second and sends a type 1, id 19 frame on each tick while the count is below 3. reflashThread
 * puts the count back to 3; if the count reaches 0, the bledisconnect callback fires and the
 * thread ends.
 */
package com.alnovel.android.smoothcam.connection;

import android.os.Handler;
import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.ProtocolService;

public class MobileTimeDelayConnection {

    private static final String TAG = "MobileTimeDelayConnection";

    private static ProtocolService.cmdHandler handler;

    private static MobileTimeDelayConnection connection;


    private bledisconnect callback;

    private checkHeartbeat check;

    private Handler hands;

    private boolean running;

    /**
     * Written by reflashThread and startThread and decremented by the heartbeat thread, so it is
     * declared volatile.
     */
    private volatile int losetime = 3;


    private String getBytesString(byte[] b){
        String bytes = "byte = ";
        if (b.length > 0){
            for (byte number : b){
                bytes += String.format("0x%02x ",number);
            }
        }

        return bytes;
    }


    /**
     * Loop flag of the heartbeat thread: startThread sets it and finishcheck clears it.
     */
    private boolean alive = false;

    /**
     * 单例
     */
    public static synchronized MobileTimeDelayConnection getInstance() {
        if (connection == null) {
            connection = new MobileTimeDelayConnection();
        }
        return connection;
    }

    public static interface bledisconnect {
        void ondisconnect();
    }


    /**
     * 添加断开连接监听
     */

    public void addCallBack(bledisconnect call) {
        callback = call;
    }

    private void initHandler(final Handler handle) {
        handler = new ProtocolService.cmdHandler(23, 0) {
            @Override
            public int handler(CommProtocol.cmdFrame frame) {

                CommProtocolCmd.customControlPush push = new CommProtocolCmd.customControlPush(frame.body);

                // 状态为2或剩余时间为0
                if (push.status == 2 || push.time_left == 0){
                    handle.removeMessages(2);  // 移除已排队的消息2后重新发送
                    handle.sendEmptyMessage(2);

                    // Because the handler unregisters after the first finishing push, start must
                    // run again to watch another job.
                    ProtocolService.getService().removeCmdHandler(23,0);
                }else if (push.status == 3 && push.time_left != 0){
                    handle.sendEmptyMessage(2);
                    handle.sendEmptyMessage(3);
                    ProtocolService.getService().removeCmdHandler(23,0);
                }
                return 0;
            }
        };
    }

    public void addhandle(Handler hands) {
        this.hands = hands;
    }


    /**
     * Only clears the flag read by isRunning; the command handler stays registered until it
     * removes itself or removeHandler runs.
     */
    public void finish() {
        running = false;
    }

    /**
     * Acts only on a live thread. A thread that has already ended stays in check, and startThread
     * replaces it.
     */
    public void finishcheck() {
        if (check != null) {
            if (check.isAlive()) {
                alive = false;
                check.interrupt();
                check = null;
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 更新心跳包
     */
    public void reflashThread() {
        losetime = 3;
    }

    /**
     * 移除Handler
     */
    public void removeHandler(){
        ProtocolService.getService().removeCmdHandler(23,0);
    }

    /**
     * The parameter shadows the static field, so this.handler below is the cmdHandler that
     * initHandler has just built.
     */
    public void start(final Handler handler) {
        running = true;

        initHandler(handler);

        ProtocolService.getService().addCmdHandler(this.handler);

    }


    /**
     * 定义心跳线程
     */
    public class checkHeartbeat extends Thread {
        @Override
        public void run() {
            while (alive) {
                try {
                    Thread.sleep(1000);
                    Log.i("check" + "isalive",
                            "run: " + losetime);
                } catch (InterruptedException e) {
                    alive = false;
                    return;
                }
                // A fresh count of 3 sends nothing on the first tick. With no reflashThread call
                // the ticks go 3→2 (no send), 2→1 (send), 1→0 (send, then ondisconnect), so loss
                // is reported about three seconds after startThread.
                if (losetime < 3) {
                    CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                    frame.body = null;
                    frame.cmd_type = 1;
                    frame.cmd_id = 19;
                    frame.id_receiver = 1;
                    frame.id_sender = 0;
                    ProtocolService.getService().sendCmd(frame);
                }
                losetime--;
                if (losetime > 0) {

                } else {
                    if (callback != null) {
                        callback.ondisconnect();
                    }
                    break;

                }

            }
        }
    }

    /**
     * 启动心跳线程
     */
    public synchronized void startThread() {
        // The count and loop flag are reset before checking the thread, so a thread that is still
        // running just continues with the fresh count.
        losetime = 3;
        alive = true;
        if (check == null) {
            check = new checkHeartbeat();
            check.start();
        } else {
            if (!check.isAlive()) {
                check = new checkHeartbeat();
                check.start();
            }
        }


    }
}
