/*
 * Mirrors the screen into an ImageReader through MediaProjection, hands frames to the shared
 * ObjectTrackingManager, and turns the tracking rectangles it reports into gimbal offsets for
 * DeviceControl. The outer class's init asks the user for capture consent, and the activity result
 * is then passed to startTracking. startTracking rewrites that result intent into a start command
 * for RecordService. RecordService runs in the foreground and picks an action in onStartCommand:
 * start capture, stop it, or post a Bluetooth-disconnect notice.
 * ObjectTrackingManager.isBackGround and the data callback are global state that every stop path
 * resets.
 */
package com.alnovel.android.smoothcam.util

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.alnovel.android.smoothcam.R
import com.alnovel.android.smoothcam.activity.CameraActivity
import com.alnovel.android.smoothcam.connection.DeviceControl
import com.alnovel.objecttracking.ObjectTracking
import com.alnovel.objecttracking.ObjectTrackingManager
import utils.sys.ToastUtil

private const val TAG = "BackgroundFaceDetect"
/**
 * Creating an instance immediately launches the consent dialog, so it must be built on a live
 * Activity that handles the result under REQUEST_CODE.
 */
class BackgroundFaceDetect(val activity: Activity) {

    private val mediaProjectionManager by lazy {
        activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
    }

    init {
        // If the projection service is unavailable, nothing is launched and no toast is shown.
        mediaProjectionManager?.let {
            val intent = it.createScreenCaptureIntent()
            // Checks that some activity can handle the capture intent before starting it, and
            // toasts instead when none can.
            if(activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!=null){
                activity.startActivityForResult(intent, REQUEST_CODE)
            } else {
                ToastUtil.show(activity, "your phone does not support screen capture")
            }
        }
    }

    /**
     * resultCode and data are the consent result from the activity. The same data intent is reused
     * as the service command, so the projection token travels in it next to the screen size and
     * dpi extras.
     */
    fun startTracking(resultCode: Int, data: Intent?) {
        val displayMetrics by lazy { DisplayMetrics() }
        val windowManager = activity.windowManager
        // Fills in the current display size, so the width and height follow the orientation at the
        // moment of the call.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        // When data is null this block is skipped and no extras, action or component are set.
        data?.run {
            action = RecordService.ACTION_START
            putExtra(KEY_WIDTH, screenWidth)
            putExtra(KEY_HEIGHT, screenHeight)
            putExtra(KEY_RESULT_CODE, resultCode)
            putExtra(KEY_DPI, displayMetrics.densityDpi)
            // Pointing the intent at RecordService makes the consent intent an explicit service
            // start.
            component = ComponentName(activity, RecordService::class.java)
        }

        // On API 26 and later a background start must go through startForegroundService;
        // RecordService.onCreate then calls startForeground through sendNotification.
        if(Build.VERSION.SDK_INT >= 26) {
            activity.startForegroundService(data);
        } else {
            try {
                activity.startService(data);
            } catch (e: Exception) {
                Log.e(TAG, "startService:$e");
            }
        }
    }

    /**
     * Sends ACTION_STOP. If the service is not already running, this creates it and its onCreate
     * posts the foreground notification before the stop is handled.
     */
    fun stopTracking(context: Context) {
        val intent = Intent(context, RecordService::class.java)
        intent.action = RecordService.ACTION_STOP
        if(Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            try {
                context.startService(intent);
            } catch (e: Exception) {
                Log.e(TAG, "startService:$e");
            }
        }
    }

    /**
     * Asks the service to post the Bluetooth-disconnect notification. The service answers with
     * START_STICKY, so it is restarted if its process is killed.
     */
    fun blueToothDisconnected(context: Context) {
        val intent = Intent(context, RecordService::class.java)
        intent.action = RecordService.ACTION_BLE_DISCONNECTED
        if(Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            try {
                context.startService(intent);
            } catch (e: Exception) {
                Log.e(TAG, "startService:$e");
            }
        }
    }

    /**
     * Foreground service that owns the projection, virtual display, image reader and capture
     * thread. It is also the tracker's data callback between startCapture and any stop or destroy.
     */
    class RecordService: Service(), ObjectTrackingManager.TrackingDataAvilable {
        private val mediaProjectionManager by lazy {
            getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
        }
        private var mediaProjection: MediaProjection? = null
        private var virtualDisplay: VirtualDisplay? = null
        private lateinit var imageReader: ImageReader
        /**
         * Frame-skip counter, read and written only by the image listener on captureHandler and
         * reset by createImageReader.
         */
        var count = 0

