package utils.sys;

import java.util.Locale;

public class DateUtil {

    /**
     * Seconds as "mm:ss": 65 gives "01:05". Minutes go on past 59, so 3600 gives "60:00".
     */
    public static String secondsToMin(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
