package com.google.android.exoplayer2;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Replaces ExoPlayer 2's Player interface (ExoPlayer is served on Google Maven only): the playback
 * states, the repeat modes and the state listener that the vlog screens use. SimpleExoPlayer is the
 * one implementation.
 */
public interface Player {

    /** No media prepared, or preparing failed. */
    int STATE_IDLE = 1;
    /** Preparing the media. */
    int STATE_BUFFERING = 2;
    /** Prepared: plays while playWhenReady is set. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ALL = 2;

    @IntDef({REPEAT_MODE_OFF, REPEAT_MODE_ALL})
    @Retention(RetentionPolicy.SOURCE)
    @interface RepeatMode {
    }

    interface EventListener {
        /** Called when playWhenReady or the playback state changes. */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
