package com.alnovel.android.smoothcam.standin;

import com.alnovel.android.smoothcam.protocol.CommProtocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the gimbal hardware (a device, so not rebuilt: a plain stand-in that lets the app's
 * link code run). It replaces the Bluetooth LE gimbal on the far side of services.UartService: the
 * bytes the app writes to the RX characteristic go into write(), and what the gimbal notifies on TX
 * comes out through the Listener. It reads and writes the frames of protocol.CommProtocol in the
 * forms the app's side builds and parses (ProtocolService, protocol.CommProtocolCmd) and answers
 * from its own state, for its two modules, 1 (main controller) and 6 (BLE module); frames for other
 * ids get no answer.
 * <ul>
 * <li>cmd 4 status: its firmware and bootloader versions, product and version code, loader flag and
 * serial number.
 * <li>cmd 20 heartbeat: answered; each heartbeat (500 ms apart) is also the gimbal's clock tick: it
 * then pushes its state (cmd 19 appPush; while asleep with the sleep flag of the S7 Pro layout,
 * bit 3 of byte 0), moves by the joystick or tracking speeds (cmds 0x0C, 0x10) or to the next
 * recorded point, which it holds for the point's delay in seconds (cmd 0x17, whose run it reports
 * with cmd 0x17 pushes) and steps a running IMU calibration (user param 5, progress pushed as cmd 22).
 * <li>cmd 0x11 user parameters, kept per module and index and read back as set (values shorter
 * than 4 bytes are kept as 4-byte little-endian ints); 11 restores the defaults, 6/0x0D renames,
 * 6/0x11 wakes it.
 * <li>cmd 0x0F factory control, cmd 26 (phone attitude, when asked to request it) and the upgrade
 * sequence, cmds 5 to 9; the upgraded module's new version is the little-endian int that starts
 * the image it received.
 * </ul>
 * Plain Java: GimbalOnShadows in the tests puts it behind Robolectric's Bluetooth shadows.
 */
public class GimbalStandIn {

    public interface Listener {
        /** Bytes the gimbal notifies on TX. */
        void send(byte[] bytes);
    }

    public static final int KEY_PHOTO = 0x01, KEY_RECORD = 0x02, KEY_ZOOM_UP = 0x04, KEY_ZOOM_DOWN = 0x08,
            KEY_SWAP_CAMERA = 0x10, KEY_MODE = 0x20, KEY_LONG_PRESS = 0x40;
    public static final int MAIN = 1, BLE = 6;
    private static final int APP = 0;
    /** Firmware bytes per upgrade data packet, told to the app in the transmit-start ack. */
    private static final int PACKAGE_SIZE = 128;
    private static final int OK = 0, BUSY = 1, NOT_SUPPORT = 2;

    private static class Module {
        final int id;
        int firmware, bootloader;
        boolean loader;
        int imageSize = -1, nextPackage;
        ByteArrayOutputStream image;
        boolean imageComplete;

        Module(int id, int firmware, int bootloader) {
            this.id = id;
            this.firmware = firmware;
            this.bootloader = bootloader;
        }
    }

    private final Map<Integer, Module> modules = new HashMap<>();
    private final Map<Integer, byte[]> params = new HashMap<>();
    /** Requests heard from the app, by receiver id and cmd, answered or not. */
    private final Map<Integer, Integer> heard = new HashMap<>();
    private final CommProtocol codec = new CommProtocol();
    private Listener listener;

    private int battery = 80;
    private boolean charging;
    private int sequence;
    private int appWorkMode;
    private float[] phoneAttitude;
    /** Calibration progress in percent, -1 when none runs. */
    private int calibration = -1;
    /** Attitude in tenths of a degree; speeds in tenths of a degree per second. */
    private int roll, pitch, yaw, pitchSpeed, yawSpeed;
    private final List<int[]> points = new ArrayList<>();
    /** Index of the next recorded point to move to, -1 when no run; ticks the current point is still held. */
    private int pointRun = -1, hold;
    private int factorySaved, rollTrim;

