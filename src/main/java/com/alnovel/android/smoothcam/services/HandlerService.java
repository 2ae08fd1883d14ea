/*
 * Stitches the stored panorama frames into one image on the IntentService worker thread and
 * reports progress and the result over EventBus. Frames are loaded from the temp file list, fed to
 * PanoramicAlgorithm and stitched to a new output path. The temp files are deleted whether or not
 * stitching succeeds.
 */
package com.alnovel.android.smoothcam.services;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.ProgressEvent;
import com.alnovel.android.smoothcam.event.StitchEvent;
import com.alnovel.panorama.PanoramicAlgorithm;
import com.ixnono.magicfilter.utils.MagicParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class HandlerService extends IntentService {

    private static final String TAG = "HandlerService";
    private static Mat[] imgs;
    private int pictureSize;
    private int result;

    public HandlerService() {
        super("HandlerService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The paths are copied into a new list, which fixes the frame count and indexes used
        // below.
        List<String> pathList = new ArrayList<String>(CameraConstants.getPanoTempFiles());

        pictureSize = pathList.size();
        imgs = new Mat[pictureSize];
        PanoramicAlgorithm.init();
        for (int i = 0; i < pictureSize; ++i) {
            imgs[i] = Imgcodecs.imread(pathList.get(i));
            PanoramicAlgorithm.addPicture(imgs[i]);
            // Loading covers 0 to 80 percent: with 4 frames the events carry 20, 40, 60 and 80,
            // and the final 100 is posted only after a successful stitch.
            EventBus.getDefault().post(new ProgressEvent((i+1)*80 / pictureSize));
        }
        for (Mat mat : imgs) {
            mat.release();
        }
        String strPath = CameraConstants.getNewOutputMediaFile(3);
        result = PanoramicAlgorithm.getPano(strPath);
        CameraConstants.deletePanoTempFiles(this, CameraConstants.getPanoTempFiles());
        // A result of 0 counts as success: the new file goes to the media scanner, then progress
        // 100 and a successful StitchEvent with the path are posted. Any other result posts only a
        // failed StitchEvent.
        if (result == 0) {
            MediaScannerConnection.scanFile(MagicParams.context,
                    new String[]{strPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        // 扫描媒体库
                        @Override
                        public void onScanCompleted(String path, Uri uri) { }
                    });
            EventBus.getDefault().post(new ProgressEvent(100));
            EventBus.getDefault().post(new StitchEvent(true, strPath));
        } else {
            EventBus.getDefault().post(new StitchEvent(false));
        }
    }
}
