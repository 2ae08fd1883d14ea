package com.alnovel.android.smoothcam.activity;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alnovel.android.smoothcam.config.CameraConstants;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MP4 clips for the editor's tests: copies of the app's raw clips in the recording folder, and
 * any MP4 file described to Robolectric's media shadows (length, picture size, a first frame) as
 * the file itself says (read with mp4parser); the sound and pictures of media files, decoded by
 * ffmpeg (jave's, as the editor runs it).
 */
public final class EditorClips {
    static final String CLIP = "src/main/res/raw/fasttransition.mp4";

    /** The files of the recording folder. */
    static List<File> folder() {
        return new ArrayList<>(Arrays.asList(new File(CameraConstants.MediaFolder(1)[0]).listFiles(File::isFile)));
    }

    /** A copy of the clip in the recording folder under a name the library lists (date_time_hash.mp4). */
    static String copy(String source, String name) throws IOException {
        File out = new File(CameraConstants.MediaFolder(1)[0], name);
        Files.copy(new File(source).toPath(), out.toPath(), REPLACE_EXISTING);
        describe(out.getPath());
        return out.getPath();
    }

    /** The length in ms of the MP4 file, which MediaMetadataRetriever and MediaPlayer learn with its picture size. */
    static int describe(String path) throws IOException {
        try (IsoFile iso = new IsoFile(path)) {
            MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
            int duration = (int) (mvhd.getDuration() * 1000 / mvhd.getTimescale());
            int width = 0, height = 0;
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                TrackHeaderBox tkhd = track.getTrackHeaderBox();
                if (tkhd.getWidth() > 0) {
                    width = (int) tkhd.getWidth();
                    height = (int) tkhd.getHeight();
                }
            }
            describe(path, duration, width, height);
            return duration;
        }
    }

    /** Tells MediaMetadataRetriever and MediaPlayer the length and picture size of the video file. */
    static void describe(String path, int duration, int width, int height) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /** Runs ffmpeg with the arguments; what it wrote to its standard output. */
    static byte[] ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(new DefaultFFMPEGLocator().getExecutablePath(), "-v", "error"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (InputStream out = process.getInputStream()) {
            byte[] bytes = out.readAllBytes();
            if (process.waitFor() != 0) throw new IOException("ffmpeg failed: " + command);
            return bytes;
        }
    }

    /** The sound of a media file: mono samples at 8 kHz. */
    public static short[] sound(String path) throws Exception {
        ByteBuffer pcm = ByteBuffer.wrap(ffmpeg("-i", path, "-f", "s16le", "-ac", "1", "-ar", "8000", "-"));
        short[] samples = new short[pcm.capacity() / 2];
        pcm.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /**
     * How much of sound b is in sound a over b's first second, as the factor k of a = k * b + (what
     * is not b); b found up to 50 ms late in a (a muxer that writes no edit list keeps the lead-in
     * of b's encoder).
     */
    public static double share(short[] a, short[] b) {
        int n = Math.min(8000, Math.min(b.length, a.length - 400));
        double best = 0, bb = 0;
        for (int i = 0; i < n; i++)
            bb += b[i] * b[i];
        for (int late = 0; late <= 400; late++) {
            double ab = 0;
            for (int i = 0; i < n; i++)
                ab += a[i + late] * b[i];
            best = Math.max(best, ab / bb);
        }
        return best;
    }

    /** The picture of the video at the second: RGB bytes, row after row. */
    public static byte[] frame(String path, double second) throws Exception {
        return ffmpeg("-ss", "" + second, "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }
}
