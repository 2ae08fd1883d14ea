package com.ixnono.magicfilter.transition;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Goes from one picture to the next in one second, the way its TransitionType says. It owns the
 * two textures it is given and deletes them on release.
 */
public class TransitionDrawer extends QuadDrawer {
    private static final long DURATION = ONE_BILLION;

    public enum TransitionType {
        /** The picture turns a quarter clockwise away while the next one turns in. */
        CLOCKWISE_ROTATION,
        /** The same, anticlockwise. */
        ANTICLOCKWISE_ROTATION,
        /** The picture grows and fades, showing the next one. */
        ZOOM_IN,
        /** The next picture pushes the picture out (sideways in portrait, upwards in landscape). */
        PUSH_AWAY
    }

    private final TransitionType type;
    private int preTextureId;
    private int nextTextureId;

    /**
     * @param context not needed: the shaders are built in
     */
    public TransitionDrawer(Context context, TransitionType type, int preTextureId, int nextTextureId) {
        this.type = type;
        this.preTextureId = preTextureId;
        this.nextTextureId = nextTextureId;
    }

    @Override
    public void draw(int orientation, boolean encoder) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        float p = progress;
        switch (type) {
            case CLOCKWISE_ROTATION:
            case ANTICLOCKWISE_ROTATION:
                // GL turns anticlockwise for positive angles
                float turn = type == TransitionType.CLOCKWISE_ROTATION ? -90 : 90;
                drawTexture(preTextureId, encoder, turn * p, 1, 0, 0, 1 - p);
                drawTexture(nextTextureId, encoder, -turn * (1 - p), 1, 0, 0, p);
                break;
            case ZOOM_IN:
                drawTexture(nextTextureId, encoder, 0, 1, 0, 0, 1);
                drawTexture(preTextureId, encoder, 0, 1 + p, 0, 0, 1 - p);
                break;
            case PUSH_AWAY:
                boolean portrait = orientation == 0;
                float distance = portrait ? worldWidth : worldHeight;
                drawTexture(preTextureId, encoder, 0, 1, portrait ? -distance * p : 0, portrait ? 0 : distance * p, 1);
                drawTexture(nextTextureId, encoder, 0, 1,
                        portrait ? distance * (1 - p) : 0, portrait ? 0 : -distance * (1 - p), 1);
                break;
        }
    }

    @Override
    public long getDurationAsNano() {
        return DURATION;
    }

    @Override
    public void release() {
        super.release();
        GLES20.glDeleteTextures(2, new int[]{preTextureId, nextTextureId}, 0);
        preTextureId = 0;
        nextTextureId = 0;
    }
}
