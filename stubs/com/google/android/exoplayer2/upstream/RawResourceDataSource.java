package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/**
 * Replaces ExoPlayer 2's RawResourceDataSource (ExoPlayer is served on Google Maven only): the
 * Uri form of a raw resource, which DefaultDataSourceFactory's data sources open.
 */
public final class RawResourceDataSource {

    public static final String RAW_RESOURCE_SCHEME = "rawresource";

    private RawResourceDataSource() {
    }

    /** rawresource:///ID */
    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
    }
}
