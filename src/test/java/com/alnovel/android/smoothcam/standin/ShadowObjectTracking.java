package com.alnovel.android.smoothcam.standin;

import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native methods of ObjectTracking (library object_tracking, not served) run the plain tracker
 * of stubs/ (ObjectTrackingStandIn). Only the ones the app calls.
 */
@Implements(ObjectTracking.class)
public class ShadowObjectTracking {

    @Implementation
    protected static void nativeOpen(long addrRgba, long x, long y, long w, long h) {
        ObjectTrackingStandIn.open(new BorrowedMat(addrRgba), (int) x, (int) y, (int) w, (int) h);
    }

    @Implementation
    protected static boolean nativeProcess(long matAddrRgba) {
        return ObjectTrackingStandIn.process(new BorrowedMat(matAddrRgba));
    }

    @Implementation
    protected static int[] nativeGetRect() {
        return ObjectTrackingStandIn.rect();
    }
}