        override fun onBind(intent: Intent?): IBinder? {
            return null
        }

        /**
         * Posts the live-tracking notification as soon as the service exists, which on API 26+ is
         * the startForeground call required after startForegroundService.
         */
        override fun onCreate() {
            super.onCreate()
            Log.i(LOG_TAG, "onCreate")
            val intent = Intent(this, CameraActivity::class.java)
            val message = applicationContext.getString(R.string.notification_live_tracking)
            sendNotification(message, intent)
        }

        /**
         * Quits the capture thread and closes the reader, ignoring any failure, then always clears
         * the global background flag, face tracking and the data callback.
         */
        override fun onDestroy() {
            Log.i(LOG_TAG, "onDestroy")
            try {
                if(captureThread.isAlive) {
                    captureThread.quitSafely()
                }
                if (::imageReader.isInitialized) imageReader.close()
            } catch (e: Exception) {
                //ignore
            }
            ObjectTrackingManager.isBackGround = false
            ObjectTrackingManager.getManager().setEnableFaceTracking(false)
            ObjectTrackingManager.getManager().setDataAvilableInterface(null)
            super.onDestroy()
        }

        /**
         * Posts the same live-tracking notification as onCreate, replacing it because both use
         * SERVICE_ID.
         */
        override fun onStart(intent: Intent?, startId: Int) {
            super.onStart(intent, startId)
            Log.i(LOG_TAG, "onStart")
            val intent = Intent(this, CameraActivity::class.java)
            val message = applicationContext.getString(R.string.notification_live_tracking)
            sendNotification(message, intent)
        }

        /**
         * A null intent returns START_NOT_STICKY, and an unknown action throws.
         * START_REDELIVER_INTENT on start makes the system resend the consent intent if the
         * process is killed, so capture restarts with the same extras.
         */
        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            if (intent != null) {
                when(intent.action) {
                    ACTION_START -> {
                        startCapture(intent)
                        return START_REDELIVER_INTENT
                    }
                    ACTION_STOP -> {
                        stopCapture()
                        return START_NOT_STICKY
                    }
                    "stop" -> {
                        stopCaptureNoNotification()
                        return START_NOT_STICKY
                    }
                    ACTION_BLE_DISCONNECTED -> {
                        bleDisconnect()
                        return START_STICKY
                    }
                    else -> {
                        throw IllegalArgumentException("Unexpected action received: ${intent.action}")
                    }
                }
            }

            return START_NOT_STICKY
        }

        /**
         * Registers this service as the tracker callback before any frame can arrive, then builds
         * the projection from the consent result carried in data. Missing extras read as 0.
         */
        private fun startCapture(data: Intent) {
            ObjectTrackingManager.getManager().setDataAvilableInterface(this)
            val screenWidth = data.getIntExtra(KEY_WIDTH, 0)
            val screenHeight = data.getIntExtra(KEY_HEIGHT, 0)
            val resultCode = data.getIntExtra(KEY_RESULT_CODE, 0)
            val dpi = data.getIntExtra(KEY_DPI, 0)
            mediaProjection = mediaProjectionManager!!.getMediaProjection(resultCode, data)
            // From Android 14 (target 34) a capture starts only once the projection has a callback.
            mediaProjection?.registerCallback(object : MediaProjection.Callback() {}, captureHandler)
            // The reader must exist before the virtual display, because the display renders into
            // imageReader.surface. Both divide by SCALE, so their sizes match.
            createImageReader(screenWidth, screenHeight)
            virtualDisplay = mediaProjection?.createVirtualDisplay(
                "MainScreen",
                screenWidth / Companion.SCALE,
                screenHeight / Companion.SCALE,
                dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.surface,
                null,
                null
            )!!
        }

        /**
         * Overwritten by createImageReader. sendData uses these to normalise rectangle centres,
         * and they are in the same units as the frames because SCALE is 1.
         */
        private var screenWidth = 1920
        private var screenHeight  = 1080

        /**
         * Started with maximum priority when the service is constructed. Its initializer also sets
         * captureHandler, so the handler exists before startCapture uses it for the callback and
         * the listener.
         */
        private val captureThread: HandlerThread = HandlerThread("screen capture").apply {
            priority = Thread.MAX_PRIORITY
            start()
            captureHandler = Handler(looper)
        }

