/*
 * Builds the byte payloads sent to a device and decodes the payloads it returns. Constants hold
 * command ids, device ids and option codes. Static helpers convert between ints, shorts, floats,
 * hex strings and byte arrays. Nested classes either serialize their fields through getBytes or
 * decode a received array into public fields in their constructor. Multi-byte values are
 * little-endian, except in int2ByteArray. Most decoders do not check length, so an array that is
 * too short throws ArrayIndexOutOfBoundsException.
 */
package com.alnovel.android.smoothcam.protocol;

import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.protocol.math.Quaternion;

public class CommProtocolCmd {

    /**
     * Option codes 0 to 2 for photo, zoom and camera swap; each fits the two-bit fields
     * option_photo, option_zoom and option_cam_swap that appPush reads from byte 0 when the device
     * is not an S7pro.
     */
    public static final int PHOTO_BUTTON_NONE = 0;
    public static final int PHOTO_BUTTON = 1;
    public static final int PHOTO_RECORD_BUTTON = 2;
    public static final int ZOOM_NONE = 0;
    public static final int ZOOM_ADD = 1;
    public static final int ZOOM_ABSOLUTE = 2;

    public static final int CAMERA_SWAP_NONE = 0;
    public static final int CAMERA_SWAP_SINGLE = 1;
    public static final int CAMERA_SWAP_ABSOLUTE = 2;

    /**
     * Command identifiers for the packets handled by the nested classes; the upgrade-related ones
     * use the values 0x05 through 0x09.
     */
    public static final int PROTOCOL_CMD_STATUS = 0x04;
    public static final int PROTOCOL_CMD_FIRMWARE_TRANSMIT_START = 0x06;
    public static final int PROTOCOL_CMD_FIRMWARE_TRANSMIT = 0x07;
    public static final int PROTOCOL_CMD_FIRMWARE_TRANSMIT_END = 0x08;
    public static final int PROTOCOL_CMD_ENTER_UPGRADE = 0x05;
    public static final int PROTOCOL_CMD_EXIT_UPGRADE = 0x09;
    public static final int PROTOCOL_CMD_USER_PARAM = 0x11;
    public static final int PROTOCOL_CMD_BEEP_CONTROL = 0x12;
    public static final int PROTOCOL_CMD_FACTORY = 0x0f;
    public static final int PROTOCOL_CMD_APP_PUSH = 0x13;
    public static final int PROTOCOL_CMD_HEAT_BEAT = 0x14;
    public static final int PROTOCOL_CMD_CUSTOM_CONTROL = 0x0C;
    public static final int PROTOCOL_CMD_JOYSTICK_CONTROL = 0x0B;
    public static final int PROTOCOL_CMD_POWER_CONTROL = 0x0D;
    public static final int PROTOCOL_CMD_ACA_PROGRESS_PUSH = 0x16;
    public static final int PROTOCOL_CMD_ROTATE_POINTS = 0x17;
    public static final int PROTOCOL_CMD_GET_ATTITUDE = 0x1a;
    public static final int PROTOCOL_CMD_TRACKING = 0x10;
    public static final int PROTOCOL_CMD_ENCODER_DATA_PUSH = 0x25;

    public static final int PROTOCOL_CMD_CAR_APP_PUSH = 0x15;
    public static final int PROTOCOL_ID_BLE = 0x6;
    public static final int DECODER_CMD_TYPE_REQ = 0x0;
    public static final int DECODER_CMD_TYPE_ACK = 0x1;

    public static final int PROTOCOL_CMD_FACTORY_CONTROL_CMD_TYPE_NONE = 0x00;
    public static final int PROTOCOL_CMD_FACTORY_CONTROL_CMD_TYPE_ACC_ROLL_OFFSET = 0x01;
    public static final int PROTOCOL_CMD_FACTORY_CONTROL_CMD_TYPE_MOTORTEST = 0x07;

    /**
     * Together with PROTOCOL_ID_BLE, these device ids all fit in four bits, from PROTOCOL_ID_APP
     * at 0 up to PROTOCOL_ID_NONE at 0x0F.
     */
    public static final int PROTOCOL_ID_IMU = 0x01;
    public static final int PROTOCOL_ID_MOTOR1 = 0x02;
    public static final int PROTOCOL_ID_MOTOR2 = 0x03;
    public static final int PROTOCOL_ID_MOTOR3 = 0x04;
    public static final int PROTOCOL_ID_APP = 0x00;
    public static final int PROTOCOL_ID_NONE = 0x0F;
    public static final int GIMBAL_MODE_LOCK_ALL = 0x00;
    public static final int GIMBAL_MODE_LOCK_PITCH = 0x01;
    public static final int GIMBAL_MODE_FOLLOW = 0x02;
    /**
     * RotatePointCustom.getBytes switches on these int codes, not on the CMD_TO_DEVICE enum, to
     * choose the packet length; PUSH (0) gets an empty array there.
     */
    public static final int CMD_ROTATE_POINTS_PUSH = 0x0;
    public static final int CMD_ROTATE_POINTS_START = 0x1;
    public static final int CMD_ROTATE_POINTS_STOP = 0x2;
    public static final int CMD_ROTATE_POINTS_CLEAR = 0x3;
    public static final int CMD_ROTATE_POINTS_RECORD = 0x4;
    public static final int CMD_ROTATE_POINTS_RECORD_CUSTOM = 0x5;
    /**
     * Codes 0 to 3 cover the full range of the two-bit status that acaProgressPush masks out of
     * its first byte.
     */
    public static final int ACA_STATUS_START = 0x00;
    public static final int ACA_STATUS_WORKING = 0x01;
    public static final int ACA_STATUS_SUCCESS = 0x02;
    public static final int ACA_STATUS_FAILD = 0x03;

