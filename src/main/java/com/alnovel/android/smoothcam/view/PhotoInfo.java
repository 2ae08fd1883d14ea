/*
 * Holds one image's geometry for a transition: start and target bounds, start and target clip
 * rectangles, start centre, scale and scale type. The rects and point are copied by value with
 * set, so later changes to the caller's objects leave it unchanged.
 */
package com.alnovel.android.smoothcam.view;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView.ScaleType;

/**
 *  Single photo information
 */
public class PhotoInfo {
	RectF initialRect = new RectF();

	RectF targetRect = new RectF();

	RectF initialClipRect = new RectF();

	RectF targetClipRect = new RectF();

	PointF initialCenter = new PointF();

	ScaleType scaleType;

	float scale;

	public PhotoInfo(RectF imageRect, RectF rect, RectF clipRect,
			RectF targetClipRect, PointF centerPoint, float oldZoom,
			float scale, ScaleType type) {
		initialRect.set(imageRect);
		targetRect.set(rect);
		initialClipRect.set(clipRect);
		scaleType = type;
		this.scale = scale;
		this.targetClipRect.set(targetClipRect);
		initialCenter.set(centerPoint);
	}
}
