/*
 * Holds a mutable reference to an array of Camera.Face detections, stored by the constructor and
 * setter exactly as given.
 */
package com.ixnono.magicfilter.event;

import android.hardware.Camera;

public class FaceEvent {

    private Camera.Face[] faces;

    public FaceEvent(Camera.Face[] faces) {
        this.faces = faces;
    }

    public Camera.Face[] getFaces() {
        return faces;
    }

    public void setFaces(Camera.Face[] faces) {
        this.faces = faces;
    }
}
