/*
 * Copies incoming byte buffers on a pool of three worker threads into three reusable arrays, taken
 * in turn, and logs the first bytes of each copy. Until startThread has been called, addBuffer
 * drops every buffer. Each startThread call replaces the pool and the arrays. stopThread shuts the
 * pool down, and buffers that arrive afterwards are dropped.
 */
package com.alnovel.android.smoothcam.thread;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Recordbyte {
    private List<byte[]> bytelist;
    private String TAG = "Recordbyte";

    private static Recordbyte recordbyte;
    private int maxrunnble = 3;
    private ExecutorService executorService;

    private boolean start = false;
    int roundRobinIndex = 0;
    private int datelength;


    public static Recordbyte getInstance() {
        if (recordbyte == null) {
            recordbyte = new Recordbyte();
        }
        return recordbyte;
    }

    private void init() {
        executorService = Executors.newFixedThreadPool(maxrunnble);
        bytelist = new ArrayList<>();
    }

    /**
     * Increments before taking the remainder, so the sequence starts 1, 2, 0, 1.
     */
    private int number() {
        roundRobinIndex++;
        roundRobinIndex %= maxrunnble;
        return roundRobinIndex;
    }

    private void onresult(byte[] data) {

        Log.i(TAG, "______________________: " + System.currentTimeMillis());

    }

    public void addBuffer(ByteBuffer buffer, int length) {
        Log.i(TAG, "addBuffer: ***************" + System.currentTimeMillis());
        if (!start) {
            return;
        }
        // The arrays are reused while the length stays the same; a new length discards them and
        // allocates three of the new size.
        if (datelength != length) {
            datelength = length;
            bytelist.clear();
            for (int i = 0; i < maxrunnble; i++) {
                byte[] bytes = new byte[datelength];
                bytelist.add(bytes);
            }
        }
        // clear only resets the position to 0 and the limit to the capacity, so each copy starts
        // at the buffer's first byte. duplicate gives the worker its own position over the same
        // bytes.
        buffer.clear();
        if (executorService != null) {
            executorService.execute(new Record(buffer.duplicate(), bytelist.get(number())));
        }


    }

    class Record implements Runnable {

        private ByteBuffer byteBuffer;
        private byte[] data;

        public Record(ByteBuffer byteBuffer, byte[] data) {

            this.byteBuffer = byteBuffer;
            this.data = data;
        }

        @Override
        public void run() {
            Log.i(TAG, Thread.currentThread().getName() + "start______________________: " + System.currentTimeMillis());

            // get throws if the buffer's capacity is below the length that was passed to
            // addBuffer.
            byteBuffer.get(data, 0, data.length);
            byteBuffer.clear();
            Log.i(TAG, Thread.currentThread().getName() + "end______________________: " + System.currentTimeMillis());
            Log.i(TAG, "run: " + data[0] + ":" + data[1] + ":" + data[2] + ":" + data[3] + ":" + data[4]);


        }
    }

    public boolean isStart() {
        return start;
    }

    /**
     * Shutting down the previous pool lets tasks already queued there finish, while init routes
     * new tasks to a fresh pool and fresh arrays.
     */
    public void startThread() {
        start = true;
        if (executorService != null) {
            executorService.shutdown();
        }
        init();
    }

    public void stopThread() {
        start = false;
        if (executorService != null) {
            executorService.shutdown();
        }
    }
}
