/*
 * Base activity that installs itself as the single static NetworkReceiver listener when created,
 * and shows a "connected" or "disconnected" toast on each network change. An activity created
 * later replaces this one as the listener.
 */
package com.alnovel.android.smoothcam.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.broadcast.NetworkReceiver;

import utils.sys.ToastUtil;

public class BasicActivity extends BaseActivity implements NetworkReceiver.NetEvent {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkReceiver.event = this;
    }

    @Override
    public void onDestroy() {
        // The field is cleared only if it still points here, so destroying an older activity does
        // not unhook a newer one.
        if (NetworkReceiver.event == this) {
            NetworkReceiver.event = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetChange(boolean isNetConnect) {
        if (isNetConnect) {
            ToastUtil.show(this, "网络已连接");
        } else {
            ToastUtil.show(this, "网络已断开");
        }
    }
}
