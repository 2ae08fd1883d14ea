package com.google.android.exoplayer2.upstream;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.util.Collections;
import java.util.Map;

/**
 * Replaces ExoPlayer 2's DefaultDataSourceFactory (ExoPlayer is served on Google Maven only): its
 * data sources open raw resources (RawResourceDataSource's Uris) as the app's android.resource
 * Uris, and every other Uri (file, content, http...) as it is, in the MediaPlayer; http requests
 * carry the user agent.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final Map<String, String> headers;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        headers = Collections.singletonMap("User-Agent", userAgent);
    }

    @Override
    public DataSource createDataSource() {
        return (player, uri) -> {
            if (RawResourceDataSource.RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
                uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName()
                        + "/" + uri.getLastPathSegment());
            }
            player.setDataSource(context, uri, headers);
        };
    }
}
