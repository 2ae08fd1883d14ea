/*
 * Static helpers built on MediaMetadataRetriever and MediaStore: reading a video's rotation, size
 * and duration into a VideoInfo, grabbing frames, listing audio files, formatting times and
 * stitching frames side by side. Both getVideoInfo overloads reuse one static retriever that is
 * never released, so concurrent calls share it; the other retriever-based methods create their
 * own. getmusic also fills the static song and list fields, replacing list on every call.
 */
package com.alnovel.android.smoothcam.editor.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import utils.video.media.VideoInfo;

public class VideoUtils {
    public static VideoInfo song;
    public static List<VideoInfo> list;
    private static MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Returns the frame at time 0, or null when none can be decoded; the retriever is released in
     * finally even when setDataSource throws.
     */
    public static Bitmap getFirstBitmap(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            return retr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
        } finally {
            try { retr.release(); } catch (IOException ignored) { }
        }
    }

    /**
     * A missing metadata value reaches Integer.parseInt as null and throws NumberFormatException,
     * for example on a file without a video track. Each call draws a fresh random uuid, so reading
     * the same path twice gives two entries that do not match by uuid.
     */
    public static VideoInfo getVideoInfo(String path) {
        VideoInfo info = new VideoInfo();
        retriever.setDataSource(path);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        info.path = path;
        info.uuid = UUID.randomUUID();
        info.rotation = Integer.parseInt(rotation);
        info.width = Integer.parseInt(width);
        info.height = Integer.parseInt(height);
        info.duration = Integer.parseInt(duration);
        return info;
    }

    public static VideoInfo getVideoInfo(Context context, Uri uri) {
        VideoInfo info = new VideoInfo();
        retriever.setDataSource(context, uri);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        info.path = uri.getPath();
        info.uuid = UUID.randomUUID();
        info.rotation = Integer.parseInt(rotation);
        info.width = Integer.parseInt(width);
        info.height = Integer.parseInt(height);
        info.duration = Integer.parseInt(duration);
        return info;
    }

    /**
     * A missing duration yields 0 rather than an exception.
     */
    public static long getVideoLength(String videoPath) throws IOException {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(videoPath);
        String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        retr.release();

        // 返回毫秒单位的时间
        return time != null ? Long.parseLong(time) : 0;
    }

    /**
     * Keeps only entries whose display name ends in "mp3", ignoring case, and whose size exceeds
     * 800,000 bytes. A name with a dash is split into singer and name, so "Artist-Song.mp3" gives
     * singer "Artist" and name "Song.mp3"; otherwise singer comes from the ARTIST column. A null
     * cursor gives an empty list.
     */
    public static List<VideoInfo> getmusic(Context context) {
        list = new ArrayList<VideoInfo>();
        Cursor cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cur != null) {
            while (cur.moveToNext()) {
                song = new VideoInfo();
                int mtitle = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                String title = cur.getString(mtitle);
                int martist = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                String artist = cur.getString(martist);
                int mpath = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                song.path = cur.getString(mpath);
                int mduration = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                song.duration = cur.getInt(mduration);
                int msize = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                long size = cur.getLong(msize);
                song.name = title;
                if (title != null && title.toLowerCase().endsWith("mp3")) {
                    song.singer = artist;
                    if (size > 1000 * 800) {
                        if (title.contains("-")) {
                            String[] arrays = title.split("-");
                            song.singer = arrays[0];
                            song.name = arrays[1];
                        } else {
                            song.name = title;
                        }
                        list.add(song);
                    }
                }
            }
            cur.close();
        }
        return list;
    }


    /**
     * Formats milliseconds as mm:ss with whole hours dropped: 3,725,000 ms is 3725 s, which modulo
     * 3600 is 125 s, giving "02:05".
     */
    public static String parseTime(int longTime) {
        longTime = longTime / 1000 % 3600;
        int minute = longTime / 60;
        int second = longTime % 60;
        String timeStr = minute < 10 ? "0" + minute + ":" : minute + ":";
        timeStr += second < 10 ? "0" + second : second;
        return timeStr;
    }

    public static Bitmap videoToBitmap(String path) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        // time is in whole seconds; frames are taken at seconds 0, time/2 and time. Integer
        // division runs before Math.ceil, so a 7,500 ms clip (time 7) yields frames at 0, 3 and 7
        // s, and a clip under one second yields a single frame.
        int time = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        for (int i = 0; i <= time; i++) {
            if (i == 0 || i == Math.ceil(time / 2) || i == time) {
                Bitmap frame = mmr.getFrameAtTime(i * 1000L * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                // Frames that fail to decode are skipped; if none decode, bitmaps.get(0) below
                // throws IndexOutOfBoundsException.
                if (frame != null) {
                    bitmaps.add(frame);
                }
            }
        }
        try { mmr.release(); } catch (IOException ignored) { }
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        // The canvas is as wide as all frames together and as tall as the tallest frame.
        for (int i = 1; i < bitmaps.size(); i++) {
            if (height < bitmaps.get(i).getHeight()) height = bitmaps.get(i).getHeight();
         width += bitmaps.get(i).getWidth();
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmaps.get(0), 0, 0, paint);
        int leftWidth = 0;
        // Example with three 640-wide frames: the canvas is 1920 wide and the frames are drawn at
        // x 0, 640 and 1280.
        for (int i = 1; i < bitmaps.size(); i++) {
            leftWidth = leftWidth + bitmaps.get(i).getWidth();
            canvas.drawBitmap(bitmaps.get(i), leftWidth, 0, paint);
        }
        return bmp;
    }
}
