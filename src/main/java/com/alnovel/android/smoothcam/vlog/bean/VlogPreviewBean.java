/*
 * Holds what one vlog preview item shows: string resource ids for its title and description, a raw
 * video resource, whether playback starts once ready, a duration text and a cover drawable that no
 * constructor sets.
 */
package com.alnovel.android.smoothcam.vlog.bean;

import android.graphics.drawable.Drawable;

import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

public final class VlogPreviewBean {
	
    public @StringRes int titleId = -1;
    public @StringRes int descriptionId;

    public @RawRes
    int videoRawId;

    public boolean playWhenReady;
    public String duration;//时长

    public Drawable videoCover;

    public VlogPreviewBean(@StringRes int titleId, @RawRes int videoRawId, boolean playWhenReady) {
        this.titleId = titleId;
        this.videoRawId = videoRawId;
        this.playWhenReady = playWhenReady;
    }
    /**
     * Unlike the three-argument constructor, this one also sets descriptionId; with the other
     * constructor it stays 0.
     */
    public VlogPreviewBean(@StringRes int titleId, @StringRes int descriptionId, @RawRes int videoRawId,
                           boolean playWhenReady) {
        this.titleId = titleId;
        this.videoRawId = videoRawId;
        this.playWhenReady = playWhenReady;
        this.descriptionId=descriptionId;
    }

}
