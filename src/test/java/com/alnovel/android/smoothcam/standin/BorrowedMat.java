package com.alnovel.android.smoothcam.standin;

import org.opencv.core.Mat;

/**
 * The Java side of a cv::Mat that a native method got as an address: it reads the Mat its owner
 * still holds and, unlike new Mat(address), never deletes it when collected.
 */
final class BorrowedMat extends Mat {
    BorrowedMat(long address) {
        super(address);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void finalize() {
        // the owner's Mat deletes the native object
    }
}