    public GimbalStandIn() {
        modules.put(MAIN, new Module(MAIN, 0x00030102, 0x00010000));
        modules.put(BLE, new Module(BLE, 0x00020005, 0x00010000));
        restoreDefaults();
        params.put(key(BLE, 0x0D), name("JCROBOT-SI"));
        params.put(key(BLE, 0x11), int4(0));
        codec.setExcuteCmdHandler(this::received);
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Bytes the app wrote to RX, in whatever pieces they arrive. */
    public synchronized void write(byte[] bytes) {
        codec.decode(bytes);
    }

    /** Key presses: one appPush carrying them, sent now. */
    public synchronized void pressKeys(int keys) {
        send(MAIN, 19, 0, appPush(keys));
    }

    public synchronized void setBattery(int level, boolean charging) {
        this.battery = level;
        this.charging = charging;
    }

    /** Goes to sleep until the app writes user param 0x11 of module 6. */
    public synchronized void sleep() {
        params.put(key(BLE, 0x11), int4(1));
    }

    /** A setting changed on the gimbal itself: user parameter index of the module set to value. */
    public synchronized void setParam(int module, int index, int value) {
        params.put(key(module, index), int4(value));
    }

    /** Turned by hand: now stands at pitch and yaw (tenths of a degree). */
    public synchronized void turnTo(int pitch, int yaw) {
        this.pitch = pitch;
        this.yaw = yaw;
    }

    public synchronized boolean isSleeping() {
        return param(BLE, 0x11) != 0;
    }

    /** Asks the app for the phone's attitude (cmd 26); the answer shows in phoneAttitude(). */
    public synchronized void requestPhoneAttitude() {
        send(MAIN, 26, 0, null);
    }

    /** w, x, y, z of the app's last cmd 26 answer, null before one came. */
    public synchronized float[] phoneAttitude() {
        return phoneAttitude;
    }

    /** The app work mode the app sent back with its last appPush answer. */
    public synchronized int appWorkMode() {
        return appWorkMode;
    }

    /** The name it advertises, as last set by the app (param 0x0D of module 6). */
    public synchronized String name() {
        byte[] v = params.get(key(BLE, 0x0D));
        return new String(v, 1, v[0] & 0xFF);
    }

    /** User parameter as a little-endian int (its first 4 bytes). */
    public synchronized int param(int module, int index) {
        byte[] v = params.get(key(module, index));
        return v == null ? 0 : v[0] & 0xFF | (v[1] & 0xFF) << 8 | (v[2] & 0xFF) << 16 | v[3] << 24;
    }

    public synchronized int firmware(int module) {
        return modules.get(module).firmware;
    }

    /** Attitude in tenths of a degree: roll, pitch, yaw. */
    public synchronized int[] attitude() {
        return new int[]{roll, pitch, yaw};
    }

    /** The speeds it turns by, as the joystick or the tracking last set them: yaw, pitch. */
    public synchronized int[] speeds() {
        return new int[]{yawSpeed, pitchSpeed};
    }

    /** How many requests of cmd for the given receiver id it heard from the app. */
    public synchronized int heard(int module, int cmd) {
        return heard.getOrDefault(key(module, cmd), 0);
    }

    /** The rotate points it holds now, in the layout of mode 5: pitch, yaw, speed, delay, index, roll. */
    public synchronized List<int[]> points() {
        List<int[]> copy = new ArrayList<>();
        for (int[] p : points)
            copy.add(p.clone());
        return copy;
    }

    /** Factory corrections saved so far (cmd 0x0F flag bits) and the roll trim last sent. */
    public synchronized int[] factory() {
        return new int[]{factorySaved, rollTrim};
    }

    private void received(byte[] frame, int len) {
        int from = frame[2] & 0x0F, to = (frame[2] >> 4) & 0x0F, cmd = frame[3] & 0x7F;
        byte[] body = Arrays.copyOfRange(frame, 5, len - 1);
        Module m = modules.get(to);
        if (from == APP && (frame[3] & 0x80) == 0)
            heard.merge(key(to, cmd), 1, Integer::sum);
        if (from != APP || m == null)
            return;
        if ((frame[3] & 0x80) != 0) {
            // The app's answers to the gimbal's own requests and pushes.
            if (cmd == 19 && body.length > 0)
                appWorkMode = body[0];
            else if (cmd == 26 && body.length == 16)
                phoneAttitude = new float[]{f32(body, 0), f32(body, 4), f32(body, 8), f32(body, 12)};
            return;
        }
        try {
            answer(m, cmd, body);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A body too short for its command: ignored, as the gimbal would.
        }
    }

    private void answer(Module m, int cmd, byte[] body) {
        switch (cmd) {
            case 4:
                send(m.id, 4, 1, status(m));
                break;
            case 20:
                send(m.id, 20, 1, null);
                tick();
                break;
            case 0x11:
                send(m.id, 0x11, 1, userParam(m.id, body));
                break;
            case 0x17:
                send(m.id, 0x17, 1, new byte[]{body[0], (byte) rotatePoints(body)});
                break;
            case 0x0C:
                // customControl: type, A, B = pitch speed, C = yaw speed
                pitchSpeed = s16(body, 3);
                yawSpeed = s16(body, 5);
                break;
            case 0x10:
                // trackingControl: yaw speed, pitch speed
                yawSpeed = s16(body, 0);
                pitchSpeed = s16(body, 2);
                break;
            case 0x0F:
                // factoryControl: flag bits, 3 zero bytes, sub-command (1: roll trim byte follows)
                factorySaved |= body[0] & 0x07;
                if (body[4] == 1 && body.length > 5)
                    rollTrim = body[5];
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                send(m.id, cmd, 1, upgrade(m, cmd, body));
                break;
            default:
                break;
        }
    }

    /** The gimbal's 500 ms step, driven by the app's heartbeat. */
    private void tick() {
        if (pointRun >= 0) {
            if (hold > 0) {
                hold--;
            } else {
                int[] p = points.get(pointRun++);
                pitch = p[0];
                yaw = p[1];
                hold = 2 * Math.max(0, p[3]);
            }
            int left = points.size() - pointRun + hold;
            if (left == 0)
                pointRun = -1;
            // Rotate-points push: CMD_ROTATE_POINTS_PUSH, 1 moving or 2 done, time left in ms.
            byte[] push = new byte[6];
            push[1] = (byte) (left == 0 ? 2 : 1);
            put(push, 2, left * 500, 4);
            send(MAIN, 0x17, 0, push);
        } else {
            pitch = Math.max(-900, Math.min(900, pitch + pitchSpeed / 2));
            yaw = Math.floorMod(yaw + yawSpeed / 2 + 1800, 3600) - 1800;
        }
        if (calibration >= 0) {
            send(MAIN, 22, 0, new byte[]{(byte) (calibration == 0 ? 0 : calibration < 100 ? 1 : 2), (byte) calibration});
            calibration = calibration < 100 ? calibration + 25 : -1;
        }
        send(MAIN, 19, 0, appPush(0));
    }

    private byte[] appPush(int keys) {
        byte[] p = new byte[15];
        // Its buttons: photo and record, zoom steps, lens swap; asleep, the S7 Pro sleep flag instead.
        p[0] = (byte) (isSleeping() ? 1 << 3 : 2 | 1 << 2 | 1 << 4);
        p[1] = (byte) keys;
        p[3] = (byte) (battery & 0x7F | (charging ? 0x80 : 0));
        p[4] = (byte) sequence++;
        p[5] = (byte) ((calibration >= 0 ? 0x08 : 0) | (param(MAIN, 1) & 0x03) << 4);
        p[7] = (byte) ((param(MAIN, 0x13) & 1) << 4 | (param(MAIN, 0x14) & 1) << 5);
        put(p, 9, roll + rollTrim, 2);
        put(p, 11, pitch, 2);
        put(p, 13, yaw, 2);
        return p;
    }

    private byte[] status(Module m) {
        byte[] s = new byte[22];
        put(s, 0, m.firmware, 4);
        put(s, 4, m.bootloader, 4);
        System.arraycopy("SC010003".getBytes(), 0, s, 8, 8);
        s[16] = (byte) (m.loader ? 1 : 0);
        put(s, 17, 1001, 4);
        return s;
    }

    /** body: operation (0 write, 1 read), index, value. Answer: status, index, value. */
    private byte[] userParam(int module, byte[] body) {
        int index = body[1] & 0xFF;
        Integer key = key(module, index);
        int status = OK;
        if (!params.containsKey(key) || body[0] > 1 || body[0] == 0 && body.length == 2) {
            status = NOT_SUPPORT;
        } else if (body[0] == 0) {
            byte[] value = Arrays.copyOfRange(body, 2, body.length);
            if (module == MAIN && index == 5 && calibration >= 0) {
                status = BUSY;
            } else if (module == BLE && index == 0x11) {
                params.put(key, int4(0));
            } else {
                params.put(key, index == 0x0D ? value : value.length < 4 ? int4(s32(value)) : value);
                if (module == MAIN && index == 5)
                    calibration = 0;
                if (module == MAIN && index == 0x0B)
                    restoreDefaults();
            }
        }
        byte[] value = status == NOT_SUPPORT ? new byte[0] : params.get(key);
        byte[] answer = new byte[2 + value.length];
        answer[0] = (byte) status;
        answer[1] = (byte) index;
        System.arraycopy(value, 0, answer, 2, value.length);
        return answer;
    }

    /** body: cmd, then the points as 16-bit values (angles in tenths of a degree). Returns the ack status. */
    private int rotatePoints(byte[] body) {
        switch (body[0]) {
            case 1:
                if (points.isEmpty())
                    return 1;
                pointRun = 0;
                hold = 0;
                return OK;
            case 2:
                pointRun = -1;
                return OK;
            case 3:
                points.clear();
                pointRun = -1;
                return OK;
            case 4:
                // Records where it stands, with the speed, delay and index sent (laid out as mode 5's).
                points.add(new int[]{pitch, yaw, s16(body, 1), s16(body, 3), s16(body, 5), roll});
                return OK;
            case 5:
                // pitch, yaw, speed, delay, index, roll
                points.add(new int[]{s16(body, 1), s16(body, 3), s16(body, 5), s16(body, 7), s16(body, 9), s16(body, 11)});
                return OK;
            default:
                return NOT_SUPPORT;
        }
    }

    private byte[] upgrade(Module m, int cmd, byte[] body) {
        switch (cmd) {
            case 5:
                m.loader = true;
                return new byte[]{OK};
            case 6:
                if (!m.loader)
                    return new byte[]{1, 0, 0};
                m.imageSize = s32(body);
                m.image = new ByteArrayOutputStream();
                m.nextPackage = 0;
                m.imageComplete = false;
                return new byte[]{OK, (byte) PACKAGE_SIZE, (byte) (PACKAGE_SIZE >> 8)};
            case 7: {
                // sequence, index, length, data; answered with result, sequence, next index wanted
                int seq = u16(body, 0), length = u16(body, 4);
                boolean ok = m.image != null && seq == m.nextPackage && length == body.length - 6
                        && length <= PACKAGE_SIZE && m.image.size() + length <= m.imageSize;
                if (ok) {
                    m.image.write(body, 6, length);
                    m.nextPackage++;
                }
                byte[] ack = new byte[5];
                ack[0] = (byte) (ok ? OK : 1);
                put(ack, 1, seq, 2);
                put(ack, 3, m.nextPackage, 2);
                return ack;
            }
            case 8:
                m.imageComplete = m.image != null && m.image.size() == m.imageSize;
                return new byte[]{(byte) (m.imageComplete ? OK : 1)};
            default:
                if (m.imageComplete && m.imageSize >= 4)
                    m.firmware = s32(Arrays.copyOf(m.image.toByteArray(), 4));
                m.loader = false;
                m.image = null;
                m.imageComplete = false;
                return new byte[]{OK};
        }
    }

    private void restoreDefaults() {
        int[][] defaults = {{0, 0}, {1, 2}, {2, -103}, {3, -103}, {5, 0}, {6, -103}, {7, -103}, {8, 0},
                {9, 0}, {0x0A, 0}, {0x0B, 0}, {0x0D, 0}, {0x0E, 0}, {0x13, 1}, {0x14, 1}, {0x15, 0}, {0x16, 0}};
        for (int[] d : defaults)
            params.put(key(MAIN, d[0]), int4(d[1]));
    }

    private void send(int from, int cmd, int type, byte[] body) {
        CommProtocol.cmdFrame f = new CommProtocol.cmdFrame();
        f.id_sender = from;
        f.id_receiver = APP;
        f.cmd_id = cmd;
        f.cmd_type = type;
        f.body = body;
        if (listener != null)
            listener.send(CommProtocol.encode_data(f));
    }

    private static Integer key(int module, int index) {
        return module << 8 | index;
    }

    private static byte[] name(String name) {
        byte[] b = name.getBytes();
        byte[] v = new byte[b.length + 1];
        v[0] = (byte) b.length;
        System.arraycopy(b, 0, v, 1, b.length);
        return v;
    }

    private static byte[] int4(int v) {
        byte[] b = new byte[4];
        put(b, 0, v, 4);
        return b;
    }

    /** Little-endian, sign-extended from however many bytes there are (up to 4). */
    private static int s32(byte[] b) {
        int v = 0;
        for (int i = Math.min(b.length, 4) - 1; i >= 0; i--)
            v = v << 8 | (b[i] & 0xFF);
        return b.length > 0 && b.length < 4 && b[b.length - 1] < 0 ? v | -1 << 8 * b.length : v;
    }

    private static int u16(byte[] b, int i) {
        return b[i] & 0xFF | (b[i + 1] & 0xFF) << 8;
    }

    private static int s16(byte[] b, int i) {
        return (short) u16(b, i);
    }

    private static float f32(byte[] b, int i) {
        return Float.intBitsToFloat(s32(Arrays.copyOfRange(b, i, i + 4)));
    }

    private static void put(byte[] b, int i, int v, int n) {
        for (int k = 0; k < n; k++)
            b[i + k] = (byte) (v >> 8 * k);
    }
}
