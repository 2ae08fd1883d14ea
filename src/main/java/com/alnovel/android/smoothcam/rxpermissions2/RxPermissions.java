package com.alnovel.android.smoothcam.rxpermissions2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Predicate;

/**
 * Runtime permissions as RxJava streams. Permissions already granted are answered at once; the
 * others are asked of Android through the activity's result registry, and answered when the
 * activity gets the result (onRequestPermissionsResult). Subscribe on the main thread.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final ComponentActivity activity;
    private boolean logging;

    public RxPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /**
     * Emits one Boolean: true when every permission is granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(new Predicate<Permission>() {
            @Override
            public boolean test(Permission permission) {
                return permission.granted;
            }
        }).toObservable();
    }

    /**
     * Emits one Permission per name, the granted ones first, then the asked ones when Android
     * answers, and completes.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                List<String> unrequested = new ArrayList<>();
                for (String permission : permissions) {
                    if (isGranted(permission)) {
                        emitter.onNext(new Permission(permission, true, false));
                    } else {
                        unrequested.add(permission);
                    }
                }
                if (unrequested.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                final String[] names = unrequested.toArray(new String[0]);
                log("Requesting permissions " + TextUtils.join(", ", names));
                // Holds the launcher, so its callback can unregister it once answered.
                final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>(1);
                launcher.add(activity.getActivityResultRegistry().register(TAG + "#" + nextKey.getAndIncrement(),
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        new ActivityResultCallback<Map<String, Boolean>>() {
                            @Override
                            public void onActivityResult(Map<String, Boolean> result) {
                                launcher.get(0).unregister();
                                for (String name : names) {
                                    // A request cut short comes back empty: nothing was granted.
                                    boolean granted = Boolean.TRUE.equals(result.get(name));
                                    log("onRequestPermissionsResult " + name + " " + granted);
                                    emitter.onNext(new Permission(name, granted, !granted
                                            && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                                }
                                emitter.onComplete();
                            }
                        }));
                launcher.get(0).launch(names);
            }
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    /**
     * Whether BLE scans are allowed: from Android 12 on the BLUETOOTH_SCAN runtime permission,
     * before that the install-time Bluetooth permissions, always granted.
     */
    public static boolean checkScanPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether connecting to and naming BLE devices is allowed: BLUETOOTH_CONNECT from Android 12
     * on, always before.
     */
    public static boolean checkConnectPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }
}
