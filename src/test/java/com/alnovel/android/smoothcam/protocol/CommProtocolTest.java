/*
 * Feeds CommProtocol.decode with encoded frames and checks what reaches the command handler: the
 * same frame whether it comes whole, split at any point, after noise or beside damaged copies. It
 * also checks how CommProtocolCmd.appPush reads its flag bytes. Frames come out through the
 * handler set in the instance initializer, which copies each one into the frames list the tests
 * assert on.
 */
package com.alnovel.android.smoothcam.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovel.android.smoothcam.config.CameraConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The frame codec: what ProtocolService gets from the bytes the gimbal sends, however they are cut. */
public class CommProtocolTest {
    private final List<byte[]> frames = new ArrayList<>();
    private final CommProtocol codec = new CommProtocol();

    {
        // Copying exactly len bytes lets assertArrayEquals compare the copy with the encoded
        // frame, and it keeps a stored frame from changing even if the codec reuses its array.
        codec.setExcuteCmdHandler((frame, len) -> frames.add(Arrays.copyOf(frame, len)));
    }

    private static byte[] statusAck() {
        CommProtocol.cmdFrame f = new CommProtocol.cmdFrame();
        f.id_sender = 1;
        f.id_receiver = 0;
        f.cmd_type = 1;
        f.cmd_id = 4;
        // A seven-byte body gives a 13-byte frame: five leading bytes, the body at 5..11 and one
        // trailing byte.
        f.body = new byte[]{2, 1, 3, 0, 'A', (byte) 0xA5, 9};
        return CommProtocol.encode_data(f);
    }

    @Test
    public void aFrameIsFoundWholeSplitAnywhereAndAfterNoise() {
        byte[] frame = statusAck();
        // The layout ProtocolService reads: ids in byte 2, reply flag and cmd in byte 3, body 5..len-2.
        assertEquals(0x01, frame[2]);
        // Reply flag 1 and cmd 4 give 0x80 | 0x04 = 0x84.
        assertEquals((byte) 0x84, frame[3]);
        assertArrayEquals(new byte[]{2, 1, 3, 0, 'A', (byte) 0xA5, 9}, Arrays.copyOfRange(frame, 5, frame.length - 1));

        // Cuts run from 0 to the length inclusive, so the first and last passes send an empty
        // array. That makes 14 cuts, each of which must yield the frame exactly once.
        for (int cut = 0; cut <= frame.length; cut++) {
            codec.decode(Arrays.copyOfRange(frame, 0, cut));
            codec.decode(Arrays.copyOfRange(frame, cut, frame.length));
        }
        assertEquals(frame.length + 1, frames.size());
        for (byte[] f : frames)
            assertArrayEquals(frame, f);

        frames.clear();
        byte[] noise = {0x13, (byte) 0xA5, 0x40, (byte) 0xA5, (byte) 0xA5, 0x07, 0x00, 0x55};
        byte[] stream = Arrays.copyOf(noise, noise.length + 2 * frame.length);
        System.arraycopy(frame, 0, stream, noise.length, frame.length);
        System.arraycopy(frame, 0, stream, noise.length + frame.length, frame.length);
        // Only one byte goes in per decode call, so the codec has to find the frame start by
        // itself after the noise; the test checks only the count and the second frame.
        for (byte b : stream)
            codec.decode(new byte[]{b});
        assertEquals(2, frames.size());
        assertArrayEquals(frame, frames.get(1));
    }

    @Test
    public void aCorruptedFrameIsDroppedAndTheNextOneStillFound() {
        byte[] good = statusAck();
        byte[] bad = good.clone();
        // Byte 7 is body byte 2, which turns 3 into 0x13; the damaged copy must be dropped without
        // also swallowing the frames after it.
        bad[7] ^= 0x10;
        byte[] badHeader = good.clone();
        badHeader[1] = (byte) 200;
        byte[] stream = new byte[3 * good.length];
        System.arraycopy(bad, 0, stream, 0, good.length);
        System.arraycopy(badHeader, 0, stream, good.length, good.length);
        System.arraycopy(good, 0, stream, 2 * good.length, good.length);
        codec.decode(stream);
        assertEquals(1, frames.size());
        assertArrayEquals(good, frames.get(0));
    }

    @Test
    public void anS7ProPushReadsEachFlagOfByte0ByItself() {
        // This static flag is seen by every test, so the finally sets it back to false.
        CameraConstants.isS7pro = true;
        try {
            byte[] data = new byte[15];
            // double click and asleep
            data[0] = (byte) (1 << 1 | 1 << 3);
            CommProtocolCmd.appPush push = new CommProtocolCmd.appPush(data);
            assertTrue(push.photoDoubleClick);
            assertFalse(push.photoThreeHits);
            assertTrue(push.isSleepState);
        } finally {
            CameraConstants.isS7pro = false;
        }
    }

    @Test
    public void anEightBytePushKeepsItsFlagsAndLeavesTheLaterFieldsAtRest() {
        byte[] data = new byte[8];
        // the phone sits on the gimbal
        data[7] = 1 << 2;
        CommProtocolCmd.appPush push = new CommProtocolCmd.appPush(data);
        assertTrue(push.isPhoneOnDevice);
        assertEquals(0, push.modType);
        assertEquals(0.0, push.roll, 0);
    }
}
