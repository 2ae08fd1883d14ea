package utils.sys;

import android.os.Build;

public class SysInfoUtil {

    /**
     * True on phones whose ABIs, as Android reports them, are Intel ones (x86, x86_64). Decided on
     * the phone's ABI list, not on the machine that built the app.
     */
    public static boolean IsIntelArchitecture() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneMode() {
        return Build.MODEL;
    }
}
