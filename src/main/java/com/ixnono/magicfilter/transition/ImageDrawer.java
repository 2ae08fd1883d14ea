package com.ixnono.magicfilter.transition;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Shows one picture for three seconds. It keeps the bitmap, so that it can upload the texture
 * again on the thread that draws (a texture made where no GL context was current is 0) and after
 * release.
 */
public class ImageDrawer extends QuadDrawer {
    private static final long DURATION = 3 * ONE_BILLION;

    private final Bitmap bitmap;
    private int textureId;

    public ImageDrawer(Bitmap bitmap, int textureId) {
        this.bitmap = bitmap;
        this.textureId = textureId;
    }

    @Override
    public void draw(int orientation, boolean encoder) {
        if (textureId <= 0 || !GLES20.glIsTexture(textureId)) {
            // -1 when the bitmap was recycled: nothing to draw
            textureId = TextureHelper.loadTextureByBitmap(bitmap);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (textureId > 0) {
            drawTexture(textureId, encoder, 0, 1, 0, 0, 1);
        }
    }

    @Override
    public long getDurationAsNano() {
        return DURATION;
    }

    @Override
    public void release() {
        super.release();
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
