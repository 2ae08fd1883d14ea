package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replaces ExoPlayer 2's SimpleExoPlayer (ExoPlayer is served on Google Maven only) with the
 * members the vlog screens call, handed on to android.media.MediaPlayer: prepare a source, play
 * and pause (playWhenReady), seek, repeat, position and duration, the playback states told to the
 * listeners, the video size and first frame told to the video listener, and a TextureView's
 * surface to show the video on. Callbacks come on the thread that built the player.
 * As in ExoPlayer, stop() drops the media (prepare it again to play it) and a source that fails to
 * prepare leaves the player in STATE_IDLE.
 */
public class SimpleExoPlayer implements Player, TextureView.SurfaceTextureListener {
    private static final String TAG = "SimpleExoPlayer";
    /** ExoPlayer's "no duration known" */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private VideoListener videoListener;
    private TextureView textureView;
    private Surface surface;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    /** The media is prepared: state READY or ENDED. */
    private boolean prepared;

    private SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
            setState(STATE_READY);
        });
        // Not called while looping (REPEAT_MODE_ALL).
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "playback error " + what + "/" + extra);
            mp.reset();
            prepared = false;
            setState(STATE_IDLE);
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            // An audio file reports 0 x 0.
            if (videoListener != null && width > 0 && height > 0) {
                videoListener.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) {
                videoListener.onRenderedFirstFrame();
            }
            return false;
        });
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    private void attachSurface(SurfaceTexture surfaceTexture) {
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
    }

    private void detachSurface() {
        mediaPlayer.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Replaces the video listener set before. */
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** Prepares the source, dropping the media prepared before; READY follows, or IDLE on failure. */
    public void prepare(MediaSource mediaSource) {
        mediaPlayer.reset();
        prepared = false;
        try {
            mediaSource.prepareSource(mediaPlayer);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(repeatMode == REPEAT_MODE_ALL);
            mediaPlayer.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare: " + e);
            mediaPlayer.reset();
            setState(STATE_IDLE);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void setRepeatMode(@RepeatMode int repeatMode) {
        this.repeatMode = repeatMode;
        mediaPlayer.setLooping(repeatMode == REPEAT_MODE_ALL);
    }

    /** Seeks the prepared media; from ENDED the player is READY again. */
    public void seekTo(long positionMs) {
        if (!prepared) {
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (state == STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            }
            setState(STATE_READY);
        }
    }

    /** Milliseconds; 0 with no media prepared. */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** The position in the media played: without ads, as here, the current position. */
    public long getContentPosition() {
        return getCurrentPosition();
    }

    /** Milliseconds, or TIME_UNSET with no media prepared. */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    /** Drops the media: the player is IDLE until prepared again. */
    public void stop() {
        mediaPlayer.reset();
        prepared = false;
        setState(STATE_IDLE);
    }

    public void release() {
        clearVideoSurface();
        listeners.clear();
        videoListener = null;
        prepared = false;
        mediaPlayer.release();
    }

    /** Shows the video on the view, now if its surface is there, else once it is. */
    public void setVideoTextureView(TextureView textureView) {
        clearVideoSurface();
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this);
        if (textureView.isAvailable()) {
            attachSurface(textureView.getSurfaceTexture());
        }
    }

    public void clearVideoSurface() {
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }
        detachSurface();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        attachSurface(surfaceTexture);
        if (videoListener != null) {
            videoListener.onSurfaceSizeChanged(width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        if (videoListener != null) {
            videoListener.onSurfaceSizeChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        detachSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
        // every new video frame: nothing to do
    }

    public static final class Builder {
        public Builder(Context context) {
            // MediaPlayer needs no context; data sources get theirs from their factory.
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onSurfaceSizeChanged(int width, int height);

        void onRenderedFirstFrame();
    }
}
