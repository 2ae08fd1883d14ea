/*
 * Two pipelines run side by side. The GL thread draws camera frames that arrive through a
 * SurfaceTexture, while the camera's preview callback keeps the raw bytes of each frame for
 * conversion on the CPU. onSurfaceCreated builds the external texture and the shader program, and
 * only then hands the texture to the camera, so frames flow only after the GL state exists; each
 * arriving frame requests one render. onDrawFrame draws to the screen first and then, if the
 * encoder offers an input surface, switches EGL surfaces, draws the same frame again and switches
 * back. Values written on other threads live in volatile fields, or behind lock for the thumbnail.
 */
package com.ixnono.magicfilter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.event.MagicViewEvent;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.transition.TextureHelper;
import com.ixnono.magicfilter.utils.MagicParams;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview. The renderer draws the camera texture through the chosen colour filter, the
 * beauty lift and the Hitchcock zoom (scaleFact while enableHitchcock), and while recording draws
 * the same frame into the encoder's surface. Independently of the renderer, the camera's preview
 * frames (NV21) are kept here: for screen pictures, for the thumbnail the vlog slide preview
 * shows (previewThumbnail, made while needCaptureBitmap, rotated by angle, read under lock) and,
 * while face or object tracking is on, as RGBA frames for the tracking listener. A drag while
 * object tracking is on posts the box as MagicViewEvent.TRACKING_START.
 */
public class MagicCameraView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {
    /**
     * These are written from other threads, hence volatile. Face and object tracking gate the RGBA
     * conversion in onPreviewFrame, and scaleFact only reaches the shader while enableHitchcock is
     * set.
     */
    public static volatile boolean enableFaceDetect = false;
    public static volatile boolean enableHitchcock = false;
    public static volatile boolean enableObjectTracking = false;
    public static volatile float scaleFact = 1f;

    /**
     * Guards previewThumbnail. onPreviewFrame builds the new bitmap outside the lock and only
     * swaps the reference inside it, so a reader holding lock sees one whole bitmap, old or new.
     */
    public final Object lock = new Object();
    public Bitmap previewThumbnail;
    /**
     * When set, every valid preview frame also yields a thumbnail at a quarter of each side, e.g.
     * 320x180 from 1280x720, turned by angle degrees.
     */
    public volatile boolean needCaptureBitmap = false;
    public volatile int angle = 0;

    public interface OnTrackingFrameListener {
        /**
         * rgba holds width*height pixels as R, G, B, A bytes, already at half the preview size;
         * isFront comes from CameraEngine.
         */
        void onFrame(ByteBuffer rgba, int width, int height, boolean isFront);
    }

    private OnTrackingFrameListener trackingFrameListener;
    /**
     * The latest preview frame and its size, replaced on every valid callback; frameBitmap reads
     * them on whatever thread calls it.
     */
    private volatile byte[] lastFrame;
    private volatile int frameWidth, frameHeight;
    private volatile MagicFilterType filterType = MagicFilterType.NONE;
    /**
     * Always replaced by a new array and never edited in place, so the GL thread and filter each
     * see one complete matrix.
     */
    private volatile float[] colorMatrix = filterMatrix(MagicFilterType.NONE);
    private TextureMovieEncoder encoder;
    /**
     * A copy of the ACTION_DOWN event, kept until the matching ACTION_UP.
     */
    private MotionEvent down;

