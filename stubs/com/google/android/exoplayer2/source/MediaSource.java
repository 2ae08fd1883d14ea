package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Replaces ExoPlayer 2's MediaSource (ExoPlayer is served on Google Maven only): media that
 * SimpleExoPlayer can prepare. It hands its media to the android.media.MediaPlayer that plays it.
 */
public interface MediaSource {

    /** Sets the player's data source to this media. */
    void prepareSource(MediaPlayer player) throws IOException;
}
