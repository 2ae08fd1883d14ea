/*
 * Sends gimbal commands over ProtocolService and, for most of them, blocks the caller until the
 * reply handler runs or two seconds pass. Each blocking call builds a cmdFrame and hands it to
 * requestCmd with a handler. That handler stores the outcome in a static field or reports it
 * through device_callback, then releases a per-call Semaphore; the caller reads the field after
 * the wait. Rotation-point frames use command 0x17 with a mode number first in the body: 5 for a
 * full point, 4 for an indexed time-lapse point, 3 to clear and 1 to start. A motion needs a set
 * or record call followed by movingStart, user parameters use command 17, and gimbalTracking sends
 * speed frames without waiting for a reply.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.thread.Mobile_Time_Lapse_Photography;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class DeviceControl {
    public static final int MAX_SPEED = 1000;
    private static final String TAG = "DeviceControl";
    public static volatile boolean isMadDog = false;
    /**
     * Width in pixels of the tracking dead band; gimbalTracking moves it by 2 per call between 0
     * and 100.
     */
    private static float dead_band = 0;
    /**
     * True while the target counts as centred: entered below 100 px on both axes, left above 200
     * px on either.
     */
    private static boolean dead_band_en;
    /**
     * Reply slot shared by getUserParam, setUserParam and getMadDogStatus; it is static, so
     * overlapping calls overwrite each other's result.
     */
    private static CommProtocolCmd.userParamAck userParamAck;
    /**
     * Set true by pointClear on an accepted clear; pointClear never sets it false, panoramaMoving
     * does.
     */
    private static boolean isClear;
    /**
     * Last start reply from movingStart, null when none arrived.
     */
    private static CommProtocolCmd.RotatePointAck rotatePointAck;
    /**
     * Outcome slot of the point set and record calls; callers clear it before a step whose result
     * they read.
     */
    private static boolean isRecord;
    /**
     * Receives outcomes of Point_set and setDeviceStatus; those handlers call it without a null
     * check, so it must be set first.
     */
    private static Device_Call_Back device_callback;
    private float coefficient = 1.5f;//前端增益放大系数

    /**
     * Sends one mode-5 point tagged with index and waits up to 2 s. An accepted reply (ack status
     * 0) reports the ack with status 1 and the INDEX_NUMBER that Mobile_Time_Lapse_Photography
     * maps index to. No reply reports null with status 0, and a reply with a nonzero ack status
     * reports nothing.
     */
    public static void Point_set(final int euler_pitch, final int euler_yaw, final int relative_angle, final int rotate_speed, final int index) {

        final Semaphore semaphore = new Semaphore(0);
        CommProtocolCmd.RotatePointCustom rotatePointc = new CommProtocolCmd.RotatePointCustom(5,
                euler_pitch, euler_yaw, relative_angle, rotate_speed, index);

        CommProtocol.cmdFrame cf = new CommProtocol.cmdFrame();
        cf.body = rotatePointc.getBytes();
        cf.cmd_type = 0;
        cf.cmd_id = 0x17;
        cf.id_sender = 0x00;
        cf.id_receiver = 0x01;

        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cf, int status) {
                Log.i("device_write", "handle:result: " + status);

                if (status == 1) {
                    CommProtocolCmd.RotatePointAck deviceAck = new CommProtocolCmd.RotatePointAck(cf.body);
                    if (deviceAck.status == 0) {
                        CommProtocolCmd.INDEX_NUMBER number = Mobile_Time_Lapse_Photography.getIndexnumber(index);
                        device_callback.result(new CommProtocolCmd.RotatePointAck(cf.body), 1, number);
                    }
                } else {
                    CommProtocolCmd.INDEX_NUMBER number = Mobile_Time_Lapse_Photography.getIndexnumber(index);
                    device_callback.result(null, 0, number);

                }
                semaphore.release();
                return 0;
            }
        };

        // The semaphore is released only from the handler, so the caller blocks until an outcome
        // arrives or 2 s pass; a timeout simply returns.
        ProtocolService.getService().requestCmd(cf, h, 3, 200);
        try {
            semaphore.tryAcquire(2, TimeUnit.SECONDS);//2秒内要收到握手回应帧
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads user parameter 0 of deviceId as an int; no reply also gives 0, so a real zero and a
     * missing reply look the same.
     */
    public static int getDeviceUsedTime(int deviceId) {
        CommProtocolCmd.userParamAck userParamAckr = DeviceControl.getUserParam(deviceId, 0);

        if (userParamAckr != null) {
            return CommProtocolCmd.bytes_to_int(userParamAckr.data);
        }

        return 0;
    }

    /**
     * Reads user parameter 13 of device 1; -1 means no reply, any other value is the decoded data.
     */
    public static int getMadDogStatus() {

        DeviceControl.userParamAck = getUserParam(1, 13);
        if (DeviceControl.userParamAck != null) {
            return CommProtocolCmd.bytes_to_int(DeviceControl.userParamAck.data);
        }

        return -1;
    }

    /**
     * Asks deviceId for one user parameter and waits up to 2 s; the request kind passed to
     * userParam is 1 here and 0 in setUserParam. userParamAck is nulled first so a timeout or
     * failed status returns null, and the ack's own status is not checked.
     */
    public static CommProtocolCmd.userParamAck getUserParam(final int deviceId, final int paramValue) {
        userParamAck = null;
        final Semaphore semaphore = new Semaphore(0);
        ProtocolService service = ProtocolService.getService();
        CommProtocol.cmdFrame getParam = new CommProtocol.cmdFrame();
        CommProtocolCmd.userParam param = new CommProtocolCmd.userParam(1, paramValue, null);
        getParam.body = param.getBytes();
        getParam.cmd_type = 0;
        getParam.cmd_id = 17;
        getParam.id_receiver = deviceId;
        getParam.id_sender = 0;
        service.requestCmd(getParam, new ProtocolService.cmdRequestHandler() {
                    @Override
                    public int handle(CommProtocol.cmdFrame cf, int result) {
                        if (result == 1) {
                            userParamAck = new CommProtocolCmd.userParamAck(cf.body);
                        }
                        semaphore.release();
                        return 0;
                    }
                },
                3, 200);
        try {
            semaphore.tryAcquire(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return userParamAck;
    }

    /**
     * Integer overload; the pixel offsets are widened to float.
     */
    public static void gimbalTracking(int x_d, int y_d) { gimbalTracking((float) x_d, (float) y_d); }
    //平面追踪：输入画面中物体到画面中心的像素差（横向、纵向）
    public static void gimbalTracking(float x_d, float y_d) {
        float x;
        float y;
        float x_V, y_V, speed;

        //死区限定
        if (dead_band_en == false) {
            // Outside the band it shrinks by 2 per call back to 0, so the dead zone fades out over
            // calls. It only moves in steps of 2 from 0, so it stays even and lands exactly on 0
            // and 100.
            if (dead_band > 0)
                dead_band -= 2;
            //进入死区条件
            if ((Math.abs(x_d) < 100) && (Math.abs(y_d) < 100))
                dead_band_en = true;//进入死区


        } else {
            // Inside, it grows by 2 per call up to 100; the gap between the 100 px entry and 200
            // px exit thresholds keeps the state from flipping on small jitter.
            if (dead_band < 100)
                dead_band += 2;
            //返回追踪条件
            if ((Math.abs(x_d) > 200) || (Math.abs(y_d) > 200))
                dead_band_en = false;
        }

        // The band is subtracted rather than used as a gate, so speed rises from zero at the band
        // edge instead of jumping; offsets within ±dead_band give 0.
        x = 0;
        if (x_d > dead_band) {
            x = x_d - dead_band;
        } else if (x_d < -dead_band) {
            x = x_d + dead_band;
        }

        y = 0;
        if (y_d > dead_band) {
            y = y_d - dead_band;
        } else if (y_d < -dead_band) {
            y = y_d + dead_band;
        }

        //y speed

        x_V = x * 2.5f;//将像素转换为速度值
        speed = x_V;
        if (speed > 1000) speed = 1000;
        if (speed < -1000) speed = -1000;

        //p speed
        y_V = y * 2.5f;//将像素转换为速度值
        if (y_V > 1000) y_V = 1000;
        if (y_V < -1000) y_V = -1000;

        // Horizontal speed goes first, vertical second; the int cast truncates toward zero, so 3
        // px * 2.5 = 7.5 is sent as 7.
        CommProtocolCmd.trackingControl trackingControl = new CommProtocolCmd.trackingControl((int) speed, (int) y_V);

        CommProtocol.cmdFrame cf = new CommProtocol.cmdFrame();
        cf.body = trackingControl.getBytes();
        cf.cmd_type = 0;
        cf.cmd_id = 0x10;
        cf.id_sender = 0x00;
        cf.id_receiver = 0x01;

        if (ProtocolService.getService() != null) {
            ProtocolService.getService().sendCmd(cf);
        }
    }

    /**
     * Records one point and waits up to 2 s. An index other than -1 sends mode 4 with
     * rotate_speed, delay_time and index, ignoring pitch and yaw; index -1 sends a mode-5 point
     * with pitch, yaw and rotate_speed and zeros for the rest. isRecord is not cleared first: an
     * accepted reply sets it true, no reply sets it false, and a nonzero ack status leaves it as
     * before.
     */
    private static boolean movingPointRecord(int euler_pitch, int euler_yaw, int rotate_speed, int delay_time, int index) {
        Log.i("movingPointRecord", "euler_pitch:" + euler_pitch + "/euler_yaw:" + euler_yaw
                + "/rotate_speed:" + rotate_speed + "/delay_time:" + delay_time + "/index:" + index);
        final Semaphore semaphore = new Semaphore(0);

        Log.i("panotest", "moving");
        CommProtocolCmd.RotatePointCustom rotatePointc;
        if (index != -1)
            rotatePointc = new CommProtocolCmd.RotatePointCustom(4,
                    rotate_speed, delay_time, index);
        else
            rotatePointc = new CommProtocolCmd.RotatePointCustom(5,
                    euler_pitch, euler_yaw, rotate_speed, 0, 0);

        CommProtocol.cmdFrame cf = new CommProtocol.cmdFrame();
        cf.body = rotatePointc.getBytes();
        Log.d("lllllllll", Arrays.toString(rotatePointc.getBytes()));
        cf.cmd_type = 0;
        cf.cmd_id = 0x17;
        cf.id_sender = 0x00;
        cf.id_receiver = 0x01;

        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cf, int status) {
                if (status == 1) {
                    CommProtocolCmd.RotatePointAck deviceAck = new CommProtocolCmd.RotatePointAck(cf.body);//设置电机应答
                    if (deviceAck.status == 0) {
                        Log.i("panotest", "movingok");
                        isRecord = true;
                    }
                } else {
                    isRecord = false;
                }
                semaphore.release();
                return 0;
            }
        };

        ProtocolService.getService().requestCmd(cf, h, 3, 200);
        try {
            semaphore.tryAcquire(2, TimeUnit.SECONDS);//2秒内要收到握手回应帧
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isRecord;
    }

    /**
     * Sends one full mode-5 point. isRecord is cleared first, so a rejected or missing reply
     * returns false.
     */
    public static boolean movingPointSet(int euler_pitch, int euler_yaw, int relative_roll, int rotate_speed, int delay_time, final int index) {
        isRecord = false;
        Log.i("movingPointRecord", "euler_pitch:" + euler_pitch + "/euler_yaw:" + euler_yaw
                + "/rotate_speed:" + rotate_speed + "/delay_time:" + delay_time + "/index:" + index);
        final Semaphore semaphore = new Semaphore(0);

        Log.i("panotest", "moving");
        CommProtocolCmd.RotatePointCustom rotatePointc;
        // delay_time and index go into the mode-5 point here, unlike the record variants, which
        // send 0 for them.
        rotatePointc = new CommProtocolCmd.RotatePointCustom(5,
                euler_pitch, euler_yaw, relative_roll, rotate_speed, delay_time, index);

        CommProtocol.cmdFrame cf = new CommProtocol.cmdFrame();
        cf.body = rotatePointc.getBytes();
        Log.d("lllllllll", Arrays.toString(rotatePointc.getBytes()));
        cf.cmd_type = 0;
        cf.cmd_id = 0x17;
        cf.id_sender = 0x00;
        cf.id_receiver = 0x01;

        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cf, int status) {
                if (status == 1) {
                    CommProtocolCmd.RotatePointAck deviceAck = new CommProtocolCmd.RotatePointAck(cf.body);//设置电机应答
                    if (deviceAck.status == 0) {
                        Log.i("panotest", "movingok");
                        isRecord = true;
                    }
                } else {
                    // A missing reply only logs; isRecord stays false from the reset above.
                    Log.i("panotest", String.valueOf(status));
                }
                semaphore.release();
                return 0;
            }
        };

        ProtocolService.getService().requestCmd(cf, h, 3, 200);
        try {
            semaphore.tryAcquire(2, TimeUnit.SECONDS);//2秒内要收到握手回应帧
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isRecord;
    }

    /**
     * Sends mode 1 to run the recorded points and waits up to 2 s. Returns the parsed ack without
     * checking its status, or null when no reply came, so callers inspect the status themselves.
     */
    public static CommProtocolCmd.RotatePointAck movingStart() {
        rotatePointAck = null;
        final Semaphore semaphore = new Semaphore(0);

        Log.i("panotest", "start");
        CommProtocolCmd.RotatePointCustom rotatePointStart = new CommProtocolCmd.RotatePointCustom(1);

        CommProtocol.cmdFrame cf = new CommProtocol.cmdFrame();
        cf.body = rotatePointStart.getBytes();
        cf.cmd_type = 0;
        cf.cmd_id = 0x17;
        cf.id_sender = 0x00;
        cf.id_receiver = 0x01;

        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cf, int status) {
                if (status == 1) {
                    rotatePointAck = new CommProtocolCmd.RotatePointAck(cf.body);//设置电机应答
                }
                semaphore.release();
                return 0;
            }
        };

        ProtocolService.getService().requestCmd(cf, h, 3, 200);
        try {
            semaphore.tryAcquire(2, TimeUnit.SECONDS);//2秒内要收到握手回应帧
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return rotatePointAck;
    }

    /**
     * Clears stored points, then records a single mode-5 target with index -1. The clear's result
     * is ignored and isClear is reset afterwards, so a later pointClear returns true only if its
     * own reply is accepted.
     */
    public static boolean panoramaMoving(int euler_pitch, int euler_yaw, int rotate_speed) {
        pointClear();
        isClear = false;
        Log.d(TAG, "panoramaMoving: ");
        return movingPointRecord(euler_pitch, euler_yaw, rotate_speed, 0, -1);
    }

    /**
     * Its third argument reaches panoramaMoving as rotate_speed, and start is sent only after the
     * record step returned true. isRecord is then cleared so a later record call with a rejected
     * reply does not return this run's true; null means the record failed or movingStart got no
     * reply.
     */
    public static CommProtocolCmd.RotatePointAck panoramaStart(int euler_pitch, int euler_yaw, int relative_roll) {
        if (panoramaMoving(euler_pitch, euler_yaw, relative_roll)) {
            isRecord = false;
            Log.d(TAG, "panoramaStart: ");
            return movingStart();
        }
        return null;
    }

    /**
     * Sends mode 3 to clear stored points and waits up to 2 s. Returns isClear, which this method
     * only ever sets true, so a caller must reset it first to read a fresh result.
     */
    public static boolean pointClear() {
        final Semaphore semaphore = new Semaphore(0);

        Log.i("panotest", "clear");
        CommProtocolCmd.RotatePointCustom rotatePointc = new CommProtocolCmd.RotatePointCustom(3);

        CommProtocol.cmdFrame cf = new CommProtocol.cmdFrame();
        cf.body = rotatePointc.getBytes();
        cf.cmd_type = 0;
        cf.cmd_id = 0x17;
        cf.id_sender = 0x00;
        cf.id_receiver = 0x01;

        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cf, int status) {
                if (status == 1) {
                    CommProtocolCmd.RotatePointAck rotatePointAck = new CommProtocolCmd.RotatePointAck(cf.body);

                    if (rotatePointAck.status == 0) {
                        isClear = true;
                        Log.i("panotest", "clearok");
                    }
                } else {
                    Log.i("panotest", "clearfail  " + status);
                }
                semaphore.release();
                return 0;
            }
        };

        ProtocolService.getService().requestCmd(cf, h, 3, 200);
        try {
            semaphore.tryAcquire(2, TimeUnit.SECONDS);//2秒内要收到握手回应帧
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isClear;
    }

    /**
     * Stops any point sequence (reported to device_callback as INDEX_ONE) and clears points. It
     * then calls rotateRoll with roll 0 and the argument as rotate_speed. Four blocking steps of
     * up to 2 s each make the worst case about 8 s, and the stop and clear results are not
     * checked.
     */
    public static CommProtocolCmd.RotatePointAck reset(int relative_roll) {
        setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP, CommProtocolCmd.INDEX_NUMBER.INDEX_ONE);
        pointClear();
        return rotateRoll(0, relative_roll, 0, 0);
    }

    /**
     * Moves pitch only: a mode-5 point with yaw and roll 0, then start; null if the point was not
     * accepted or start had no reply.
     */
    public static CommProtocolCmd.RotatePointAck rotatePitch(int euler_pitch, int rotate_speed, int delay_time, int index) {
        if (movingPointSet(euler_pitch, 0, 0, rotate_speed, delay_time, index)) {
            return movingStart();
        }
        return null;
    }

    /**
     * Same pattern as rotatePitch for relative roll alone.
     */
    public static CommProtocolCmd.RotatePointAck rotateRoll(int relative_roll, int rotate_speed, int delay_time, int index) {
        if (movingPointSet(0, 0, relative_roll, rotate_speed, delay_time, index)) {
            return movingStart();
        }
        return null;
    }

    /**
     * Same pattern as rotatePitch for yaw alone.
     */
    public static CommProtocolCmd.RotatePointAck rotateYaw(int euler_yaw, int rotate_speed, int delay_time, int index) {
        if (movingPointSet(0, euler_yaw, 0, rotate_speed, delay_time, index)) {
            return movingStart();
        }
        return null;
    }

    /**
     * Must be called before Point_set, setDeviceStatus or reset.
     */
    public static void setDeviceCallBack(Device_Call_Back device) {
        device_callback = device;
    }

    /**
     * Sends the mode number carried by id and waits up to 2 s. Every outcome goes to
     * device_callback tagged with index: the ack and 1 when a reply arrived, whatever its ack
     * status, otherwise null and 0.
     */
    public static void setDeviceStatus(CommProtocolCmd.CMD_TO_DEVICE id, final CommProtocolCmd.INDEX_NUMBER index) {
        final Semaphore semaphore = new Semaphore(0);
        CommProtocolCmd.RotatePointCustom rotatePoint = new CommProtocolCmd.RotatePointCustom(id.getValue());

        CommProtocol.cmdFrame cf = new CommProtocol.cmdFrame();
        cf.body = rotatePoint.getBytes();
        cf.cmd_type = 0;
        cf.cmd_id = 0x17;
        cf.id_sender = 0x00;
        cf.id_receiver = 0x01;

        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cf, int status) {
                if (status == 1) {
                    device_callback.result(new CommProtocolCmd.RotatePointAck(cf.body), 1, index);
                } else {
                    device_callback.result(null, 0, index);
                }
                semaphore.release();
                return 0;
            }
        };

        ProtocolService.getService().requestCmd(cf, h, 3, 200);
        try {
            semaphore.tryAcquire(2, TimeUnit.SECONDS);//2秒内要收到握手回应帧
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one byte to a user parameter of device 1. Returns 0 on an accepted ack, 1 on
     * rejection or no reply, and 2 when not connected. paramData selects the parameter and
     * paramValue is the data, cast to a byte, so 300 is sent as 44.
     */
    public static int setGimbalParam(int paramValue, int paramData) {
        if (DeviceManageService.isConnected()) {
            CommProtocolCmd.userParamAck ack = setUserParam(1, paramData, new byte[]{(byte) paramValue});
            if (ack != null && ack.status == 0) {
                return 0;
            } else {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Write counterpart of getUserParam (request kind 0), with the same null-on-timeout rule and
     * shared userParamAck slot.
     */
    public static CommProtocolCmd.userParamAck setUserParam(final int deviceId, final int paramValue, byte[] Paramdata) {
        userParamAck = null;
        final Semaphore semaphore = new Semaphore(0);
        ProtocolService service = ProtocolService.getService();
        CommProtocol.cmdFrame getParam = new CommProtocol.cmdFrame();
        CommProtocolCmd.userParam param = new CommProtocolCmd.userParam(0, paramValue, Paramdata);
        getParam.body = param.getBytes();
        getParam.cmd_type = 0;
        getParam.cmd_id = 17;
        getParam.id_receiver = deviceId;
        getParam.id_sender = 0;
        service.requestCmd(getParam, new ProtocolService.cmdRequestHandler() {
                    @Override
                    public int handle(CommProtocol.cmdFrame cf, int result) {
                        if (result == 1) {
                            userParamAck = new CommProtocolCmd.userParamAck(cf.body);
                        }
                        semaphore.release();
                        return 0;
                    }
                },
                3, 200);
        try {
            semaphore.tryAcquire(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return userParamAck;
    }

    /**
     * Records time-lapse point index in mode 4, passing relative_roll into the rotate_speed slot.
     * The result is discarded, and index -1 would send a mode-5 point instead.
     */
    public static void timelapseMoving(int relative_roll, int delay_time, int index) {
        movingPointRecord(0, 0, relative_roll, delay_time, index);
    }

    /**
     * Clears isRecord before starting so the next record step starts from false.
     */
    public static CommProtocolCmd.RotatePointAck timelpaseStart() {
        isRecord = false;
        return movingStart();
    }

    /**
     * Six-argument variant with the same mode-4/mode-5 choice by index, but with relative_roll
     * included in the mode-5 point. Unlike the five-argument one, a missing reply only logs and
     * leaves isRecord unchanged, so callers clear it beforehand.
     */
    private static boolean movingPointRecord(int euler_pitch, int euler_yaw, final int relative_roll, int rotate_speed, int delay_time, int index) {
        Log.i("movingPointRecord", "euler_pitch:" + euler_pitch + "/euler_yaw:" + euler_yaw
                + "/rotate_speed:" + rotate_speed + "/delay_time:" + delay_time + "/index:" + index);
        final Semaphore semaphore = new Semaphore(0);

        Log.i("panotest", "moving");
        CommProtocolCmd.RotatePointCustom rotatePointc;
        if (index != -1)
            rotatePointc = new CommProtocolCmd.RotatePointCustom(4,
                    rotate_speed, delay_time, index);
        else
            rotatePointc = new CommProtocolCmd.RotatePointCustom(5,
                    euler_pitch, euler_yaw, relative_roll, rotate_speed, 0, 0);

        CommProtocol.cmdFrame cf = new CommProtocol.cmdFrame();
        cf.body = rotatePointc.getBytes();
        Log.d("lllllllll", Arrays.toString(rotatePointc.getBytes()));
        cf.cmd_type = 0;
        cf.cmd_id = 0x17;
        cf.id_sender = 0x00;
        cf.id_receiver = 0x01;

        ProtocolService.cmdRequestHandler h = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame cf, int status) {
                if (status == 1) {
                    CommProtocolCmd.RotatePointAck deviceAck = new CommProtocolCmd.RotatePointAck(cf.body);//设置电机应答
                    if (deviceAck.status == 0) {
                        Log.i("panotest", "movingok");
                        isRecord = true;
                    }
                } else {
                    Log.i("panotest", String.valueOf(status));
                }
                semaphore.release();
                return 0;
            }
        };

        ProtocolService.getService().requestCmd(cf, h, 3, 200);
        try {
            semaphore.tryAcquire(2, TimeUnit.SECONDS);//2秒内要收到握手回应帧
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isRecord;
    }

    /**
     * status is 1 with the parsed ack when a reply arrived and 0 with a null ack otherwise; number
     * identifies the point or sequence the outcome belongs to.
     */
    public interface Device_Call_Back {
        public void result(CommProtocolCmd.RotatePointAck info, int status, CommProtocolCmd.INDEX_NUMBER number);
    }
}
