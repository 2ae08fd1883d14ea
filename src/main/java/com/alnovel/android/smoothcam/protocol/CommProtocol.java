package com.alnovel.android.smoothcam.protocol;

import java.util.Arrays;

/**
 * Frame codec of the gimbal link. A frame of len bytes (6 to 255) is laid out as
 * <pre>
 *   [0]          0xA5, start of frame
 *   [1]          len, the whole frame's length
 *   [2]          receiver id (high nibble) | sender id (low nibble)
 *   [3]          reply flag 0x80 (cmd_type 1 = ack) | cmd_id (bits 0-6)
 *   [4]          CRC-8 of bytes 0-3
 *   [5..len-2]   body
 *   [len-1]      CRC-8 of bytes 0..len-2
 * </pre>
 * The header check lets decode drop a false start at once instead of waiting for the bytes a
 * corrupted length would announce. decode takes the bytes as they arrive, split anywhere, and hands
 * every whole frame whose checks hold to the excuteCmdHandler; anything else is skipped byte by byte.
 */
public class CommProtocol {

    public static final byte FRAME_HEAD = (byte) 0xA5;
    public static final int FRAME_LEN_MAX = 255;
    private static final int HEAD_LEN = 5;

    /**
     * One command frame. cmd_type is 0 for a request or a push and 1 for the reply to it.
     */
    public static class cmdFrame {
        public int id_sender;
        public int id_receiver;
        public int cmd_type;
        public int cmd_id;
        public byte[] body;
    }

    public interface excuteCmdHandler {
        void handler(byte[] frame, int len);
    }

    /**
     * Bytes received but not yet taken as a frame; never more than one frame's worth after a pass.
     */
    private final ByteBuffer m_rx = new ByteBuffer(2 * FRAME_LEN_MAX + 2);
    private excuteCmdHandler m_handler = null;

    public void setExcuteCmdHandler(excuteCmdHandler handler) {
        m_handler = handler;
    }

    public static byte[] encode_data(cmdFrame cmd) {
        int body_len = cmd.body == null ? 0 : cmd.body.length;
        int len = HEAD_LEN + body_len + 1;
        if (len > FRAME_LEN_MAX)
            throw new IllegalArgumentException("frame body too long: " + body_len);
        byte[] frame = new byte[len];
        frame[0] = FRAME_HEAD;
        frame[1] = (byte) len;
        frame[2] = (byte) (((cmd.id_receiver & 0x0F) << 4) | (cmd.id_sender & 0x0F));
        frame[3] = (byte) ((cmd.cmd_type != 0 ? 0x80 : 0) | (cmd.cmd_id & 0x7F));
        frame[4] = crc8(frame, HEAD_LEN - 1);
        if (body_len > 0)
            System.arraycopy(cmd.body, 0, frame, HEAD_LEN, body_len);
        frame[len - 1] = crc8(frame, len - 1);
        return frame;
    }

    public synchronized void decode(byte[] data) {
        int off = 0;
        while (off < data.length) {
            int n = Math.min(m_rx.free(), data.length - off);
            m_rx.push(Arrays.copyOfRange(data, off, off + n));
            off += n;
            while (m_rx.used() >= HEAD_LEN) {
                byte[] head = m_rx.read_no_pop(HEAD_LEN);
                int len = head[1] & 0xFF;
                if (head[0] != FRAME_HEAD || len <= HEAD_LEN || head[4] != crc8(head, HEAD_LEN - 1)) {
                    m_rx.popByte();
                    continue;
                }
                if (m_rx.used() < len)
                    break;
                byte[] frame = m_rx.read_no_pop(len);
                if (frame[len - 1] != crc8(frame, len - 1)) {
                    // Corrupted: look for the next start after this one.
                    m_rx.popByte();
                    continue;
                }
                m_rx.pop(len);
                if (m_handler != null)
                    m_handler.handler(frame, len);
            }
        }
    }

    /**
     * CRC-8, polynomial x^8 + x^2 + x + 1 (0x07), initial value 0, over the first len bytes.
     */
    private static byte crc8(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++)
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
        }
        return (byte) crc;
    }
}
