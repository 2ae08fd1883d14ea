/*
 * Lets a caller move the transparent mask entry of a preview list.
 */
package com.alnovel.android.smoothcam.vlog.adapter;

public interface DetailedPreview {
    void changeTransparentMaskPosition(int transparentMaskPos);
}
