package utils.sys;

import android.content.Context;
import android.location.LocationManager;

public class AppUtil {

    /**
     * Whether location services are on (GPS or network provider). BLE scans find nothing while
     * they are off on most phones.
     */
    public static boolean isNetworkLocEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
