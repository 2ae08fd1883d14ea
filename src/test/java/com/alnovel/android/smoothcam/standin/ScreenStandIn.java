package com.alnovel.android.smoothcam.standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the phone's screen capture (MediaProjection, a system service and a device: not
 * rebuilt). Robolectric has no projection and its image readers carry no pixels; this gives the
 * app a real MediaProjection (consent granted: RESULT_OK) over a projection token that does
 * nothing, notes the surface a virtual display mirrors the screen into, and lets a test put a
 * picture on the screen: the image reader behind that surface then gets it as an RGBA_8888 image.
 * <p>
 * Use: {@code @Config(shadows = {ScreenStandIn.Manager.class, ScreenStandIn.Projection.class,
 * ScreenStandIn.Reader.class})}, then {@code ScreenStandIn.show(picture)} once per screen frame.
 */
public class ScreenStandIn {
    private static volatile Surface mirrored;
    private static final Map<Surface, Reader> readers = new ConcurrentHashMap<>();

    /**
     * The screen shows this picture (scaled to the capture): one frame to the surface it is
     * mirrored into, if any, unless the reader's one image is still waiting to be taken.
     */
    public static void show(Bitmap picture) {
        Reader reader = mirrored == null ? null : readers.get(mirrored);
        if (reader == null)
            return;
        Bitmap frame = Bitmap.createScaledBitmap(picture, reader.reader.getWidth(), reader.reader.getHeight(), false);
        ByteBuffer rgba = ByteBuffer.allocate(frame.getByteCount());
        frame.copyPixelsToBuffer(rgba);
        rgba.rewind();
        if (reader.pending.compareAndSet(null, rgba))
            reader.handler.post(() -> reader.listener.onImageAvailable(reader.reader));
    }

    /** The consent the user gave comes back as a projection. */
    @Implements(MediaProjectionManager.class)
    public static class Manager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            return resultCode == Activity.RESULT_OK && resultData != null
                    ? new MediaProjection(RuntimeEnvironment.getApplication(), new IMediaProjection.Default()) : null;
        }
    }

    /** The real projection, noting the surface its virtual display mirrors the screen into until it stops. */
    @Implements(MediaProjection.class)
    public static class Projection {
        @RealObject
        private MediaProjection projection;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            VirtualDisplay display = reflector(Real.class, projection)
                    .createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
            mirrored = surface;
            return display;
        }

        @Implementation
        protected void stop() {
            mirrored = null;
            reflector(Real.class, projection).stop();
        }

        @ForType(MediaProjection.class)
        interface Real {
            @Direct
            VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                Surface surface, VirtualDisplay.Callback callback, Handler handler);

            @Direct
            void stop();
        }
    }

    /** An image reader that hands out the screen pictures shown to its surface. */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
        @RealObject
        private ImageReader reader;
        private ImageReader.OnImageAvailableListener listener;
        private Handler handler;
        private final AtomicReference<ByteBuffer> pending = new AtomicReference<>();

        @Implementation
        protected void setOnImageAvailableListener(ImageReader.OnImageAvailableListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
            readers.put(reader.getSurface(), this);
        }

        @Implementation
        protected Image acquireNextImage() {
            ByteBuffer rgba = pending.getAndSet(null);
            return rgba == null ? null : new Frame(reader.getWidth(), reader.getHeight(), rgba);
        }
    }

    private static class Frame extends Image {
        private final int width, height;
        private final Plane plane;

        Frame(int width, int height, ByteBuffer rgba) {
            this.width = width;
            this.height = height;
            plane = new Plane() {
                @Override
                public int getRowStride() {
                    return width * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return rgba;
                }
            };
        }

        @Override
        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{plane};
        }

        @Override
        public void close() {
        }
    }
}
