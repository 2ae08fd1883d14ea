/*
 * Detects long stalls of the main thread. startMonitor schedules a runnable on a private
 * HandlerThread after BLOCK_THRESHOLD ms. If it fires before removeMonitor cancels it, it records
 * the main thread's stack and sets isOverTime. removeMonitor then logs that stack and clears the
 * flag. Calls must alternate start then remove; mStart ignores repeats, and both methods are
 * synchronized.
 */
package com.alnovel.android.smoothcam.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log

private const val TAG = "LogMonitor"
/**
 * Delay in milliseconds before a still-running main-thread task counts as blocked.
 */
private const val BLOCK_THRESHOLD = 1000L
class BlockMonitor {
    @Synchronized
    fun startMonitor() {
        if(!mStart) {
            mStart = true
            // The runnable runs on the monitor's own thread, so it fires while the main thread is
            // still blocked, and takes the main thread's stack at that moment.
            monitorRunnable = MonitorRunnable()
            handler.postDelayed(monitorRunnable, BLOCK_THRESHOLD)
        }
    }

    @Synchronized
    fun removeMonitor() {
        // The mStart check also guarantees monitorRunnable was initialised by an earlier
        // startMonitor.
        if(mStart) {
            mStart = false
            val s = StringBuffer()
            for (item in monitorRunnable.stackTraces) {
                s.append("$item\r\n")
            }
            if (isOverTime) {
                Log.i(TAG, "is block in here: \r\n$s")
                isOverTime = false
            }
            handler.removeCallbacks(monitorRunnable)
        }
    }

    private var mStart = false
    /**
     * Backed by a dedicated thread started when the object is built, so the runnable runs even
     * while the main thread is stuck.
     */
    val handler = Handler(HandlerThread(TAG).apply { start() }.looper)
    private lateinit var monitorRunnable:MonitorRunnable

    @Volatile
    private var isOverTime = false

    inner class MonitorRunnable: Runnable {
        @Volatile
        var stackTraces:List<String> = emptyList()
        override fun run() {
            val t = Looper.getMainLooper().thread
            val ss = ArrayList<String>()
            for (stackTraceElement in t.stackTrace ) {
                ss.add(stackTraceElement.toString())
            }
            stackTraces = ss
            isOverTime = true
        }
    }

    companion object {
        /**
         * Shared instance used by both LogUtil monitors.
         */
        val singleton = BlockMonitor()
    }
}
