package com.ixnono.magicfilter.transition;

/**
 * One part of TransitionVideoRender's timeline: a picture or a transition between two, drawn with
 * OpenGL ES 2 on the thread whose GL context is current, at a progress from 0 to 1 through its
 * duration.
 */
public interface IDrawer {

    /** Nanoseconds in a second. */
    long ONE_BILLION = 1000000000L;

    /** Size of the pictures, in pixels. */
    void setVideoSize(int width, int height);

    /** Size of the surface drawn on, in pixels. */
    void setWorldSize(int width, int height);

    void setProgress(float progress);

    /**
     * Draws a whole frame.
     *
     * @param orientation 0 portrait, else landscape
     * @param encoder     for the encoder, whose frames have the pictures' size: the picture fills
     *                    the frame; else it is fitted into the surface
     */
    void draw(int orientation, boolean encoder);

    long getDurationAsNano();

    /** Frees the GL objects; a later draw makes again those it can. */
    void release();
}
