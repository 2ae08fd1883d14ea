package utils.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * The time stamp that starts media file names, "yyyyMMdd_HHmmss" in ASCII digits, e.g.
     * "20160530_145107". The library scans rely on this form.
     */
    public static String getMediaTime(long millis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(millis));
    }
}