    /**
     * Scales texture coordinates about the centre before the camera transform. uScale 0.8 maps
     * 0..1 to 0.1..0.9, so the picture appears 1.25 times larger. Above 1 it samples past the
     * edge, where CLAMP_TO_EDGE repeats the border pixels.
     */
    private static final String VERTEX = "attribute vec4 aPos; attribute vec2 aTex; uniform mat4 uTexMatrix;"
            + " uniform float uScale; varying vec2 vTex; void main() { gl_Position = aPos;"
            + " vTex = (uTexMatrix * vec4((aTex - 0.5) * uScale + 0.5, 0.0, 1.0)).xy; }";
    /**
     * Multiplies rgb1 by the colour matrix, adds uLift to each channel and clamps to 0..1; alpha
     * is forced to 1.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 vTex; uniform samplerExternalOES sTex; uniform mat4 uColor;"
            + " uniform float uLift; void main() { vec4 c = uColor * vec4(texture2D(sTex, vTex).rgb, 1.0);"
            + " gl_FragColor = vec4(clamp(c.rgb + uLift, 0.0, 1.0), 1.0); }";
    /**
     * Four interleaved vertices, x, y then s, t, drawn as a triangle strip that covers the whole
     * viewport.
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private final float[] texMatrix = new float[16];
    private SurfaceTexture surfaceTexture;
    /**
     * Locations are looked up once per GL surface creation; viewWidth and viewHeight restore the
     * screen viewport after drawing to the encoder.
     */
    private int program, aPos, aTex, uTexMatrix, uScale, uColor, uLift, viewWidth, viewHeight;
    /**
     * The encoder's EGL window surface and the Surface it was made from; a different Surface from
     * the encoder makes drawToEncoder build a new one.
     */
    private EGLSurface encoderSurface;
    private Surface encoderTarget;

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored as the application context so the shared static field doesn't hold this view's
        // activity.
        MagicParams.context = context.getApplicationContext();
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Nothing draws on a timer: onFrameAvailable and setFilter request each render.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * requestRender redraws with the new matrix even when the camera sends no new frame.
     */
    public void setFilter(MagicFilterType type) {
        filterType = type;
        colorMatrix = filterMatrix(type);
        requestRender();
    }

