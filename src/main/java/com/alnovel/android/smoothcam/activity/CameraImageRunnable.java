/*
 * Holds a CameraActivity and an ImageView, and when run hands the view to that activity's
 * updateImageView, so the update can be passed to anything that runs a Runnable.
 */
package com.alnovel.android.smoothcam.activity;

import android.widget.ImageView;

public final class CameraImageRunnable implements Runnable {
   public final CameraActivity activity;
   public final ImageView imageView;

   public CameraImageRunnable(CameraActivity cameraActivity, ImageView imageView) {
      this.activity = cameraActivity;
      this.imageView = imageView;
   }

   @Override
   public final void run() {
      activity.updateImageView(imageView);
   }
}
