/*
 * Checks the gimbal's byte ring buffer at capacity 8: bytes keep their order when the data wraps
 * past the array end, a peek leaves the bytes in place, a push that does not fit is refused, and a
 * pop asking for more than is stored returns null.
 */
package com.alnovel.android.smoothcam.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ring buffer that holds the bytes received from the gimbal until a frame is decoded. */
public class ByteBufferTest {

    @Test
    public void bytesComeOutInOrderAcrossTheWrap() {
        ByteBuffer buffer = new ByteBuffer(8);
        assertTrue(buffer.push(new byte[] {1, 2, 3, 4, 5, 6}));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, buffer.pop(6));
        // After six bytes went in and out, these four land at indexes 6, 7, 0 and 1, so both
        // read_no_pop and pop must join the two ends.
        assertTrue(buffer.push(new byte[] {7, 8, 9, 10}));
        assertArrayEquals(new byte[] {7, 8, 9, 10}, buffer.read_no_pop(4));
        assertEquals(4, buffer.used());
        assertArrayEquals(new byte[] {7, 8, 9, 10}, buffer.pop(4));
        assertEquals(0, buffer.used());
    }

    @Test
    public void aFullBufferRefusesTheWholeArrayAndShortReadsGiveNothing() {
        ByteBuffer buffer = new ByteBuffer(8);
        // Seven bytes fit but an eighth is refused, so at most seven of the eight slots ever hold
        // data, and a refused push stores none of its bytes.
        assertTrue(buffer.push(new byte[7]));
        assertFalse(buffer.push(new byte[1]));
        assertEquals(7, buffer.used());
        assertNull(buffer.pop(8));
    }

    @Test
    public void aPushOrPopEndingRightAtTheArrayEndWrapsForTheNextByte() {
        ByteBuffer buffer = new ByteBuffer(8);
        assertTrue(buffer.push(new byte[] {1, 2, 3, 4, 5, 6}));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, buffer.pop(6));
        assertTrue(buffer.push(new byte[] {7, 8}));
        buffer.pushByte((byte) 9);
        assertArrayEquals(new byte[] {7, 8}, buffer.pop(2));
        assertEquals(9, buffer.popByte());
        assertEquals(0, buffer.used());
    }
}