    public static final int ROTATE_POINTS_STATUS_REPORT_START = 0x00;
    public static final int USER_PARAM_INDEX_MOD_TRACKING_ON = 0x13;
    public static final int USER_PARAM_INDEX_MOD_GESTURE_ON = 0x14;
    public static final int USER_PARAM_INDEX_MOD_AJUST_X = 0x15;
    public static final int USER_PARAM_INDEX_MOD_AJUST_Y = 0x16;
    public static final int ROTATE_POINTS_STATUS_REPORT_SUCCESS = 0x00;
    public static final int ROTATE_POINTS_STATUS_REPORT_WORKING = 0x00;
    public static final int ROTATE_POINTS_STATUS_REPORT_FAILD = 0x00;
    /**
     * Every index fits in one byte, and userParam.getBytes sends only the low byte of param_index.
     */
    public static final int USER_PARAM_INDEX_DEVICE_USED_TIME = 0x0;
    public static final int USER_PARAM_INDEX_WORKING_MODE = 0x1;
    public static final int USER_PARAM_INDEX_FOLLOW_SPEED_MAX_PITCH = 0x2;
    public static final int USER_PARAM_INDEX_FOLLOW_SPEED_MAX_YAW = 0x3;
    public static final int USER_PARAM_INDEX_ROLL_ADJUST = 0x4;
    public static final int USER_PARAM_INDEX_IMU_CALIBRATION = 0x5;
    public static final int USER_PARAM_INDEX_JOYSTICK_SPEED_PITCH = 0x6;
    public static final int USER_PARAM_INDEX_JOYSTICK_SPEED_YAW = 0x7;
    public static final int USER_PARAM_INDEX_JOYSTICK_INV_PITCH = 0x8;
    public static final int USER_PARAM_INDEX_JOYSTICK_CONTROL_MODE = 0xa;
    public static final int USER_PARAM_INDEX_GIMBAL_SLEEP_STATE = 0x11;
    public static final int USER_PARAM_INDEX_PRODUCE_TIME = 0x12;
    public static final int USER_PARAM_INDEX_PARAM_RESTORE = 0xb;
    public static final int USER_PARAM_INDEX_GPM_STUDY = 0xc;
    public static final int USER_PARAM_INDEX_SPORT_MODE = 0xd;
    public static final int USER_PARAM_INDEX_BLE_NAME = 0xd;
    public static final int USER_PARAM_INDEX_FIX_BY_HAND_EN = 0xe;
    public static final int VALUE_FIX_HAND_EN = 0x1;
    public static final int USER_PARAM_INDEX_JOYSTICK_INV_YAW = 0x9;
    public static final int USER_PARAM_STATUS_OK = 0x00;
    public static final int USER_PARAM_STATUS_BUSY = 0x01;
    public static final int USER_PARAM_STATUS_NOT_SUPPORT = 0x02;
    public static final int USER_PARAM_STATUS_ERROR = 0x04;

    /**
     * Repeats the rotate-point codes 1 to 5 with the same values as the int constants above;
     * getValue returns the code.
     */
    public enum  CMD_TO_DEVICE{
        CMD_ROTATE_POINTS_START(1),
        CMD_ROTATE_POINTS_STOP(2),
        CMD_ROTATE_POINTS_CLEAR(3),
        CMD_ROTATE_POINTS_RECORD(4),
        CMD_ROTATE_POINTS_RECORD_CUSTOM(5)
        ;
        public int value;

        CMD_TO_DEVICE(int value) {
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }



    /**
     * Maps INDEX_ONE through INDEX_TEN to the values 1 through 10.
     */
    public enum INDEX_NUMBER {
        INDEX_ONE(0x01),
        INDEX_TWO(0x02),
        INDEX_THR(0x03),
        INDEX_FOU(0x04),
        INDEX_FIV(0x05),
        INDEX_SIX(0x06),
        INDEX_SEV(0x07),
        INDEX_EIG(0x08),
        INDEX_NIN(0x09),
        INDEX_TEN(0x0A);

