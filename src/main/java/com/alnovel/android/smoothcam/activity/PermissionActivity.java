/*
 * Lets the user into MainActivity only once four runtime permissions are granted: camera,
 * microphone, storage and location. onCreate picks the location permission by API level, wires the
 * four switches and the text buttons, and asks for all four at once. Each switch then re-requests
 * its own permission, and onResume resets every switch from the real grant state. After each
 * result, checkAll tests the full permissionALL list and moves on to MainActivity only when all
 * are granted. The enter button skips straight to MainActivity.
 */
package com.alnovel.android.smoothcam.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.rxpermissions2.IntentUtils;
import com.alnovel.android.smoothcam.rxpermissions2.Permission;
import com.alnovel.android.smoothcam.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import utils.sys.ToastUtil;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate to camera, audio, storage, and either fine location on API 29 (Q) and above
     * or coarse location below; checkAll tests exactly this list.
     */
    private String[] permissionALL;
    /**
     * The location entry of permissionALL, kept apart so the request and the result matching in
     * askAll use the same name.
     */
    private String locationPermission;
    private Switch swCamera;
    private Switch swPicture;
    private Switch swLocation;
    private Switch swMicrophone;
    private TextView tvAll;
    private TextView tvNext;

    private void askAll() {
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
        rxPermissions.setLogging(true);
        // The callback receives Permission results and matches each one by name against the four
        // requested permissions.
        rxPermissions
                .requestEach(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        locationPermission, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        int version = Build.VERSION.SDK_INT;
                        if (permission.name.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            // A denial with or without the rationale flag ends the same way: the
                            // switch is cleared and a toast asks for the permission.
                            if (permission.granted) {
                                swCamera.setChecked(true);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                swCamera.setChecked(false);
                                ToastUtil.show(PermissionActivity.this, R.string.request_camera_permission);
                            } else {
                                swCamera.setChecked(false);
                                ToastUtil.show(PermissionActivity.this, R.string.request_camera_permission);
                            }
                        }
                        if (permission.name.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (permission.granted) {
                                swPicture.setChecked(true);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                swPicture.setChecked(false);
                                ToastUtil.show(PermissionActivity.this, R.string.request_storage_permission);
                            } else {
                                swPicture.setChecked(false);
                                ToastUtil.show(PermissionActivity.this, R.string.request_storage_permission);
                            }
                        }
                        // Matched against locationPermission rather than a fixed name, so it
                        // follows whichever of fine or coarse onCreate chose.
                        if (permission.name.equalsIgnoreCase(locationPermission)) {
                            if (permission.granted) {
                                swLocation.setChecked(true);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                swLocation.setChecked(false);
                                // Location denials show no toast on API 31 (S) and later. For
                                // example, on API 33 a denied location request only clears the
                                // switch.
                                if (version < Build.VERSION_CODES.S) {
                                    ToastUtil.show(PermissionActivity.this, R.string.request_location_permission);
                                }
                            } else {
                                swLocation.setChecked(false);
                                if (version < Build.VERSION_CODES.S) {
                                    ToastUtil.show(PermissionActivity.this, R.string.request_location_permission);
                                }
                            }
                        }
                        if (permission.name.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                            if (permission.granted) {
                                swMicrophone.setChecked(true);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                swMicrophone.setChecked(false);
                                ToastUtil.show(PermissionActivity.this, R.string.request_audio_permission);
                            } else {
                                swMicrophone.setChecked(false);
                                ToastUtil.show(PermissionActivity.this, R.string.request_audio_permission);
                            }
                        }
                        // This runs after every emitted result. The first call that finds all
                        // granted moves to MainActivity; later ones see the screen finishing.
                        checkAll();
                    }
                });
    }

    /**
     * Stops at the first permission not granted. Only when all are granted does it open
     * MainActivity and finish, once: a screen already finishing opens nothing. For example, with
     * camera, audio and storage granted but location denied, nothing happens.
     */
    private void checkAll() {
        boolean flag = true;
        for (int i = 0; i < permissionALL.length; i++) {
            // checkSelfPermission reads the live grant rather than the switches, so the switch
            // states play no part in this decision.
            if (ContextCompat.checkSelfPermission(this, permissionALL[i]) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        if (flag && !isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ck_camera:
                // The click has already toggled the switch, and the request result then sets it
                // again, so the switch ends up matching the result rather than the click.
                RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
                rxPermissions
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                // A refusal shows the camera toast before the switch is cleared,
                                // while a grant only sets the switch.
                                if (!aBoolean) {
                                    ToastUtil.show(PermissionActivity.this, R.string.request_camera_permission);
                                }
                                swCamera.setChecked(aBoolean);
                                checkAll();
                            }
                        });
                break;
            case R.id.ck_microphone:
                // rxPermissions is declared in the camera case, and its scope is the whole switch
                // block, so this case assigns a new instance instead of declaring one.
                rxPermissions = new RxPermissions(this); // where this is an Activity instance
                rxPermissions
                        .request(Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (!aBoolean) {
                                    ToastUtil.show(PermissionActivity.this, R.string.request_audio_permission);
                                }
                                swMicrophone.setChecked(aBoolean);
                                checkAll();
                            }
                        });
                break;
            case R.id.ck_picture:
                rxPermissions = new RxPermissions(this); // where this is an Activity instance
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (!aBoolean) {
                                    ToastUtil.show(PermissionActivity.this, R.string.request_storage_permission);
                                }
                                swPicture.setChecked(aBoolean);
                                checkAll();
                            }
                        });
                break;
            case R.id.ck_location:
                rxPermissions = new RxPermissions(this); // where this is an Activity instance
                rxPermissions
                        .request(locationPermission)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                int version = Build.VERSION.SDK_INT;
                                // As in askAll, the location toast is skipped from API 31 on, but
                                // the switch still follows the result.
                                if (!aBoolean && version < Build.VERSION_CODES.S) {
                                    ToastUtil.show(PermissionActivity.this, R.string.request_location_permission);
                                }
                                swLocation.setChecked(aBoolean);
                                checkAll();
                            }
                        });
                break;

            case R.id.tv_enter_main:
                // Goes on to MainActivity whatever the permission state, without checkAll.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.tv_next:
                // Whatever IntentUtils opens, onResume rereads all four grants when this screen
                // comes back.
                IntentUtils.gotoPermissionSetting();
                break;
            case R.id.tv_all:
                // Repeats the full request made in onCreate, updating all four switches.
                askAll();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21){
            // The block below sets the status bar transparent on the same API levels, so this
            // black color is overridden.
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // Unless Bangjudge.isbang returns true, the status bar is hidden.
        if (!Bangjudge.isbang(this)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_permission);

        // On API 29 (Q) and up fine location is required; below it, coarse location is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            permissionALL = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
        } else {
            permissionALL = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            locationPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
        }

        // These are the switches that the request callbacks and onResume write to. Clicks on them,
        // on the tv_all and tv_next texts and on tv_enter_main all go to onClick.
        swCamera = (Switch) findViewById(R.id.ck_camera);
        swPicture = (Switch) findViewById(R.id.ck_picture);
        swLocation = (Switch) findViewById(R.id.ck_location);
        swMicrophone = (Switch) findViewById(R.id.ck_microphone);

        tvAll = (TextView) findViewById(R.id.tv_all);
        tvNext = (TextView) findViewById(R.id.tv_next);

        swCamera.setOnClickListener(this);
        swPicture.setOnClickListener(this);
        swLocation.setOnClickListener(this);
        swMicrophone.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        findViewById(R.id.tv_enter_main).setOnClickListener(this);
        // Asks for everything only once the switches are bound, since every result writes to them.
        askAll();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again whenever this screen returns, for example after a
        // permission dialog or the settings page, so each switch is reset from the actual grant.
        super.onResume();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            swCamera.setChecked(true);
        } else {
            swCamera.setChecked(false);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            swMicrophone.setChecked(true);
        } else {
            swMicrophone.setChecked(false);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            swPicture.setChecked(true);
        } else {
            swPicture.setChecked(false);
        }

        // Uses the API-dependent location permission chosen in onCreate, the same one checkAll
        // tests.
        if (ContextCompat.checkSelfPermission(this, locationPermission) == PackageManager.PERMISSION_GRANTED) {
            swLocation.setChecked(true);
        } else {
            swLocation.setChecked(false);
        }
        // Covers grants made outside this screen, such as on the settings page, which no request
        // callback reports.
        checkAll();
    }
}
