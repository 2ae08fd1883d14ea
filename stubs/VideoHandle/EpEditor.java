package VideoHandle;

import android.content.Context;
import android.util.Log;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for the editor of the EpMedia library (FFmpeg-based, not served by any registry),
 * written on mp4parser, which cuts and joins MP4 files and adds audio tracks without decoding
 * them. Each job runs on a thread of its own and tells its listener its progress and then its
 * success, or its failure (an input missing or unreadable, nothing to write), after which no
 * output file is left.
 * What plain muxing can't do, this STAND-IN leaves out:
 * - nothing is re-encoded: OutputOption's bit rate and frame rate are not applied, the output
 *   keeps the inputs' own;
 * - pictures added with EpVideo.addDraw are not drawn into the video, which is kept as it is
 *   (a warning is logged);
 * - a cut starts at the key frame at or before the second asked for and ends at the sample asked
 *   for in decoding order (with B-frames, a frame or two at the end can show out of order);
 * - the inputs' edit lists are not kept (mp4parser writes them wrong), so a B-frame video's
 *   picture starts a frame or two late;
 * - merge joins clips track by track as they are: clips of another codec, picture size or sample
 *   rate than the first give a file that may not play right;
 * - music must be MP4/M4A audio (as the built-in tracks are): an MP3 (as the device's songs are)
 *   fails, mp4parser's MP3 reader writing broken files;
 * - music can't mix two sounds into one: the original sound is dropped when its volume is 0, else
 *   it stays as a second audio track beside the music; each track carries its volume in its
 *   header (players that play one audio track play the music).
 */
public class EpEditor {
    private static final String TAG = "EpEditor";

    public static class OutputOption {
        String outPath;
        /** not applied: see the top of the file */
        public int frameRate, bitRate;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Writes the clip, cut as it asks, to the output. */
    public static void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        merge(new ArrayList<>(Arrays.asList(video)), option, listener);
    }

    /** Joins the clips, each cut as it asks, one after the other into the output. */
    public static void merge(final ArrayList<EpVideo> videos, OutputOption option, final OnEditorListener listener) {
        run(option.outPath, listener, opened -> {
            List<Movie> movies = new ArrayList<>();
            for (EpVideo video : videos) {
                movies.add(read(video, opened));
                listener.onProgress(0.5f * movies.size() / videos.size());
            }
            Movie out = new Movie();
            // a track of the first clip is joined to the same kind of track of every other clip
            for (Track first : movies.get(0).getTracks()) {
                List<Track> parts = new ArrayList<>();
                for (Movie movie : movies) {
                    for (Track track : movie.getTracks()) {
                        if (track.getHandler().equals(first.getHandler())) {
                            parts.add(track);
                            break;
                        }
                    }
                }
                if (parts.size() == movies.size()) {
                    out.addTrack(parts.size() == 1 ? first : new AppendTrack(parts.toArray(new Track[0])));
                }
            }
            return out;
        });
    }

    /** Same as merge (the library joins through a list file there). */
    public static void mergeByLc(Context context, ArrayList<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        merge(videos, option, listener);
    }

    /**
     * Puts the music (the sound of an MP4/M4A file) under the video, looped or cut to the video's
     * length, at audioVolume; the video's own sound stays at videoVolume, or goes at 0.
     */
    public static void music(final String videoIn, final String audioIn, String output, final float videoVolume,
                             final float audioVolume, final OnEditorListener listener) {
        run(output, listener, opened -> {
            Movie video = read(new EpVideo(videoIn), opened);
            Movie out = new Movie();
            List<Track> sounds = new ArrayList<>();
            double length = 0;
            for (Track track : video.getTracks()) {
                if (track.getHandler().equals("vide")) {
                    out.addTrack(track);
                    length = seconds(track, track.getSamples().size());
                } else if (track.getHandler().equals("soun") && videoVolume > 0) {
                    track.getTrackMetaData().setVolume(videoVolume);
                    sounds.add(track);
                }
            }
            listener.onProgress(0.25f);
            Track music = null;
            for (Track track : open(audioIn, opened).getTracks()) {
                if (track.getHandler().equals("soun")) music = track;
            }
            double musicLength = music == null ? 0 : seconds(music, music.getSamples().size());
            if (length == 0 || musicLength == 0) throw new IOException("no video or no music in " + videoIn + ", " + audioIn);
            Track[] loops = new Track[(int) Math.ceil(length / musicLength)];
            Arrays.fill(loops, music);
            Track looped = clip(loops.length == 1 ? music : new AppendTrack(loops), 0, length);
            looped.getTrackMetaData().setVolume(audioVolume);
            out.addTrack(looped);
            for (Track sound : sounds) out.addTrack(sound);
            listener.onProgress(0.5f);
            return out;
        });
    }

    private interface Job {
        /** the movie to write; every input track it opens goes into opened, to be closed after */
        Movie build(List<Track> opened) throws Exception;
    }

    private static void run(final String output, final OnEditorListener listener, final Job job) {
        new Thread(() -> {
            List<Track> opened = new ArrayList<>();
            boolean done = false;
            try {
                Movie movie = job.build(opened);
                for (Track track : movie.getTracks()) {
                    if (track.getSamples().isEmpty()) throw new IOException("nothing to write of " + track);
                }
                if (movie.getTracks().isEmpty()) throw new IOException("no track to write");
                try (FileOutputStream out = new FileOutputStream(output)) {
                    new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
                }
                done = true;
            } catch (Exception e) {
                Log.e(TAG, "can't write " + output, e);
                if (output != null) new File(output).delete();
            }
            for (Track track : opened) {
                try {
                    track.close();
                } catch (IOException ignored) {
                }
            }
            if (done) {
                listener.onProgress(1);
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, TAG).start();
    }

    private static Movie open(String path, List<Track> opened) throws IOException {
        Movie movie = MovieCreator.build(path);
        opened.addAll(movie.getTracks());
        return movie;
    }

    /**
     * The clip's movie, cut as it asks (from a key frame of its video) or whole; its tracks lose
     * their edit lists, which mp4parser writes wrong.
     */
    private static Movie read(EpVideo video, List<Track> opened) throws IOException {
        Movie movie = open(video.path, opened);
        for (EpDraw draw : video.draws) {
            Log.w(TAG, "not drawn into " + video.path + ": " + draw);
        }
        double start = 0, end = Double.MAX_VALUE;
        if (video.clipDuration >= 0) {
            end = video.clipStart + video.clipDuration;
            for (Track track : movie.getTracks()) {
                long[] sync = track.getSyncSamples();
                if (sync == null || sync.length == 0) continue;
                // the last key frame (sync samples count from 1) at or before the start asked for
                for (int i = sync.length - 1; i >= 0; i--) {
                    if (seconds(track, (int) sync[i] - 1) <= video.clipStart || i == 0) {
                        start = seconds(track, (int) sync[i] - 1);
                        break;
                    }
                }
            }
        }
        List<Track> cut = new ArrayList<>();
        for (Track track : movie.getTracks()) {
            cut.add(clip(track, start, end));
        }
        movie.setTracks(cut);
        return movie;
    }

    /** The time at which sample number index (from 0) starts, in seconds. */
    private static double seconds(Track track, int index) {
        long[] durations = track.getSampleDurations();
        long time = 0;
        for (int i = 0; i < index; i++) time += durations[i];
        return (double) time / track.getTrackMetaData().getTimescale();
    }

    /** The samples of the track that start from start (inclusive) to end (exclusive), in seconds. */
    private static Track clip(Track track, double start, double end) {
        long[] durations = track.getSampleDurations();
        double scale = track.getTrackMetaData().getTimescale();
        int from = durations.length, to = durations.length;
        double time = 0;
        for (int i = 0; i < durations.length; i++) {
            if (from == durations.length && time >= start - 1e-6) from = i;
            if (time >= end - 1e-6) {
                to = i;
                break;
            }
            time += durations[i] / scale;
        }
        return new ClippedTrack(track, from, Math.max(from, to));
    }
}