        public int value = 0;

        private INDEX_NUMBER(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * int值转byte数组
     */
    public static byte[] int_to_bytes(int n) {
        // Least significant byte comes first, so 0x12345678 becomes {0x78, 0x56, 0x34, 0x12};
        // int2ByteArray produces the reverse order.
        byte[] b = new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /**
     * bytes转成int
     */
    public static int bytes_to_int(byte[] bytes) {
        // Any array that is not exactly four bytes returns 0, which a caller cannot tell apart
        // from a real zero.
        if (bytes.length != 4) return 0;
        int var = 0;
        for (int i = 0; i < 4; i++) {
            // The shifted bytes never overlap, so += acts as OR. A top byte of 0x80 or more wraps
            // the sum negative and gives the two's-complement value; for example, {0xFF, 0xFF,
            // 0xFF, 0xFF} gives -1.
            var += (bytes[i] & 0xff) << (i * 8);
        }
        return var;
    }

    /**
     * Same little-endian read as bytes_to_int, but at an offset and without a length check, so
     * start + 3 must lie inside the array.
     */
    public static int bytes_to_int_a(byte[] bytes, int start) {
        int var = 0;
        for (int i = 0; i < 4; i++) {
            var += (bytes[start + i] & 0xff) << (i * 8);
        }
        return var;
    }

    /**
     * Reads two bytes little-endian at start without a bounds check and maps 32768..65535 to
     * negative values. For example, {0x38, 0xFF} sums to 65336 and becomes -200. appPush uses this
     * for its angle readings.
     */
    public static int bytes_to_short_analysis(byte[] bytes, int start) {
        int var = 0;
        for (int i = 0; i < 2; i++) {
            var += (bytes[start + i] & 0xff) << (i * 8);
        }
        return var > 32767 ? var - 65536 : var;
    }

    /**
     * Signed little-endian 16-bit read at start; 0 when the array ends before start + 2.
     */
    public static int bytes_to_short(byte[] bytes, int start) {
        if (bytes.length < start + 2) return 0;
        int var = 0;
        for (int i = 0; i < 2; i++) {
            var += (bytes[start + i] & 0xff) << (i * 8);
        }

        // A sum above 32767 has bit 15 set, so subtracting 65536 gives the two's-complement value;
        // 0x8000 becomes -32768.
        return var > 32767 ? var - 65536 : var;
    }

    /**
     * Unsigned counterpart that returns 0 to 65535, with no bounds check.
     */
    public static int bytes_to_ushort(byte[] bytes, int start) {
        int var = 0;
        for (int i = 0; i < 2; i++) {
            var += (bytes[start + i] & 0xff) << (i * 8);
        }
        return var;
    }

    /**
     * Keeps only the low 16 bits, low byte first, so 70000 (0x11170) becomes {0x70, 0x11} and its
     * top bit is lost.
     */
    public static byte[] short_to_bytes(int n) {
        byte[] b = new byte[2];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        return b;
    }

    /**
     * Reads four bytes at index as a little-endian IEEE float; it is the inverse of float2byte.
     */
    public static float byte2float(byte[] b, int index) {
        int l;
        l = b[index + 0];
        // A negative byte sign-extends when widened, so each mask clears those high bits before
        // the next byte is ORed in. The compound assignment then narrows the long back to int,
        // which drops bits above 31.
        l &= 0xff;
        l |= ((long) b[index + 1] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 2] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 3] << 24);
        // {0x00, 0x00, 0x80, 0x3F} assembles to 0x3F800000, which is 1.0f.
        return Float.intBitsToFloat(l);
    }

