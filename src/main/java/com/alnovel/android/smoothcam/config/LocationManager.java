/*
 * Shows a confirm/cancel dialog asking the user to turn on location. Confirming opens the system
 * location settings screen through startActivityForResult with request code REQUEST_ENABLE_GPS, so
 * the calling activity gets the result back in onActivityResult. Cancel only dismisses the dialog.
 */
package com.alnovel.android.smoothcam.config;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.R;

public class LocationManager {

    private static final int REQUEST_ENABLE_GPS = 0x03;
    public static void  showLocationDialog(final Context context){
        // A null context shows nothing.
        if(context == null)return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.tips);
        dialog.setMessage(R.string.location_tip);
        dialog.setIcon(R.drawable.icon);
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The cast below needs the context to be an Activity; any other Context throws
                // ClassCastException when confirm is tapped.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ((Activity)context).startActivityForResult(intent,REQUEST_ENABLE_GPS);
            }

        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        dialog.create().show();
    }
}
