package com.ixnono.magicfilter.transition.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.ixnono.magicfilter.transition.IDrawer;
import com.ixnono.magicfilter.transition.TransitionVideoRender;

import org.mp4parser.boxes.iso14496.part1.objectdescriptors.DecoderConfigDescriptor;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.ESDescriptor;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.SLConfigDescriptor;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Encodes what a TransitionVideoRender draws, from its start to its end, into an MP4 file with the
 * music as its sound, on a thread of its own. The renderer draws each frame (generateFrame) in an
 * EGL context of this thread; the listener hears the time of each frame and then whether a file
 * was written. A file that isn't finished (stopEncoder, an error) is deleted; a finished one is
 * handed to the media scanner.
 * Real: the frames go to the device's H.264 encoder (MediaCodec, through its input surface) and
 * with the music's samples (up to the video's end) into MediaMuxer.
 * STAND-IN part: where no H.264 encoder is found (as under Robolectric, where MediaCodec and GL
 * don't work), each frame is read back from GL and kept as a JPEG picture, and mp4parser writes
 * the pictures as a Motion-JPEG video track (which not every player plays) with the music's track.
 * Under Robolectric GL draws nothing, so those frames are black.
 */
public class GLVideoEncoder {
    private static final String TAG = "GLVideoEncoder";
    private static final long TIMEOUT_US = 10000;
    /** EGL_RECORDABLE_ANDROID: a surface an encoder can take */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final Context context;
    private TransitionVideoRender renderer;
    private String musicPath;
    private int width, height, bitRate, frameRate, iFrameInterval;
    private String outputPath;
    private volatile boolean stopped;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private int videoTrack = -1, audioTrack = -1;

    public GLVideoEncoder(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setRenderer(TransitionVideoRender renderer) {
        this.renderer = renderer;
    }

    /** An MP4/M4A audio file; the video is silent without it. */
    public void setMusic(String musicPath) {
        this.musicPath = musicPath;
    }

    /**
     * @param bitRate        bits per second
     * @param iFrameInterval seconds between key frames
     */
    public void configOutput(int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputPath) {
        // H.264 encoders take even sizes only
        this.width = width / 2 * 2;
        this.height = height / 2 * 2;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.outputPath = outputPath;
    }

    public void startRecord(OnRecordListener listener) {
        stopped = false;
        new Thread(() -> {
            boolean success = false;
            try {
                success = record(listener);
            } catch (Exception e) {
                Log.e(TAG, "startRecord: ", e);
            } finally {
                releaseEgl();
            }
            if (success) {
                MediaScannerConnection.scanFile(context, new String[]{outputPath}, null, null);
            } else {
                new File(outputPath).delete();
            }
            listener.onRecordFinish(success);
        }, TAG).start();
    }

    /** Stops a recording at the next frame; it then finishes as failed. */
    public void stopEncoder() {
        stopped = true;
    }

    /** @return whether the whole video was written */
    private boolean record(OnRecordListener listener) throws IOException {
        long duration = renderer.getTotalDuration();
        if (duration <= 0) {
            Log.e(TAG, "record: nothing to draw");
            return false;
        }
        File parent = new File(outputPath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        String codecName = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
        if (codecName == null) {
            Log.w(TAG, "record: no H.264 encoder, the frames are written as JPEG pictures");
            return recordJpegFrames(duration, listener);
        }
        return recordH264(codecName, format, duration, listener);
    }

    /**
     * Draws the frames from time 0 to the renderer's end, one per 1/frameRate second, handing each
     * drawn frame's time (ns) to the sink.
     *
     * @return false when stopped
     */
    private boolean drawFrames(long duration, OnRecordListener listener, FrameSink sink) throws IOException {
        renderer.setViewport(width, height);
        for (long frame = 0; ; frame++) {
            long pts = frame * IDrawer.ONE_BILLION / frameRate;
            if (pts > duration) {
                return true;
            }
            if (stopped) {
                return false;
            }
            renderer.generateFrame(pts, true);
            sink.onFrame(pts);
            listener.onRecordProgress(pts, duration);
        }
    }

    private boolean recordH264(String codecName, MediaFormat format, long duration, OnRecordListener listener) throws IOException {
        MediaCodec codec = MediaCodec.createByCodecName(codecName);
        MediaExtractor music = openMusic();
        MediaMuxer muxer = null;
        Surface input = null;
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            input = codec.createInputSurface();
            setUpEgl(input);
            codec.start();
            MediaMuxer mp4 = muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            boolean complete = drawFrames(duration, listener, pts -> {
                EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, pts);
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
                drain(codec, mp4, music, false);
            });
            if (!complete) {
                return false;
            }
            codec.signalEndOfInputStream();
            drain(codec, mp4, music, true);
            if (music != null) {
                copyMusic(music, mp4, duration / 1000);
            }
            mp4.stop();
            return true;
        } finally {
            codec.release();
            if (input != null) {
                input.release();
            }
            if (music != null) {
                music.release();
            }
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /** Writes the encoded frames that are ready (all of them at the end) to the muxer. */
    private void drain(MediaCodec codec, MediaMuxer muxer, MediaExtractor music, boolean end) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!end) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer starts once all its tracks are known.
                videoTrack = muxer.addTrack(codec.getOutputFormat());
                if (music != null) {
                    audioTrack = muxer.addTrack(music.getTrackFormat(music.getSampleTrackIndex()));
                }
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    muxer.writeSampleData(videoTrack, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** The music file with its audio track selected, or null. */
    private MediaExtractor openMusic() {
        if (musicPath == null) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(musicPath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    return extractor;
                }
            }
            Log.e(TAG, "openMusic: no audio in " + musicPath);
        } catch (IOException e) {
            Log.e(TAG, "openMusic: ", e);
        }
        extractor.release();
        return null;
    }

    private void copyMusic(MediaExtractor music, MediaMuxer muxer, long durationUs) {
        ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while ((info.size = music.readSampleData(buffer, 0)) >= 0 && music.getSampleTime() <= durationUs) {
            info.offset = 0;
            info.presentationTimeUs = music.getSampleTime();
            info.flags = (music.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(audioTrack, buffer, info);
            music.advance();
        }
    }

    /** STAND-IN: see the top of the file. */
    private boolean recordJpegFrames(long duration, OnRecordListener listener) throws IOException {
        setUpEgl(null);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // GL's rows run bottom up
        Matrix flip = new Matrix();
        flip.setScale(1, -1);
        List<ByteBuffer> jpegs = new ArrayList<>();
        boolean complete = drawFrames(duration, listener, pts -> {
            pixels.rewind();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            pixels.rewind();
            frame.copyPixelsFromBuffer(pixels);
            Bitmap upright = Bitmap.createBitmap(frame, 0, 0, width, height, flip, false);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            upright.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            upright.recycle();
            jpegs.add(ByteBuffer.wrap(jpeg.toByteArray()));
        });
        frame.recycle();
        if (!complete) {
            return false;
        }
        Movie movie = new Movie();
        movie.addTrack(new JpegTrack(jpegs, width, height, frameRate));
        Movie musicMovie = musicPath == null ? null : MovieCreator.build(musicPath);
        if (musicMovie != null) {
            for (Track track : musicMovie.getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    movie.addTrack(clip(track, duration / (double) IDrawer.ONE_BILLION));
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        } finally {
            if (musicMovie != null) {
                for (Track track : musicMovie.getTracks()) {
                    track.close();
                }
            }
        }
        return true;
    }

    /** The samples of the track that start before the seconds. */
    private static Track clip(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        long end = (long) (seconds * track.getTrackMetaData().getTimescale());
        long time = 0;
        int count = 0;
        while (count < durations.length && time < end) {
            time += durations[count++];
        }
        return new ClippedTrack(track, 0, count);
    }

    /** Makes an EGL context current on this thread, drawing on the surface, or off screen. */
    private void setUpEgl(Surface surface) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, surface != null ? EGL14.EGL_WINDOW_BIT : EGL14.EGL_PBUFFER_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0);
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = surface != null
                ? EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0)
                : EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    private void releaseEgl() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    private interface FrameSink {
        /** The renderer has drawn the frame of the time (ns). */
        void onFrame(long pts) throws IOException;
    }

    /** STAND-IN: a video track of JPEG pictures (MPEG-4 object type 0x6C), frameRate per second. */
    private static class JpegTrack extends AbstractTrack {
        private final VisualSampleEntry sampleEntry = new VisualSampleEntry(VisualSampleEntry.TYPE1);
        private final TrackMetaData trackMetaData = new TrackMetaData();
        private final List<Sample> samples = new ArrayList<>();
        private final long[] sampleDurations;

        JpegTrack(List<ByteBuffer> jpegs, int width, int height, int frameRate) {
            super("jpeg");
            trackMetaData.setTimescale(frameRate);
            trackMetaData.setWidth(width);
            trackMetaData.setHeight(height);
            sampleEntry.setWidth(width);
            sampleEntry.setHeight(height);
            sampleEntry.setDataReferenceIndex(1);
            sampleEntry.setDepth(24);
            sampleEntry.setFrameCount(1);
            DecoderConfigDescriptor decoderConfig = new DecoderConfigDescriptor();
            decoderConfig.setObjectTypeIndication(0x6C);
            decoderConfig.setStreamType(4);
            SLConfigDescriptor slConfig = new SLConfigDescriptor();
            slConfig.setPredefined(2);
            ESDescriptor descriptor = new ESDescriptor();
            descriptor.setEsId(1);
            descriptor.setDecoderConfigDescriptor(decoderConfig);
            descriptor.setSlConfigDescriptor(slConfig);
            ESDescriptorBox esds = new ESDescriptorBox();
            esds.setEsDescriptor(descriptor);
            sampleEntry.addBox(esds);
            for (ByteBuffer jpeg : jpegs) {
                samples.add(new SampleImpl(jpeg, sampleEntry));
            }
            sampleDurations = new long[jpegs.size()];
            Arrays.fill(sampleDurations, 1);
        }

        @Override
        public List<SampleEntry> getSampleEntries() {
            return Collections.singletonList(sampleEntry);
        }

        @Override
        public long[] getSampleDurations() {
            return sampleDurations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return trackMetaData;
        }

        @Override
        public String getHandler() {
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }

    public interface OnRecordListener {
        /**
         * A frame was encoded.
         *
         * @param pts      its time, in nanoseconds
         * @param duration the video's, in nanoseconds
         */
        void onRecordProgress(long pts, long duration);

        /** The recording ended: with a whole file written, or not (stopped, failed). */
        void onRecordFinish(boolean success);
    }
}
