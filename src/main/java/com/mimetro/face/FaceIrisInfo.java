/*
 * Holds per-eye landmark and iris point lists. Both eyes and all four lists start empty rather
 * than null, so callers can add points directly.
 */
package com.mimetro.face;

import com.mimetro.model.MimetroPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右眼的眼部关键点与虹膜点
 */
public class FaceIrisInfo {
    public EyeInfo leftEye = new EyeInfo();
    public EyeInfo rightEye = new EyeInfo();

    public static class EyeInfo {
        // 71 points around the eye
        public List<MimetroPoint> eyeLandmark = new ArrayList<>();
        // 5 points of the iris
        public List<MimetroPoint> eyeIris = new ArrayList<>();
    }
}
