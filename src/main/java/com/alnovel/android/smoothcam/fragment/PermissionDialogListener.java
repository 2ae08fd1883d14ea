/*
 * Handles the two buttons of the permission dialog that requestAllPermissions shows for one
 * permission. Declining stores a flag under a key chosen by the message resource, so
 * requestAllPermissions skips that permission later, and then shows the message as a toast.
 * Accepting asks the system for the permission and passes the result to PermissionResultConsumer.
 */
package com.alnovel.android.smoothcam.fragment;

import android.content.SharedPreferences;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.rxpermissions2.RxPermissions;
import com.alnovel.android.smoothcam.view.dialog.RequestPermissionDialog;

import utils.sys.ToastUtil;

class PermissionDialogListener implements RequestPermissionDialog.DialogListener
{
    final DeviceConnectFragment fragment;
    final String permission;
    final int messageRes;
    final Runnable onGranted;

    PermissionDialogListener(DeviceConnectFragment fragment, String permission, int messageRes, Runnable onGranted)
    {
        this.fragment = fragment;
        this.permission = permission;
        this.messageRes = messageRes;
        this.onGranted = onGranted;
    }

    @Override
    public void onClickLeftBtn()
    {
        SharedPreferences.Editor editor = fragment.preference.edit();
        // The keys match the ones requestAllPermissions reads for camera, audio, storage and
        // location.
        if (messageRes == R.string.request_camera_permission)
        {
            editor.putString("CAMERA", "1");
            editor.apply();
        } else if (messageRes == R.string.request_audio_permission)
        {
            editor.putString("AUDIO", "1");
            editor.apply();
        } else if (messageRes == R.string.request_storage_permission)
        {
            editor.putString("STORAGE", "1");
            editor.apply();
        } else if (messageRes == R.string.request_location_permission)
        {
            editor.putString("LOCATION", "1");
            editor.apply();
        }
        ToastUtil.show(fragment.getActivity(), messageRes);
    }

    @Override
    public void onClickRightBtn()
    {
        new RxPermissions(fragment.getActivity()).request(permission)
                .subscribe(new PermissionResultConsumer(this));
    }
}
