/*
 * Wires the main thread into BlockMonitor in two ways. startBlockMonitor uses the looper's message
 * logging, which prints a ">>>>> Dispatching" line before each message and a "<<<<< Finished" line
 * after it, to time each message. startChoreographerMonitor restarts the timer on every frame
 * instead. Either way, a gap over the threshold logs the main stack.
 */
package com.alnovel.android.smoothcam.util

import android.os.Looper
import android.view.Choreographer

class LogUtil {
    companion object {
        private const val END = "<<<<< Finished"
        private const val START = ">>>>> Dispatching"

        fun startBlockMonitor() {
            Looper.getMainLooper().setMessageLogging {
                if(it.startsWith(">>>>> Dispatching")) {
                    BlockMonitor.singleton.startMonitor()
                }
                if(it.startsWith("<<<<< Finished")) {
                    BlockMonitor.singleton.removeMonitor()
                }
            }
        }
        fun   startChoreographerMonitor() {
            // The callback reposts itself each frame, so it keeps running. Frames more than the
            // threshold apart leave the pending runnable time to fire.
            Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
                override fun doFrame(frameTimeNanos: Long) {
                    BlockMonitor.singleton.removeMonitor()
                    BlockMonitor.singleton.startMonitor()
                    Choreographer.getInstance().postFrameCallback(this)
                }
            })
        }
    }
}
