package VideoHandle;

/**
 * Replacement for the EpMedia library's picture overlay (not served by any registry): a picture
 * file that EpEditor draws into the video at x, y with a size, from second start to second end
 * (animation is left out: the picture is drawn still).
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
}
