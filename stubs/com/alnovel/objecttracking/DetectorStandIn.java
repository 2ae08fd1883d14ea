/*
 * Stand-in for the TensorFlow Lite interpreter's native part running the app's model.tflite (a
 * head / upper-body detector that is not rebuilt here; TensorFlow Lite's native library is built
 * for Android only). It finds one object in the RGB input picture by plain means (the box of the
 * pixels that differ clearly from the border colour, PlainVision) and fills the outputs in the
 * layout TensorFlowLiteObjectDetector reads: 0 scores [1][10], 1 boxes [1][10][4] as top, left,
 * bottom and right fractions, 2 the count [1], 3 classes [1][10]. The object is class 0 (head),
 * scored by the share of its box that the differing pixels fill.
 */
package com.alnovel.objecttracking;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

public final class DetectorStandIn {
    private DetectorStandIn() {
    }

    /**
     * @param input a square RGB picture, 3 bytes a pixel, read from index 0 whatever its position
     */
    public static void run(ByteBuffer input, Map<Integer, Object> outputs) {
        float[][] scores = (float[][]) outputs.get(0);
        float[][][] boxes = (float[][][]) outputs.get(1);
        float[] count = (float[]) outputs.get(2);
        float[][] classes = (float[][]) outputs.get(3);
        Arrays.fill(scores[0], 0f);
        Arrays.fill(classes[0], 0f);
        for (float[] box : boxes[0]) Arrays.fill(box, 0f);
        count[0] = 0;

        int side = (int) Math.sqrt(input.capacity() / 3);
        int[] pixels = new int[side * side];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (input.get(3 * i) & 0xFF) << 16 | (input.get(3 * i + 1) & 0xFF) << 8 | input.get(3 * i + 2) & 0xFF;
        }
        int[] found = PlainVision.findObject(pixels, side, side);
        if (found == null) return;
        float[] box = boxes[0][0];
        box[0] = (float) found[1] / side;
        box[1] = (float) found[0] / side;
        box[2] = (float) found[3] / side;
        box[3] = (float) found[2] / side;
        scores[0][0] = (float) found[4] / ((found[2] - found[0]) * (found[3] - found[1]));
        classes[0][0] = TensorFlowLiteObjectDetector.LABEL_HEAD;
        count[0] = 1;
    }
}