        private lateinit var captureHandler: Handler
        private fun createImageReader(screenWidth: Int, screenHeight: Int) {
            this.screenWidth = screenWidth
            this.screenHeight = screenHeight
            val width = screenWidth / Companion.SCALE
            val height = screenHeight / Companion.SCALE
            count = 0
            // maxImages is 1, so each acquired image must be closed before the next can be
            // acquired. Every branch of the listener closes it.
            imageReader = ImageReader.newInstance(
                width,
                height, PixelFormat.RGBA_8888, 1
            )
            imageReader.setOnImageAvailableListener({ reader ->
                val image = reader.acquireNextImage()
                // only every third frame is handed to the tracker
                if(count < 2) {
                    count++
                    image.close()
                    return@setOnImageAvailableListener
                }
                count = 0
                val plane: Image.Plane = image.planes[0]
                val buffer = plane.buffer
                val pixelStride = plane.pixelStride
                val rowStride = plane.rowStride
                // Rows may be padded past the visible width. With width 1080, pixelStride 4
                // (RGBA_8888) and rowStride 4352, rowPadding is 32 bytes and rawWidth is 1088. The
                // tracker therefore walks the buffer with the padded row length.
                val rowPadding = rowStride - pixelStride * width
                val rawWidth = width + rowPadding/pixelStride
                // Only the first processed frame of a session switches the tracker to background
                // mode at the padded size. The stop paths and onDestroy clear the flag so the next
                // session does this again.
                if(!ObjectTrackingManager.isBackGround) {
                    ObjectTrackingManager.isBackGround = true
                    ObjectTrackingManager.getManager().initBackground(rawWidth, height)
                }
                ObjectTrackingManager.getManager().setEnableFaceTracking(true)
                ObjectTrackingManager.getManager().frameUpdate(buffer, rawWidth, height, isFront())
                image.close()
            }, captureHandler)
        }



        /**
         * Tears down thread, display, reader and projection, then re-initialises the face detector
         * at a fixed 1080×1920 size instead of disabling face tracking.
         */
        private fun stopCapture() {
            captureThread.quitSafely()
            virtualDisplay?.release()
            if (::imageReader.isInitialized) imageReader.close()
            mediaProjection?.stop()
            stopSelf()
            ObjectTrackingManager.isBackGround = false
            ObjectTrackingManager.getManager().initFaceDetector(1080, 1920)
            ObjectTrackingManager.getManager().setDataAvilableInterface(null)
        }

        /**
         * Same teardown as stopCapture, but face tracking is turned off rather than the detector
         * being re-initialised.
         */
        private  fun stopCaptureNoNotification() {
            captureThread.quitSafely()
            virtualDisplay?.release()
            if (::imageReader.isInitialized) imageReader.close()
            mediaProjection?.stop()
            stopSelf()
            ObjectTrackingManager.isBackGround = false
            ObjectTrackingManager.getManager().setEnableFaceTracking(false)
            ObjectTrackingManager.getManager().setDataAvilableInterface(null)
        }

        /**
         * The notification tap opens CameraActivity with action ACTION_BLE_DISCONNECTED and an
         * extra under that same key. It replaces the live-tracking notification because SERVICE_ID
         * is shared.
         */
        private fun bleDisconnect() {
            val intent = Intent(this, CameraActivity::class.java).apply{
                action = ACTION_BLE_DISCONNECTED
                val bundle = Bundle()
                bundle.putCharSequence(ACTION_BLE_DISCONNECTED, "222")
                putExtras(bundle)
            }
            val message = applicationContext.getString(R.string.notification_ble_disconnect)
            sendNotification(message, intent)
        }