    /**
     * 获取请求返回的序列号
     *
     * @param data 请求返回的字节码
     * @return 返回的序列号
     */
    public static long getserial_number(byte[] data) {
        // The hex string has two characters per byte, so characters 34 to 41 are bytes 17 to 20.
        // The data must therefore hold at least 21 bytes, or substring throws.
        String s1 = parseByte2HexStr(data);
        //获取需要的字符
        String s2 = s1.substring(34, 42);
        // The pairs are taken in reverse order, which turns the little-endian bytes into a
        // big-endian hex string: bytes 12 34 56 78 give "78563412". Parsing into a long keeps
        // values with the top bit set positive, up to 4294967295.
        String a1 = s2.substring(3 * 2, 4 * 2);
        String a2 = s2.substring(2 * 2, 3 * 2);
        String a3 = s2.substring(1 * 2, 2 * 2);
        String a4 = s2.substring(0, 1 * 2);
        String a = a1 + a2 + a3 + a4;
        long result = 0;
        try {
            result = Long.parseLong(a, 16);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 字节数组转换16进制
     *
     * @param buf 需要转换的byte数组
     * @return 转换后的Hex字符串
     */
    public static String parseByte2HexStr(byte buf[]) {
        // Each byte becomes two uppercase hex digits with no separators, so {0x0A, 0xFF} gives
        // "0AFF"; an empty array gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Unlike parseByte2HexStr, this returns null for null or empty input, and its digits are
        // lowercase: {0x0A, 0xFF} gives "0aff".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static byte[] float2byte(float f) {
        int fbit = Float.floatToIntBits(f);
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // This loop fills the bytes big-endian; the reversal below turns them little-endian to
            // match byte2float, so 1.0f ends as {0x00, 0x00, 0x80, 0x3F}.
            b[i] = (byte) (fbit >> (24 - i * 8));
        }
        int len = b.length;
        byte[] dest = new byte[len];
        System.arraycopy(b, 0, dest, 0, len);
        byte temp;
        int i = 0;
        // Swaps from both ends inward; with four bytes this takes two swaps.
        while (i < len / 2) {
            temp = dest[i];
            dest[i] = dest[len - i - 1];
            dest[len - i - 1] = temp;
            i++;
        }
        return dest;
    }

    /**
     * int转换为byte数组（Int按照高字节在左低字节在右存储）
     *
     * @param src int数值
     * @return 转换后的byte数组
     */
    public static byte[] int2ByteArray(int src) {
        // High byte first, so 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
        byte[] targets = new byte[4];
        targets[0] = (byte) ((src >> 24) & 0xFF);
        targets[1] = (byte) ((src >> 16) & 0xFF);
        targets[2] = (byte) ((src >> 8) & 0xFF);
        targets[3] = (byte) (src & 0xFF);
        return targets;
    }

    /**
     * Serializes yaw, pitch and roll as 16-bit little-endian values, followed by an invert byte of
     * 1 or 0, for 7 bytes in all. Bits above 16 are dropped, and -1 goes out as 0xFF 0xFF.
     */
    public static class joystickControl {
        int yaw = 0xffff;
        int pitch = 0xffff;
        int roll = 0xffff;
        boolean invert = false;

        public joystickControl(int yaw, int pitch, int roll, boolean invert) {
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
            this.invert = invert;
        }

        public byte[] getBytes() {
            byte[] bytes = new byte[7];
            bytes[0] = (byte) (yaw & 0xff);
            bytes[1] = (byte) ((yaw >> 8) & 0xff);
            bytes[2] = (byte) (pitch & 0xff);
            bytes[3] = (byte) ((pitch >> 8) & 0xff);
            bytes[4] = (byte) (roll & 0xff);
            bytes[5] = (byte) ((roll >> 8) & 0xff);
            bytes[6] = invert ? (byte) 1 : (byte) 0;
            return bytes;
        }
    }

    /**
     * Packet is the low byte of cmdType, then valueA, valueB and valueC, each as 16-bit
     * little-endian.
     */
    public static class customControl {
        int valueA = 0;
        int valueB = 0;
        int valueC = 0;
        int cmdType = 0;

        public customControl(int valueA, int valueB, int valueC, int cmdType) {
            this.valueA = valueA;
            this.valueB = valueB;
            this.valueC = valueC;
            this.cmdType = cmdType;
        }

        public byte[] getBytes() {
            byte[] bytes = new byte[7];
            bytes[0] = (byte) cmdType;
            bytes[1] = (byte) (valueA & 0xff);
            bytes[2] = (byte) ((valueA >> 8) & 0xff);
            bytes[3] = (byte) (valueB & 0xff);
            bytes[4] = (byte) ((valueB >> 8) & 0xff);
            bytes[5] = (byte) (valueC & 0xff);
            bytes[6] = (byte) ((valueC >> 8) & 0xff);
            return bytes;
        }
    }

    /**
     * Packet is one flag byte, three zero bytes, the sub-command byte, and then the payload.
     */
    public static class factoryControl {
        int rollOffsetFlag = 0;
        int motorTestFlag = 0;
        int extraFlag = 0;
        int subCommand = 0;
        byte[] payload = null;

        public factoryControl(int rollOffsetFlag, int motorTestFlag, int extraFlag, int subcommand, byte[] payload) {
            this.rollOffsetFlag = rollOffsetFlag;
            this.motorTestFlag = motorTestFlag;
            this.extraFlag = extraFlag;
            this.subCommand = subcommand;
            // The payload is copied, so later changes to the caller's array do not alter the
            // packet.
            if (payload != null) {
                this.payload = new byte[payload.length];
                System.arraycopy(payload, 0, this.payload, 0, payload.length);
            } else
                this.payload = null;
        }

        public byte[] getBytes() {
            int payload_len = 0;
            if (this.payload != null)
                payload_len = payload.length;
            byte[] bytes = new byte[5 + payload_len];
            // Flag bits are bit 0 for roll offset, bit 1 for motor test and bit 2 for extra, so
            // each flag should be 0 or 1. For example, (1, 1, 0) gives 0x03, while a
            // rollOffsetFlag of 2 would land on the motor-test bit.
            bytes[0] = (byte) (rollOffsetFlag | (motorTestFlag << 1) | (extraFlag << 2));
            bytes[1] = (byte) 0x00;
            bytes[2] = (byte) 0x00;
            bytes[3] = (byte) 0x00;
            // Only the low byte of subCommand is kept. A null or empty payload leaves the packet
            // at 5 bytes.
            bytes[4] = (byte) subCommand;
            if (payload_len != 0)
                System.arraycopy(payload, 0, bytes, 5, payload_len);
            return bytes;
        }
    }

    /**
     * Packet is positionX and then positionY, each as 16-bit little-endian, for 4 bytes.
     */
    public static class trackingControl {
        int positionX = 0;
        int positionY = 0;

        public trackingControl(int positionX, int positionY) {
            this.positionX = positionX;
            this.positionY = positionY;
        }

        public byte[] getBytes() {
            byte[] bytes = new byte[4];
            bytes[0] = (byte) (positionX & 0xff);
            bytes[1] = (byte) ((positionX >> 8) & 0xff);
            bytes[2] = (byte) (positionY & 0xff);
            bytes[3] = (byte) ((positionY >> 8) & 0xff);
            return bytes;
        }
    }

    /**
     * Needs at least 6 bytes. cmd and status are sign-extended single bytes, so values of 0x80 and
     * above read negative; time_left is a 32-bit little-endian value at bytes 2 to 5.
     */
    public static class customControlPush {

        public int cmd = 0, status = 0;
        public int time_left = 0;

        public customControlPush(byte[] data) {
            cmd = data[0];
            status = data[1];
            time_left = CommProtocolCmd.bytes_to_int_a(data, 2);
        }
    }

    /**
     * getBytes writes w, x, y and z in that order, each as a little-endian float from float2byte,
     * for 16 bytes; attitude must be non-null when it runs.
     */
    public static class GetAttitude {

        Quaternion attitude;

        public GetAttitude(Quaternion attitude) {
            this.attitude = attitude;
        }

        public byte[] getBytes() {

            byte[] bytes = new byte[16];
            int len = 0;
            System.arraycopy(float2byte(attitude.w), 0, bytes, len, 4);
            len += 4;
            System.arraycopy(float2byte(attitude.x), 0, bytes, len, 4);
            len += 4;
            System.arraycopy(float2byte(attitude.y), 0, bytes, len, 4);
            len += 4;
            System.arraycopy(float2byte(attitude.z), 0, bytes, len, 4);

            return bytes;
        }

    }

    /**
     * Points default to 0, so a point that a constructor leaves unset goes out as 0 in
     * RECORD_CUSTOM or RECORD packets.
     */
    public static class RotatePointCustom {

        int cmd = 0;
        int pointA = 0;
        int pointB = 0;
        int pointC = 0;
        int pointD = 0;
        int pointE = 0;
        int pointF = 0;

        public RotatePointCustom(int cmd, int pointA, int pointB, int pointC, int pointD, int pointE) {
            this.pointA = pointA;
            this.pointB = pointB;
            this.pointC = pointC;
            this.pointD = pointD;
            this.pointE = pointE;
            this.cmd = cmd;

        }

        /**
         * pointF is the fourth parameter here but is written last in the packet, at bytes 11 and
         * 12.
         */
        public RotatePointCustom(int cmd, int pointA, int pointB, int pointF, int pointC, int pointD, int pointE) {
            this.pointA = pointA;
            this.pointB = pointB;
            this.pointC = pointC;
            this.pointD = pointD;
            this.pointE = pointE;
            this.cmd = cmd;
            this.pointF = pointF;

        }

        /**
         * Sets only the points that a RECORD packet carries.
         */
        public RotatePointCustom(int cmd, int pointC, int pointD, int pointE) {
            this.pointC = pointC;
            this.pointD = pointD;
            this.pointE = pointE;
            this.cmd = cmd;

        }

        /**
         * Enough for START, STOP and CLEAR, which send just the command byte.
         */
        public RotatePointCustom(int cmd) {
            this.cmd = cmd;
        }

        public byte[] getBytes() {
            // The empty array is kept for PUSH and for any code not handled below.
            byte[] bytes = new byte[0];

            switch (cmd) {
                case CMD_ROTATE_POINTS_START:
                case CMD_ROTATE_POINTS_STOP:
                case CMD_ROTATE_POINTS_CLEAR:
                    bytes = new byte[1];
                    bytes[0] = (byte) (cmd & 0xff);
                    break;
                case CMD_ROTATE_POINTS_RECORD_CUSTOM:
                    // Command byte followed by points A to F, each as 16-bit little-endian: 1 + 6
                    // × 2 = 13 bytes.
                    bytes = new byte[13];
                    bytes[0] = (byte) (cmd & 0xff);
                    bytes[1] = (byte) (pointA & 0xff);
                    bytes[2] = (byte) ((pointA >> 8) & 0xff);
                    bytes[3] = (byte) (pointB & 0xff);
                    bytes[4] = (byte) ((pointB >> 8) & 0xff);
                    bytes[5] = (byte) (pointC & 0xff);
                    bytes[6] = (byte) ((pointC >> 8) & 0xff);
                    bytes[7] = (byte) (pointD & 0xff);
                    bytes[8] = (byte) ((pointD >> 8) & 0xff);
                    bytes[9] = (byte) (pointE & 0xff);
                    bytes[10] = (byte) ((pointE >> 8) & 0xff);
                    bytes[11] = (byte) (pointF & 0xff);
                    bytes[12] = (byte) ((pointF >> 8) & 0xff);
                    break;
                case CMD_ROTATE_POINTS_RECORD:
                    // Command byte followed by points C, D and E: 1 + 3 × 2 = 7 bytes.
                    bytes = new byte[7];
                    bytes[0] = (byte) (cmd & 0xff);
                    bytes[1] = (byte) (pointC & 0xff);
                    bytes[2] = (byte) ((pointC >> 8) & 0xff);
                    bytes[3] = (byte) (pointD & 0xff);
                    bytes[4] = (byte) ((pointD >> 8) & 0xff);
                    bytes[5] = (byte) (pointE & 0xff);
                    bytes[6] = (byte) ((pointE >> 8) & 0xff);
            }
            return bytes;
        }

    }

    /**
     * Reads two sign-extended bytes, so the array needs at least 2.
     */
    public static class RotatePointAck {

        public int cmd = 0, status = 0;

        public RotatePointAck(byte[] data) {
            cmd = data[0];
            status = data[1];
        }
    }

    /**
     * Same layout as customControlPush: cmd at byte 0, state at byte 1 and a 32-bit little-endian
     * time_left at bytes 2 to 5.
     */
    public static class RotatePointPush {

        public int cmd = 0, state = 0;
        public int time_left = 0;

        public RotatePointPush(byte[] data) {
            cmd = data[0];
            state = data[1];
            time_left = CommProtocolCmd.bytes_to_int_a(data, 2);
        }
    }

    public static class acaProgressPush {

        public int status = 0, progress = 0;

        public acaProgressPush(byte[] data) {
            // Keeps only the low two bits for status, giving 0 to 3. progress is the raw signed
            // byte, so 0x80 and above read negative.
            status = data[0] & 0x03;
            progress = data[1];
        }
    }

    public static class encoderData {

        public int data = 0;

        public encoderData(byte[] data) {
            // Only the first byte is read and sign-extended, so 0xFF gives -1.
            this.data = data[0];
        }
    }

    /**
     * Layout is firmware_app at bytes 0–3 and firmware_bootloader at 4–7, with the four 4-byte
     * codes at 0, 4, 8 and 12. A null array leaves all defaults; any other array needs at least 17
     * bytes.
     */
    public static class statusRequestAck {
        public int firmware_app = 0;
        public int firmware_bootloader = 0;
        public long serial_number = 0;
        public byte[] firmware_code = new byte[4];
        public byte[] bootloader_code = new byte[4];
        public byte[] product_code = new byte[4];
        public byte[] version_code = new byte[4];
        public boolean is_loader = false;

        public statusRequestAck(byte[] data) {

            if (data == null) return;

            firmware_app = CommProtocolCmd.bytes_to_int_a(data, 0);

            // The serial number is read only when the packet is exactly 22 bytes long; otherwise
            // it stays 0.
            if (data.length == 22) {
                serial_number = CommProtocolCmd.getserial_number(data);
            }

            firmware_bootloader = CommProtocolCmd.bytes_to_int_a(data, 4);
            System.arraycopy(data, 0, firmware_code, 0, 4);
            System.arraycopy(data, 4, bootloader_code, 0, 4);
            System.arraycopy(data, 8, product_code, 0, 4);
            System.arraycopy(data, 12, version_code, 0, 4);
            // Only bit 0 of byte 16 is tested.
            is_loader = (data[16] & 0x01) == 1;
        }
    }

    /**
     * Packet is operation, then param_index, each as its low byte, followed by a copy of data.
     */
    public static class userParam {
        public int operation, param_index;
        public byte[] data;

        public userParam(int ope, int param_index, byte[] data) {
            this.operation = ope;
            this.param_index = param_index;
            if (data == null) {
                this.data = null;
            } else {
                this.data = new byte[data.length];
                System.arraycopy(data, 0, this.data, 0, data.length);
            }
        }


        public byte[] getBytes() {
            byte[] bytes = null;

            // A null data array yields a 2-byte header; an empty array yields the same two bytes
            // through the other branch.
            if (data == null) {
                bytes = new byte[2];
                bytes[0] = (byte) (operation & 0xff);
                bytes[1] = (byte) (param_index & 0xff);
            } else {
                bytes = new byte[data.length + 2];
                bytes[0] = (byte) (operation & 0xff);
                bytes[1] = (byte) (param_index & 0xff);
                System.arraycopy(data, 0, bytes, 2, data.length);
            }
            return bytes;
        }
    }

    /**
     * Decodes a status push and needs at least 6 bytes. Later fields are read only when the array
     * is longer, and otherwise keep their defaults.
     */
    public static class appPush {
        public final static int ORIENTATION_PORTRAIT = 0;
        public final static int ORIENTATION_LANDSCAPE = 2;
        public static boolean isPortrait = true;
        public int length = 0, option_photo = 0, option_zoom = 0, option_cam_swap = 0;
        public boolean photo_pressed = false, record_pressed = false,
                zoom_up_pressed = false, zoom_down_pressed = false,
                change_cam_pressed = false, change_mode_pressed = false;
        public boolean long_pressed = false;
        public int zoom_value = 0, battery_level = 0, battery_charging = 0;
        public int sequnce = 0;
        public boolean return_center = false, mode_changeing = false, current_overload = false,
                aca_working = false;
        public int working_mode = 0, need_adjust = 0,
                pitch_need_cali = 0;
        public int power_on_flag = 0, orientation = 0;
        public boolean isOpenedFPV = false;
        public boolean modeThreeHits, photoThreeHits, photoDoubleClick, isSleepState;
        public boolean isPhoneOnDevice = false;
        public boolean modDetect = false;
        public boolean modTrackingEnable = false;
        public boolean modGestureEnable = false;
        public int modType = 0;
        public int modAdjustType = 0;
        public double roll, pitch, yall;

        public appPush(byte[] data) {
            length = data.length;
            // CameraConstants.isS7pro decides how byte 0 is read: as four one-bit flags, or as
            // three two-bit options. The set that is not chosen keeps its defaults.
            if (CameraConstants.isS7pro) {
                modeThreeHits = (data[0] & 0x01) == 1;
                photoDoubleClick = (((data[0] >> 1) & 0x01) == 1);
                photoThreeHits = (((data[0] >> 2) & 0x01) == 1);
                isSleepState = (((data[0] >> 3) & 0x01) == 1);

            } else {
                option_photo = (data[0] & 0x03);
                option_zoom = ((data[0] >> 2) & 0x03);
                option_cam_swap = ((data[0] >> 4) & 0x03);
            }
            // Bits 0 to 6 of byte 1 are button states; bit 7 is not read.
            photo_pressed = (data[1] & 0x01) == 1;
            record_pressed = ((data[1] >> 1) & 0x01) == 1;
            zoom_up_pressed = ((data[1] >> 2) & 0x01) == 1;
            zoom_down_pressed = ((data[1] >> 3) & 0x01) == 1;
            change_cam_pressed = ((data[1] >> 4) & 0x01) == 1;
            change_mode_pressed = ((data[1] >> 5) & 0x01) == 1;
            long_pressed = ((data[1] >> 6) & 0x01) == 1;
            // The zoom byte is sign-extended, so 0xFF gives -1.
            zoom_value = data[2];
            // The low seven bits give the level and the top bit the charging flag, so 0x85 gives
            // level 5 and charging 1.
            battery_level = (data[3] & 0x7F);
            battery_charging = ((data[3] >> 7) & 0x01);
            // Little-endian 16-bit value from bytes 4 and 5, ranging from 0 to 65535.
            sequnce = ((data[4] & 0xff) | ((data[5] & 0xff) << 8));
            if (data.length > 7) {
                return_center = (data[5] & 0x01) == 1;
                mode_changeing = ((data[5] >> 1) & 0x01) == 1;
                current_overload = ((data[5] >> 2) & 0x01) == 1;
                aca_working = ((data[5] >> 3) & 0x01) == 1;
                // The shifts sign-extend, but the 0x03 masks keep both two-bit fields between 0
                // and 3.
                working_mode = ((data[5] >> 4) & 0x03);
                need_adjust = ((data[5] >> 6) & 0x03);
                pitch_need_cali = ((data[6]) & 0x01);
                power_on_flag = ((data[6]) >> 1) & 0x01;
                // Bits 2 and 3 of byte 6 give 0 to 3, a range that includes ORIENTATION_PORTRAIT
                // and ORIENTATION_LANDSCAPE.
                orientation = ((data[6]) >> 2) & 0x03;
                // Bits 1 to 5 of byte 7 are read as flags; bit 0 is not read here.
                isOpenedFPV = ((data[7] >> 1) & 0x01) == 1;
                isPhoneOnDevice = ((data[7] >> 2) & 0x01) == 1;
                modDetect = ((data[7] >> 3) & 0x01) == 1;
                modTrackingEnable = ((data[7] >> 4) & 0x01) == 1;
                modGestureEnable = ((data[7] >> 5) & 0x01) == 1;
                // The mod fields and angles come only in a packet of at least 15 bytes; a shorter
                // one leaves them at their defaults.
                if (data.length > 14) {
                    // Three bits: bits 6–7 of byte 7 form the low part and bit 0 of byte 8 becomes
                    // bit 2. For example, 0x80 and 0x01 give 2 | 4 = 6.
                    modType = ((data[7] >> 6) & 0x03) | ((data[8] & 0x01) << 2);
                    // After the shift, the 0x3F mask keeps bits 1 to 6 of byte 8, giving 0 to 63.
                    modAdjustType = (data[8] >> 1) & 0x3F;
                    // The raw values are signed 16-bit tenths at bytes 9, 11 and 13, so a raw 123
                    // becomes 12.3.
                    roll = CommProtocolCmd.bytes_to_short_analysis(data, 9) * 0.1;
                    pitch = CommProtocolCmd.bytes_to_short_analysis(data, 11) * 0.1;
                    yall = CommProtocolCmd.bytes_to_short_analysis(data, 13) * 0.1;
                }

            }
        }
    }

    public static class userParamAck {
        public int status, param_index;
        public byte[] data;

        /**
         * status and param_index are sign-extended bytes, and the rest is copied into data. A
         * 2-byte array gives empty data; a 1-byte array makes the size -1, which throws
         * NegativeArraySizeException.
         */
        public userParamAck(byte[] data) {
            status = data[0];
            param_index = data[1];
            this.data = new byte[data.length - 2];
            System.arraycopy(data, 2, this.data, 0, this.data.length);
        }
    }


    public static class transmitStart {
        public int firmware_size;

        public transmitStart(int firmware_size) {
            this.firmware_size = firmware_size;
        }

        /**
         * The firmware size goes out as 32-bit little-endian, so 0x00012345 becomes {0x45, 0x23,
         * 0x01, 0x00}.
         */
        public byte[] getBytes() {
            byte[] bytes = new byte[4];
            bytes[0] = (byte) (firmware_size & 0xff);
            bytes[1] = (byte) ((firmware_size >> 8) & 0xff);
            bytes[2] = (byte) ((firmware_size >> 16) & 0xff);
            bytes[3] = (byte) ((firmware_size >> 24) & 0xff);
            return bytes;
        }
    }

    public static class transmitStartAck {
        public int status, package_size_max;

        public transmitStartAck(byte[] data) {
            status = data[0];
            // The maximum package size is a signed 16-bit value at bytes 1 and 2, so {0x00, 0x02}
            // gives 512. It becomes 0 when the ack is shorter than 3 bytes.
            package_size_max = bytes_to_short(data, 1);
        }
    }

    public static class firmwareTransmiting {
        public int sequnce_num = 0, package_index = 0;
        public byte[] package_data;

        public firmwareTransmiting(int sequnce, int index, byte[] data) {
            sequnce_num = sequnce;
            package_index = index;
            // The array is kept by reference, not copied, so changes made before getBytes appear
            // in the packet.
            package_data = data;
        }

        public byte[] getBytes() {
            // The 6-byte header holds the sequence, the index and the data length, each as 16-bit
            // little-endian, followed by the data.
            byte[] bytes = new byte[6 + package_data.length];
            bytes[0] = (byte) (sequnce_num & 0xff);
            bytes[1] = (byte) ((sequnce_num >> 8) & 0xff);
            bytes[2] = (byte) (package_index & 0xff);
            bytes[3] = (byte) ((package_index >> 8) & 0xff);
            // Only 16 bits of the length are sent, so a 256-byte chunk gives 0x00, 0x01.
            bytes[4] = (byte) (package_data.length & 0xff);
            bytes[5] = (byte) ((package_data.length >> 8) & 0xff);
            System.arraycopy(package_data, 0, bytes, 6, package_data.length);
            return bytes;
        }
    }

    public static class firmwareTransmitingAck {
        public int result, sequnce_num, package_index;

        public firmwareTransmitingAck(byte[] data) {
            result = data[0];
            // Both fields are signed 16-bit values at bytes 1–2 and 3–4, and each falls back to 0
            // when the ack ends early.
            sequnce_num = bytes_to_short(data, 1);
            package_index = bytes_to_short(data, 3);
        }
    }

    public static class transmitEndAck {
        public int status;

        public transmitEndAck(byte[] data) {
            // Reads only the sign-extended first byte, as do exitUpgradeAck and enterUpgradeAck
            // below, so the array must not be empty.
            status = data[0];
        }
    }

    public static class exitUpgradeAck {
        public int status;

        public exitUpgradeAck(byte[] data) {
            status = data[0];
        }
    }

    public static class enterUpgradeAck {
        public int status;

        public enterUpgradeAck(byte[] data) {
            status = data[0];
        }
    }
}
