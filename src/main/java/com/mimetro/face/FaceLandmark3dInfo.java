/*
 * Holds one face's landmark point list, which stays null until assigned.
 */
package com.mimetro.face;

import com.mimetro.model.MimetroPoint;

import java.util.List;

public class FaceLandmark3dInfo {
    public List<MimetroPoint> landmarks;
}