    /** A picture as the preview shows it: through the chosen filter and beauty lift, or null if neither is on. */
    public Bitmap filter(Bitmap picture) {
        // The matrix is read once, so a single call never mixes two filters' values.
        float[] m = colorMatrix;
        // Android's ColorMatrix offsets are in 0..255 units, while the shader's uLift is in 0..1,
        // hence the 255. Beauty level 2 adds 25.5 here and 0.1 in the shader.
        float lift = MagicParams.beautyLevel * 0.05f * 255;
        if (filterType == MagicFilterType.NONE && lift == 0) {
            return null;
        }
        Paint paint = new Paint();
        // Transposes the column-major GL matrix into ColorMatrix's row-major 4x5 form, with lift
        // as each colour row's offset and alpha passed through unchanged.
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{m[0], m[4], m[8], 0, lift,
                m[1], m[5], m[9], 0, lift, m[2], m[6], m[10], 0, lift, 0, 0, 0, 1, 0})));
        Bitmap out = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(picture, 0, 0, paint);
        return out;
    }

    public void setOnTrackingFrameListener(OnTrackingFrameListener listener) {
        trackingFrameListener = listener;
    }

    public void setEncoder(TextureMovieEncoder encoder) {
        this.encoder = encoder;
    }

    public void setAEAFLock() {
        CameraEngine.setAEAFLock(true);
    }

    public void cancelLock() {
        CameraEngine.setAEAFLock(false);
    }

    // ------------------------------------------------------------ preview frames

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || data.length == 0) {
            return;
        }
        // Without parameters, or when a frame is shorter than width*height*3/2 bytes (the NV21
        // size, e.g. 1382400 for 1280x720), the frame is skipped, which keeps nv21ToArgb inside
        // the array.
        Camera.Parameters parameters = CameraEngine.getParameters();
        Camera.Size size = parameters == null ? null : parameters.getPreviewSize();
        if (size == null || data.length < size.width * size.height * 3 / 2) {
            return;
        }
        frameWidth = size.width;
        frameHeight = size.height;
        lastFrame = data;
        if (needCaptureBitmap) {
            // Built before taking lock, so the conversion doesn't block readers.
            Bitmap thumbnail = frameBitmap(4, angle);
            synchronized (lock) {
                previewThumbnail = thumbnail;
            }
        }
        if ((enableFaceDetect || enableObjectTracking) && trackingFrameListener != null) {
            // Step 2 halves each side, so the listener gets (width/2)*(height/2) pixels, matching
            // the sizes passed below.
            int[] argb = nv21ToArgb(data, frameWidth, frameHeight, 2);
            ByteBuffer rgba = ByteBuffer.allocate(argb.length * 4);
            for (int c : argb) {
                // Each ARGB int becomes bytes in R, G, B, A order, with alpha always opaque.
                rgba.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) 0xFF);
            }
            // Sets position to 0 and limit to the written length, so the listener reads from the
            // start.
            rgba.flip();
            trackingFrameListener.onFrame(rgba, frameWidth / 2, frameHeight / 2, CameraEngine.isFront());
        }
    }

    /**
     * The last preview frame, upright as the sensor sees it turned by rotation, or null before the
     * first frame.
     */
    public Bitmap getPreviewBitmap(int rotation) {
        return frameBitmap(1, rotation);
    }

    private Bitmap frameBitmap(int step, int rotation) {
        byte[] frame = lastFrame;
        if (frame == null) {
            return null;
        }
        // Integer division drops any leftover pixels: a 1280x720 frame at step 4 gives 320x180.
        int w = frameWidth / step, h = frameHeight / step;
        Bitmap bitmap = Bitmap.createBitmap(nv21ToArgb(frame, frameWidth, frameHeight, step), w, h, Bitmap.Config.ARGB_8888);
        // Any multiple of 360, including 0 and -360, skips the extra copy; 90 or 270 yields an h
        // by w bitmap.
        if (rotation % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
    }

    /** Every step-th pixel of an NV21 frame as ARGB. */
    static int[] nv21ToArgb(byte[] nv21, int width, int height, int step) {
        // The Y plane is width*height bytes. The interleaved chroma plane after it has one V,U
        // pair per 2x2 block, so a pixel's pair sits at chroma row y0/2 and even column x0&~1.
        int w = width / step, h = height / step;
        int[] out = new int[w * h];
        for (int j = 0; j < h; j++) {
            int y0 = j * step, uv = width * height + (y0 >> 1) * width;
            for (int i = 0; i < w; i++) {
                int x0 = i * step;
                int y = Math.max(0, (nv21[y0 * width + x0] & 0xFF) - 16);
                // NV21 stores V before U.
                int v = (nv21[uv + (x0 & ~1)] & 0xFF) - 128;
                int u = (nv21[uv + (x0 & ~1) + 1] & 0xFF) - 128;
                // Integer BT.601 limited-range conversion. Y 235 with neutral chroma gives
                // (298*219+128)>>8 = 255, and Y 16 gives 0; clamp keeps every result within
                // 0..255.
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                out[j * w + i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return out;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(255, c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without object tracking, touches are handled as in a normal GLSurfaceView.
        if (!enableObjectTracking) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // obtain copies the event, since the framework may reuse the instance it passed in
            // once this returns.
            down = MotionEvent.obtain(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP && down != null) {
            // Moves between down and up are ignored; only the two end events describe the box.
            EventBus.getDefault().post(new MagicViewEvent(MagicViewEvent.TRACKING_START, down, MotionEvent.obtain(event)));
            down = null;
        }
        // Consuming the down is what lets this view receive the rest of the gesture, including
        // ACTION_UP.
        return true;
    }

    // ------------------------------------------------------------ renderer

    /**
     * Colour matrix (column-major, applied to rgb1) of a filter: a saturation change and a tint
     * per channel. The first ten are the looks the filter panel names for types[0..9]
     * (CameraConstants.getFilters): raw, amaro, fairytale, black and white, antique, whitecat,
     * romance, sakura, calm, earlybird.
     */
    static float[] filterMatrix(MagicFilterType type) {
        // saturation, red, green, blue gain
        float[][] table = {{1, 1, 1, 1}, {1.1f, 1.05f, 1, 0.95f}, {0.8f, 1.1f, 1, 0.85f}, {0, 1, 1, 1},
                {0.85f, 1.1f, 1, 0.85f}, {0.7f, 1, 0.95f, 1.05f}, {1.2f, 1.1f, 1, 0.9f}, {1, 0.9f, 1, 1.15f},
                {0.9f, 0.95f, 1.05f, 1}, {1, 1.1f, 1.05f, 0.9f}, {0.9f, 1.1f, 0.95f, 1}, {0.9f, 1.1f, 1, 0.9f},
                {1.2f, 1, 1.05f, 1.1f}, {0.95f, 1.08f, 1.04f, 0.96f}, {0.85f, 1.05f, 1, 0.95f}, {0.75f, 0.95f, 0.9f, 0.95f},
                {1, 1.2f, 1, 0.8f}, {0.95f, 1.08f, 1.02f, 0.92f}, {1, 1.05f, 1.1f, 0.9f}, {1.3f, 1.05f, 1, 0.9f}};
        // Rows are indexed by enum ordinal, so the table order follows MagicFilterType's
        // declaration order.
        float[] t = table[type.ordinal()];
        float s = t[0];
        float[] lum = {0.299f, 0.587f, 0.114f};
        float[] m = new float[16];
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 3; row++) {
                // Element (row, col) is the luminance weight mixed toward identity by s, then
                // scaled by that row's channel gain. s 0 makes every output channel
                // 0.299r+0.587g+0.114b (grey); s 1 with unit gains gives the identity.
                m[col * 4 + row] = ((1 - s) * lum[col] + (row == col ? s : 0)) * t[row + 1];
            }
        }
        // The fourth column stays zero so no offset is added; m[15] keeps w at 1.
        m[15] = 1;
        return m;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        program = TextureHelper.loadProgram(VERTEX, FRAGMENT);
        aPos = GLES20.glGetAttribLocation(program, "aPos");
        aTex = GLES20.glGetAttribLocation(program, "aTex");
        uTexMatrix = GLES20.glGetUniformLocation(program, "uTexMatrix");
        uScale = GLES20.glGetUniformLocation(program, "uScale");
        uColor = GLES20.glGetUniformLocation(program, "uColor");
        uLift = GLES20.glGetUniformLocation(program, "uLift");
        // A recreated GL surface means a new texture, so the old SurfaceTexture is released and
        // replaced.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(tex[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
        // Copied to a final local for the anonymous Runnable; post runs it on the view's UI
        // thread, not the GL thread.
        final SurfaceTexture texture = surfaceTexture;
        post(new Runnable() {
            @Override
            public void run() {
                CameraEngine.setPreviewTexture(texture);
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Kept to restore the screen viewport after drawToEncoder.
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May be called on any thread; requestRender only schedules onDrawFrame on the GL thread.
        requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Latches the newest camera image into the external texture; the transform matrix corrects
        // its orientation and cropping.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        draw();
        // Asked on every frame, so starting or stopping recording takes effect on the next camera
        // frame. With no input surface, any leftover encoder EGL surface is destroyed.
        Surface target = encoder == null ? null : encoder.getInputSurface();
        if (target != null) {
            drawToEncoder(target, surfaceTexture.getTimestamp());
        } else if (encoderSurface != null) {
            EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), encoderSurface);
            encoderSurface = null;
            encoderTarget = null;
        }
    }

    private void draw() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        quad.position(0);
        // A stride of 16 bytes is four floats per vertex; position 2 starts the texture
        // coordinates.
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(aPos);
        quad.position(2);
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(aTex);
        GLES20.glUniformMatrix4fv(uTexMatrix, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(uColor, 1, false, colorMatrix, 0);
        GLES20.glUniform1f(uScale, enableHitchcock ? scaleFact : 1f);
        // Beauty level 3 adds 0.15 to each channel before clamping.
        GLES20.glUniform1f(uLift, MagicParams.beautyLevel * 0.05f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Draws the frame once more into the encoder's surface, stamped with the camera time. */
    private void drawToEncoder(Surface target, long timestamp) {
        // The GL thread's current display, context and surfaces are saved so they can be restored
        // at the end.
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLContext context = EGL14.eglGetCurrentContext();
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        // A new window surface is made for a new or changed encoder Surface; the config asks for
        // 8-bit RGB, GLES 2 and recordable output.
        if (encoderSurface == null || encoderTarget != target) {
            int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, 0x3142 /* EGL_RECORDABLE_ANDROID */, 1, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
            if (encoderSurface != null) {
                EGL14.eglDestroySurface(display, encoderSurface);
            }
            encoderSurface = EGL14.eglCreateWindowSurface(display, configs[0], target, new int[]{EGL14.EGL_NONE}, 0);
            encoderTarget = target;
        }
        int[] size = new int[2];
        EGL14.eglQuerySurface(display, encoderSurface, EGL14.EGL_WIDTH, size, 0);
        EGL14.eglQuerySurface(display, encoderSurface, EGL14.EGL_HEIGHT, size, 1);
        // Because the context is the same, the texture and program made in onSurfaceCreated work
        // on the encoder surface.
        EGL14.eglMakeCurrent(display, encoderSurface, encoderSurface, context);
        GLES20.glViewport(0, 0, size[0], size[1]);
        draw();
        // Stamps the frame with the SurfaceTexture time in nanoseconds, so the encoder gets camera
        // timing rather than draw timing; eglSwapBuffers then submits it.
        EGLExt.eglPresentationTimeANDROID(display, encoderSurface, timestamp);
        EGL14.eglSwapBuffers(display, encoderSurface);
        // Without switching back, the next onDrawFrame would draw into the encoder instead of the
        // screen.
        EGL14.eglMakeCurrent(display, drawSurface, readSurface, context);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
    }
}
