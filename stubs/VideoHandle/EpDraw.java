package VideoHandle;

/**
 * Replacement for the EpMedia library's picture overlay (not served by any registry): a picture
 * file to draw at x, y with a size, from second start to second end. STAND-IN: EpEditor can't
 * draw into the picture of a video without re-encoding it, so it keeps the video as it is and
 * logs the overlay it left out.
 */
public class EpDraw {
    final String picPath;
    final int x, y, width, height, start, end;
    final boolean animation;

    public EpDraw(String picPath, int x, int y, int width, int height, boolean animation, int start, int end) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.animation = animation;
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return picPath + " at " + x + "," + y + " (" + width + "x" + height + ") from " + start + " s to " + end
                + " s" + (animation ? ", animated" : "");
    }
}
