package utils.video.gpufilter.helper;

/**
 * The colour filters of the video editor, each given as a saturation (0 grey, 1 as filmed) and a
 * gain for red, green and blue, which the preview applies to each pixel.
 */
public enum MagicFilterType {
    NONE(1f, 1f, 1f, 1f),
    ANTIQUE(0f, 1.1f, 0.95f, 0.7f),
    BRANNAN(1.2f, 1.1f, 1f, 0.85f),
    COOL(1f, 0.9f, 1f, 1.2f),
    FREUD(0.6f, 1f, 0.95f, 0.9f),
    HUDSON(1f, 0.95f, 1.05f, 1.15f),
    INKWELL(0f, 1f, 1f, 1f),
    N1977(0.9f, 1.1f, 0.95f, 1f),
    NASHVILLE(0.9f, 1.15f, 1f, 0.85f);

    public final float saturation, red, green, blue;

    MagicFilterType(float saturation, float red, float green, float blue) {
        this.saturation = saturation;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
