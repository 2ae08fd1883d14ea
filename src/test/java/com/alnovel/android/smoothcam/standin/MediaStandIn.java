package com.alnovel.android.smoothcam.standin;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.support.Matrix;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's media framework (a host: not rebuilt) for the MP4 and JPEG files the
 * tests and the camera stand-in make. Robolectric's MediaMetadataRetriever and MediaPlayer know only
 * media registered with them, and it has no MediaStore. Here:
 * - {@link Retriever}: reads an MP4 file's duration, picture size, rotation, type and bit rate from
 *   its boxes (mp4parser) when nothing was registered for it;
 * - {@link Player}: a MediaPlayer given an MP4 file plays it for the file's duration;
 * - {@link #install()}: a MediaStore (content://media, images and videos) filled as the phone's media
 *   scanner fills it (the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast, or insert by path); a row's
 *   file opens by its uri; deleting a row deletes its file, as on the phone.
 * - {@link Screen}: a VideoView that plays through that MediaPlayer (Robolectric's own only records
 *   the calls); its surface appears when the test shows it ({@link #showSurface}), as the display would.
 * Retriever and Player are registered for every test in robolectric.properties; Screen by the tests
 * that play videos ({@code @Config(shadows = MediaStandIn.Screen.class)}).
 */
public class MediaStandIn {

    /** Puts the MediaStore and its scanner in place; call before the screens start. */
    public static void install() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String path = intent.getData().getPath();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                context.getContentResolver().insert(path.endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }, scan);
    }

    /** The metadata of an MP4 file as MediaMetadataRetriever keys; empty for other files. */
    static Map<Integer, String> read(String path) {
        Map<Integer, String> keys = new HashMap<>();
        if (path == null || !path.endsWith(".mp4") || !new File(path).isFile()) {
            return keys;
        }
        try (IsoFile iso = new IsoFile(path)) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // mp4parser reads a version 0 duration (unsigned 32 bits) as a signed int
            long ms = (header.getVersion() == 0 ? header.getDuration() & 0xffffffffL : header.getDuration()) * 1000 / header.getTimescale();
            keys.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            keys.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
            keys.put(MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(new File(path).length() * 8000 / Math.max(ms, 1)));
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                TrackHeaderBox trackHeader = track.getTrackHeaderBox();
                if (trackHeader.getWidth() > 0) {
                    Matrix m = trackHeader.getMatrix();
                    int rotation = m.equals(Matrix.ROTATE_90) ? 90 : m.equals(Matrix.ROTATE_180) ? 180 : m.equals(Matrix.ROTATE_270) ? 270 : 0;
                    keys.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf((int) trackHeader.getWidth()));
                    keys.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf((int) trackHeader.getHeight()));
                    keys.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
                }
            }
        } catch (IOException | RuntimeException e) {
            keys.clear();
        }
        return keys;
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String path;

        @Override
        @Implementation
        protected void setDataSource(String path) {
            super.setDataSource(path);
            this.path = path;
        }

        @Override
        @Implementation
        protected String extractMetadata(int keyCode) {
            String value = super.extractMetadata(keyCode);
            return value != null || path == null ? value : read(path).get(keyCode);
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            DataSource source = DataSource.toDataSource(context, uri, headers);
            String duration = read(uri.getPath()).get(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (getMediaInfo(source) == null && duration != null) {
                addMediaInfo(source, new MediaInfo(Integer.parseInt(duration), 0));
            }
            super.setDataSource(context, uri, headers);
        }
    }

    @Implements(VideoView.class)
    public static class Screen extends ShadowSurfaceView {
    }

    /** The display makes the view's surface: its holder's callbacks learn of it. */
    public static void showSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** MediaStore's images and videos: one table, the kind taken from the uri (external/KIND/media). */
    public static class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, kind TEXT, _display_name TEXT, _data TEXT)");
            return true;
        }

        private static String where(String selection) {
            return "kind = ?" + (selection == null ? "" : " AND (" + selection + ")");
        }

        private static String[] args(Uri uri, String[] selectionArgs) {
            int n = selectionArgs == null ? 0 : selectionArgs.length;
            String[] args = new String[n + 1];
            args[0] = uri.getPathSegments().get(1);
            if (n > 0) {
                System.arraycopy(selectionArgs, 0, args, 1, n);
            }
            return args;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query("files", projection, where(selection), args(uri, selectionArgs), null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("kind", uri.getPathSegments().get(1));
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(values.getAsString(MediaStore.MediaColumns.DATA)).getName());
            return ContentUris.withAppendedId(uri, db.insert("files", null, row));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            try (Cursor rows = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
                while (rows.moveToNext()) {
                    new File(rows.getString(0)).delete();
                }
            }
            return db.delete("files", where(selection), args(uri, selectionArgs));
        }

        /** A row's file, read as the phone's media store gives it (by the row's uri). */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor row = db.query("files", new String[]{MediaStore.MediaColumns.DATA}, "_id = ?",
                    new String[]{uri.getLastPathSegment()}, null, null, null)) {
                if (!row.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("no caller updates media rows");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
