package com.google.android.exoplayer2.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Replaces ExoPlayer 2's DataSource (ExoPlayer is served on Google Maven only). The media is read
 * by android.media.MediaPlayer, so a data source only opens a Uri in the player.
 */
public interface DataSource {

    /** Sets the player's data source to the media at the uri. */
    void open(MediaPlayer player, Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
