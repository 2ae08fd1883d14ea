package com.alnovel.android.smoothcam.standin;

import com.alnovel.panorama.PanoramaStandIn;
import com.alnovel.panorama.PanoramicAlgorithm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native methods of PanoramicAlgorithm (library panorama, not served) run the side-by-side
 * join of stubs/ (PanoramaStandIn). Loading the library also loads OpenCV's, as the real one
 * links against it: the service then reads the pictures with Imgcodecs.
 */
@Implements(PanoramicAlgorithm.class)
public class ShadowPanoramicAlgorithm {

    @Implementation
    protected static void __staticInitializer__() {
        ShadowOpenCvStaticHelper.loadOpenCv();
    }

    @Implementation
    protected static void native_init() {
        PanoramaStandIn.init();
    }

    @Implementation
    protected static void native_add_pic(long frame) {
        PanoramaStandIn.add(new BorrowedMat(frame));
    }

    @Implementation
    protected static int native_get_pano(String pano_name) {
        return PanoramaStandIn.getPano(pano_name);
    }
}
