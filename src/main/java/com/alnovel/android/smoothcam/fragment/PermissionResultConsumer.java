/*
 * Receives the system's answer for one permission: a denial shows the listener's message toast,
 * and a grant calls requestAllPermissions again with the same runnable so the next missing
 * permission is asked.
 */
package com.alnovel.android.smoothcam.fragment;

import io.reactivex.functions.Consumer;

import utils.sys.ToastUtil;

class PermissionResultConsumer implements Consumer<Boolean>
{
    final PermissionDialogListener listener;

    PermissionResultConsumer(PermissionDialogListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void accept(Boolean aBoolean)
    {
        if (!aBoolean)
        {
            ToastUtil.show(listener.fragment.getActivity(), listener.messageRes);
        } else
        {
            listener.fragment.requestAllPermissions(listener.onGranted);
        }
    }
}
