package utils.sys;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowCompat;

public class StatusBarUtil {

    /**
     * dark true draws the status bar icons dark, for a light status bar; false draws them light.
     * Phones before Android 6 keep their light icons.
     */
    public static void StatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(dark);
    }
}
