package VideoHandle;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/**
 * Replacement for the editor of the EpMedia library (FFmpeg-based, not served by any registry):
 * runs the ffmpeg program served for this machine's kind (jave-nativebin-linux64 or -linux-arm64,
 * found by jave-core's DefaultFFMPEGLocator) with plain argument lists. Each job runs on a thread
 * of its own and tells its listener its progress (from ffmpeg's reports) and then its success, or
 * its failure (an input missing or unreadable, ffmpeg failing), after which no output file is left.
 * - exec and merge re-encode (H.264, AAC): each clip cut as EpVideo asks, its EpDraw pictures drawn
 *   at their place and size from their start to their end second, every clip fitted (in proportion,
 *   padded) into the first one's picture size, joined; OutputOption's bit rate and frame rate when set;
 * - music keeps the picture and puts one sound under it: the music (MP3, AAC or whatever ffmpeg
 *   reads), looped or cut to the video's length, mixed with the video's own sound at the two volumes.
 * Left out: EpDraw's animation (the picture is drawn still); a join has sound only when every clip
 * has; mergeByLc joins as merge does (the library's list-file join copies without re-encoding).
 */
public class EpEditor {
    private static final String TAG = "EpEditor";
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):([\\d.]+)");
    private static final Pattern SIZE = Pattern.compile("Video: .*?, (\\d+)x(\\d+)");
    private static final Pattern ROTATED = Pattern.compile("rotate +: (90|270)");
    private static final Pattern SOUND = Pattern.compile("Stream #.*: Audio: ");
    private static String program;

    public static class OutputOption {
        String outPath;
        /** frames per second and Mbit/s of the picture; 0 leaves them to ffmpeg */
        public int frameRate, bitRate;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Writes the clip, cut as it asks, with its pictures drawn, to the output. */
    public static void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        merge(new ArrayList<>(Arrays.asList(video)), option, listener);
    }

    /** Joins the clips, each cut as it asks and with its pictures drawn, one after the other into the output. */
    public static void merge(final ArrayList<EpVideo> videos, final OutputOption option, OnEditorListener listener) {
        run(option.outPath, listener, length -> {
            List<String> args = new ArrayList<>();
            StringBuilder graph = new StringBuilder(), join = new StringBuilder();
            String size = null;
            boolean sound = true;
            int input = 0;
            for (int i = 0; i < videos.size(); i++) {
                EpVideo video = videos.get(i);
                String info = probe(video.path);
                double seconds = seconds(info) - video.clipStart;
                if (video.clipDuration >= 0) {
                    Collections.addAll(args, "-ss", "" + video.clipStart, "-t", "" + video.clipDuration);
                    seconds = Math.min(seconds, video.clipDuration);
                }
                length[0] += seconds;
                Collections.addAll(args, "-i", video.path);
                String picture = "[" + input + ":v]", clipSound = "[" + input++ + ":a]";
                for (EpDraw draw : video.draws) {
                    Collections.addAll(args, "-i", draw.picPath);
                    graph.append("[" + input + ":v]scale=" + draw.width + ":" + draw.height + "[s" + input + "];" + picture
                            + "[s" + input + "]overlay=" + draw.x + ":" + draw.y + ":enable='between(t," + draw.start + ","
                            + draw.end + ")'[d" + input + "];");
                    picture = "[d" + input++ + "]";
                }
                if (size == null) size = size(info);
                graph.append(picture + "scale=" + size + ":force_original_aspect_ratio=decrease,pad=" + size + ":-1:-1,setsar=1[v" + i + "];");
                join.append("[v" + i + "]" + clipSound);
                sound &= SOUND.matcher(info).find();
            }
            graph.append(sound ? join : join.toString().replaceAll("\\[\\d+:a]", ""));
            graph.append("concat=n=" + videos.size() + ":v=1:a=" + (sound ? "1[v][a]" : "0[v]"));
            Collections.addAll(args, "-filter_complex", graph.toString(), "-map", "[v]", "-c:v", "libx264", "-pix_fmt", "yuv420p");
            if (sound) Collections.addAll(args, "-map", "[a]", "-c:a", "aac");
            if (option.bitRate > 0) Collections.addAll(args, "-b:v", option.bitRate + "M");
            // without a frame rate the frames keep their times (clips of other rates: a constant one repeats frames without end)
            Collections.addAll(args, option.frameRate > 0 ? "-r" : "-vsync", option.frameRate > 0 ? "" + option.frameRate : "vfr");
            return args;
        });
    }

    /** Same as merge (the library joins through a list file there). */
    public static void mergeByLc(Context context, ArrayList<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        merge(videos, option, listener);
    }

    /**
     * Puts the music under the video, looped or cut to the video's length, at audioVolume, mixed
     * with the video's own sound at videoVolume (none at 0) into one sound; the picture is kept.
     */
    public static void music(final String videoIn, final String audioIn, String output, final float videoVolume,
                             final float audioVolume, final OnEditorListener listener) {
        run(output, listener, length -> {
            String info = probe(videoIn);
            length[0] = seconds(info);
            boolean mix = videoVolume > 0 && SOUND.matcher(info).find();
            String graph = "[1:a]volume=" + audioVolume
                    + (mix ? "[m];[0:a]volume=" + videoVolume + "[o];[o][m]amix=inputs=2:duration=longest:normalize=0" : "") + "[a]";
            return new ArrayList<>(Arrays.asList("-i", videoIn, "-stream_loop", "-1", "-i", audioIn, "-filter_complex", graph,
                    "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-t", "" + length[0]));
        });
    }

    private interface Job {
        /** ffmpeg's arguments up to the output; the output's length in seconds goes into length[0] */
        List<String> args(double[] length) throws Exception;
    }

    private static void run(final String output, final OnEditorListener listener, final Job job) {
        new Thread(() -> {
            boolean done = false;
            try {
                double[] length = {0};
                List<String> args = job.args(length);
                Collections.addAll(args, "-y", "-f", "mp4", output);
                ffmpeg(args, listener, length[0]);
                done = true;
            } catch (Exception e) {
                Log.e(TAG, "can't write " + output, e);
                if (output != null) new File(output).delete();
            }
            if (done) {
                listener.onProgress(1);
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, TAG).start();
    }

    /**
     * Runs ffmpeg, telling the listener (if any) the part of length (seconds) written; what it
     * printed. With a listener, an exit code other than 0 throws.
     */
    private static String ffmpeg(List<String> args, OnEditorListener listener, double length) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(program(), "-nostdin", "-hide_banner"));
        command.addAll(args);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            // its progress lines end in \r, which ends a line here too
            for (String line; (line = lines.readLine()) != null; ) {
                out.append(line).append('\n');
                Matcher time = TIME.matcher(line);
                if (listener != null && length > 0 && time.find() && time.group(1).equals("time=")) {
                    listener.onProgress((float) Math.min(1, seconds(time) / length));
                }
            }
        }
        if (process.waitFor() != 0 && listener != null) throw new IOException("ffmpeg " + args + " failed:\n" + out);
        return out.toString();
    }

    /** The path of ffmpeg, put in place by jave at the first call. */
    private static synchronized String program() {
        if (program == null) program = new DefaultFFMPEGLocator().getExecutablePath();
        return program;
    }

    /** What ffmpeg tells of the file's streams; throws when it can't read the file. */
    private static String probe(String path) throws Exception {
        String info = ffmpeg(Arrays.asList("-i", path), null, 0);
        if (!info.contains("Duration: ")) throw new IOException("can't read " + path + ": " + info);
        return info;
    }

    /** The file's length in seconds from what ffmpeg tells of it (0 if unknown). */
    private static double seconds(String info) {
        Matcher time = TIME.matcher(info);
        return time.find() ? seconds(time) : 0;
    }

    private static double seconds(Matcher time) {
        return Integer.parseInt(time.group(2)) * 3600 + Integer.parseInt(time.group(3)) * 60 + Double.parseDouble(time.group(4));
    }

    /** The shown picture size of the file's video as "width:height", made even for H.264; throws without video. */
    private static String size(String info) throws IOException {
        Matcher size = SIZE.matcher(info);
        if (!size.find()) throw new IOException("no video: " + info);
        int width = Integer.parseInt(size.group(1)) / 2 * 2, height = Integer.parseInt(size.group(2)) / 2 * 2;
        return ROTATED.matcher(info).find() ? height + ":" + width : width + ":" + height;
    }
}