        /**
         * On API 26+ the notice is posted by promoting the service to the foreground. Below that
         * it is only notified. Either way it uses SERVICE_ID, so each call replaces the previous
         * one.
         */
        private fun sendNotification(notificationText: String, intent: Intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel()
                val notification = createNotification(notificationText, intent)
                startForeground(SERVICE_ID, notification)
            } else {
                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(SERVICE_ID, createNotification(notificationText, intent))
            }
        }
        var startTime = 0L
        var fpsCount = 0
        var fps:Float = 0f
        /**
         * Called by ObjectTrackingManager for each processed frame. A null rectangle, or one with
         * zero height and width, sends zero offsets to the gimbal.
         */
        override fun available(rect: ObjectTracking.TrackingRect?, orientation: Int) {
            if(rect != null && (rect.hight != 0 || rect.width != 0)) {
                sendData(rect, orientation);
            } else {
                DeviceControl.gimbalTracking(0f,0f);
            }
        }

        /**
         * Maps the rectangle centre to offsets where the horizontal span runs from -1000 to 1000
         * and the other axis uses the same scale. For a 1080×1920 screen and orientation 0, the
         * centre (540, 960) gives nx = 1000 − 1000 = 0 and ny ≈ 1777.8 − 1777.8 = 0. A centre with
         * a negative coordinate sends nothing.
         */
        private fun sendData(rect:ObjectTracking.TrackingRect, orientation:Int) {
            var x = rect.x + rect.width/2;
            var y = rect.y + rect.hight/2;
            if(x < 0 || y < 0)
                return;
            // At orientation 90 the axes swap and screenHeight becomes the scale. With x = 540 and
            // y = 1920 on a 1080×1920 screen, nx = 2000 − 1000 = 1000, ny ≈ 0, and both are then
            // negated.
            if(orientation == 90) {
                var nx = y*2000/this.screenHeight - 1000;
                var ny = -(2000*x/this.screenHeight - 1000* this.screenWidth/this.screenHeight);
                if(isFront()) {
                    nx = -nx;
                    ny = -ny;
                }
                DeviceControl.gimbalTracking(nx,ny);
                return;
            }
            var nx = x*2000/this.screenWidth - 1000;
            var ny = 2000*y/this.screenWidth - 1000*this.screenHeight/this.screenWidth;
            if(isFront()) {
                nx = -nx;
                ny = -ny;
            }
            DeviceControl.gimbalTracking(nx,ny);
        }

        /**
         * Returns true unconditionally, so both branches of sendData always negate the offsets.
         */
        fun isFront():Boolean {
            return true;
        }

        /**
         * Both branches build the same notification. The content intent is wrapped in an immutable
         * PendingIntent with request code 0.
         */
        private fun createNotification(notificationText: String, intent: Intent): Notification {
            if (Build.VERSION.SDK_INT >= 26) {
                return Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setAutoCancel(false)
                    .setContentTitle(applicationContext.getString(R.string.app_name))
                    .setContentText(notificationText)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.icon_my_applogo)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.icon_my_applogo))
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                    .build()
            } else {
                return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setAutoCancel(false)
                    .setContentTitle(applicationContext.getString(R.string.app_name))
                    .setContentText(notificationText)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.icon_my_applogo)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.icon_my_applogo))
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                    .build()
            }
        }

        /**
         * Creating a channel whose id already exists does not add a second one, so calling this on
         * every notification is harmless.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        private fun createNotificationChannel() {
            val notificationChannel =
                NotificationChannel(NOTIFICATION_CHANNEL_ID, "Screen Capture Service Channel", NotificationManager.IMPORTANCE_DEFAULT)
            (getSystemService(NotificationManager::class.java) as NotificationManager).createNotificationChannel(notificationChannel)
        }

        companion object {
            const val SERVICE_ID = 123
            const val NOTIFICATION_CHANNEL_ID = "RecordService channel"
            private const val LOG_TAG = "RecordService"
            private const val BUFFER_SIZE_IN_BYTES = 2048
            private const val NUM_SAMPLES_PER_READ = 1024
            private const val BYTES_PER_SAMPLE = 2
            /**
             * With SCALE at 1, the virtual display and reader match the full screen size.
             */
            private const val SCALE = 1

            const val ACTION_STOP = "RecordService:Stop"
            const val ACTION_START = "RecordService:Start"
            const val ACTION_STOP_NO_NOTIFICATION = "stop"
            const val EXTRA_RESULT_DATA = "RecordService:Extra:ResultData"
            const val ACTION_BLE_DISCONNECTED = "ble disconnected"
        }
    }


    companion object {
        /**
         * Request code the activity receives with the consent result. The KEY constants are shared
         * by startTracking, which writes the extras, and startCapture, which reads them.
         */
        const val REQUEST_CODE = 115
        const val KEY_HEIGHT = "height"
        const val KEY_WIDTH = "width"
        const val KEY_RESULT_CODE = "result code"
        const val KEY_DPI = "dpi"
    }

}
