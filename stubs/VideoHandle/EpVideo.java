package VideoHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the EpMedia library's input clip (not served by any registry): a video file,
 * cut to a part of it or whole, with the pictures to draw on it (see EpDraw).
 */
public class EpVideo {
    final String path;
    /** the part kept, in seconds; a negative duration keeps the whole file */
    float clipStart, clipDuration = -1;
    final List<EpDraw> draws = new ArrayList<>();

    public EpVideo(String path) {
        this.path = path;
    }

    /** Keeps duration seconds of the video from second start on. */
    public void clip(float start, float duration) {
        clipStart = start;
        clipDuration = duration;
    }

    public void addDraw(EpDraw draw) {
        draws.add(draw);
    }
}
