/*
 * Wraps one flash mode integer; the four constants 0 to 3 name the modes the class defines. The
 * constructor and setter accept any int without checking it against them.
 */
package com.alnovel.android.smoothcam.event;

public class FlashEvent {
    public static final int FLASH_OFF = 0;
    public static final int FLASH_OPEN = 1;
    public static final int FLASH_AUTO = 2;
    public static final int FLASH_OFTEN = 3;

    private int flashMode;

    public FlashEvent(int flashMode) {
        this.flashMode = flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public @interface FlashMode {

    }

}
