package utils.screen;

import utils.sys.ScreenUtil;

/**
 * Screen width and height in pixels; the same numbers as ScreenUtil's.
 */
public class ScreenSize {

    public static int getWidth() {
        return ScreenUtil.getScreenWidth();
    }

    public static int getHeight() {
        return ScreenUtil.getScreenHeight();
    }
}
