/*
 * Listens for system broadcasts. For connectivity-change actions only, it asks NetWorkUtil whether
 * a network is available and passes that boolean to the one static NetEvent listener, if one is
 * set.
 */
package com.alnovel.android.smoothcam.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import utils.network.NetWorkUtil;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * One listener shared by all receivers; assigning it replaces the previous one, and while it
     * is null, changes are logged but not reported.
     */
    public static NetEvent event;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("NetworkReceiver", "onReceive: "+intent.getAction());

        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            boolean havenetWork = NetWorkUtil.isNetworkAvailable(context);

            if (event != null) {
                event.onNetChange(havenetWork);
            }

        }
    }


    public interface NetEvent {
        public abstract void onNetChange(boolean isOpen);
    }
}
