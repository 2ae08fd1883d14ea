package utils.io;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {

    /**
     * Free room on the shared storage the app saves media to, in whole GB (rounded down). The
     * callers show it as the space left for recording.
     */
    public static long getSDCardAllSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes() / SizeUtil.GB_2_BYTE;
    }
}
