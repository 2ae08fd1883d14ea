/*
 * Runs a TensorFlow Lite detection model on OpenCV frames: the constructor maps the model from the
 * app assets into an interpreter with a GPU delegate and reads one label per line, and
 * recognizeImage resizes each frame to a square input, runs the model and keeps each detection
 * scoring above 0.5, scaled back to the frame's size, optionally drawing it on the frame.
 * getResult and getResultNumSpecific read that shared list, which every recognizeImage call clears
 * and refills.
 */
package com.alnovel.objecttracking;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

public class TensorFlowLiteObjectDetector {
    /**
     * Side length in pixels of the square model input; input buffers hold INPUT_SIZE*INPUT_SIZE*3
     * bytes.
     */
    private int INPUT_SIZE;
    private int PIXEL_SIZE = 3;
    private int IMAGE_MEAN = 0;
    private float IMAGE_STD = 255.0f;
    private GpuDelegate gpuDelegate;
    /**
     * Size of the last frame passed to recognizeImage, used to scale the model's fractional box
     * coordinates back to frame pixels.
     */
    private int height = 0;
    private int width = 0;
    private List<ObjectInfo> results;
    private Interpreter interpreter;
    private List<String> labelList;
    /**
     * Label indices that callers can pass to getResultNumSpecific.
     */
    public static final int LABEL_HEAD = 0;
    public static final int LABEL_UPPER = 1;

    TensorFlowLiteObjectDetector(AssetManager assetManager, String modelPath, String labelPath, int inputSize) throws IOException {
        INPUT_SIZE = inputSize;
        results = new ArrayList<>();
        Interpreter.Options options = new Interpreter.Options();
        gpuDelegate = new GpuDelegate();
        options.addDelegate(gpuDelegate);
        options.setNumThreads(1);
        options.setUseXNNPACK(false);
        interpreter = new Interpreter(loadModelFile(assetManager, modelPath), options);
        labelList = loadLabelList(assetManager, labelPath);
    }

    private ByteBuffer convertBitmapToByteBuffer(Bitmap bitmap) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(1 * INPUT_SIZE * INPUT_SIZE * PIXEL_SIZE);
        byteBuffer.order(ByteOrder.nativeOrder());
        int[] intValues = new int[INPUT_SIZE * INPUT_SIZE];
        // Expects a bitmap of exactly INPUT_SIZE by INPUT_SIZE, since the array is sized for that;
        // each int packs one pixel as ARGB.
        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int pixel = 0;

        for(int i = 0; i < INPUT_SIZE; ++i) {
            for(int j = 0; j < INPUT_SIZE; ++j) {
                final int val = intValues[pixel++];
                // 依次写入R、G、B三个通道
                byteBuffer.put((byte) ((val >> 16) & 0xFF));
                byteBuffer.put((byte) ((val >> 8) & 0xFF));
                byteBuffer.put((byte) (val & 0xFF));
            }
        }

        return byteBuffer;
    }

    private List<String> loadLabelList(AssetManager assetManager, String labelPath) throws IOException {
        List<String> labelList = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(labelPath)));
        String line;
        // Each line becomes one label, so class index n maps to line n counting from zero, and
        // blank lines still take an index.
        while((line = reader.readLine()) != null){
            labelList.add(line);
        }
        reader.close();
        return labelList;
    }

    private ByteBuffer loadModelFile(AssetManager assetManager, String modelPath) throws IOException{
        AssetFileDescriptor assetFileDescriptor = assetManager.openFd(modelPath);
        FileInputStream inputStream = new FileInputStream(assetFileDescriptor.getFileDescriptor());
        FileChannel fileChannel = inputStream.getChannel();
        long startOffset = assetFileDescriptor.getStartOffset();
        long declaredLength = assetFileDescriptor.getDeclaredLength();
        try {
            // A mapping does not depend on the channel that made it, so closing the stream and
            // descriptor below leaves the buffer usable by the interpreter.
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        } finally {
            inputStream.close();
            assetFileDescriptor.close();
        }
    }

    public class ObjectInfo {
        public Rect box;
        public float score = 0.0f;
        public int label = 0;
        public ObjectInfo(Rect box, float score, int label){
            this.box = box;
            this.score = score;
            this.label = label;
        }
    }

    public List<ObjectInfo> getResult(){
        return results;
    }

    public int getResultNumSpecific(int labelType){
        int count = 0;
        for (ObjectInfo info: results){
            if(info.label == labelType){
                count += 1;
            }
        }
        return count;
    }

    public Mat recognizeImage(Mat mat_image, boolean drawbox){
        Mat mat_orir= new Mat();
        // The model sees only the resized copy; mat_image stays at full size so boxes can be drawn
        // on it.
        Imgproc.resize(mat_image, mat_orir, new Size(INPUT_SIZE, INPUT_SIZE));
        width = mat_image.width();
        height = mat_image.height();

        ByteBuffer inputBuffer = ByteBuffer.allocateDirect(INPUT_SIZE * INPUT_SIZE * PIXEL_SIZE);
        inputBuffer.order(ByteOrder.nativeOrder());

        // The copy assumes an 8-bit, three-channel Mat; with another type the bytes no longer line
        // up as three per pixel.
        byte[] byteframe = new byte[INPUT_SIZE * INPUT_SIZE * 3];
        mat_orir.get(0,0, byteframe);
        mat_orir.release();
        inputBuffer.put(byteframe);


        Object[] inputArray = {inputBuffer};


        // Output tensors are keyed by index: 0 holds ten scores, 1 ten boxes of four values, 2 a
        // single value not read here, and 3 ten class indices.
        Map<Integer, Object> map1 = new TreeMap<>();
        float []  score0 = new float[1];
        float [][] score1 = new float[1][10];
        float[][] score2 = new float [1][10];
        float[][][] score3 = new float [1][10][4];
        map1.put(0, score1);
        map1.put(1, score3);
        map1.put(2, score0);
        map1.put(3, score2);


        interpreter.runForMultipleInputsOutputs(inputArray, map1);

        Object value1 = map1.get(1);
        Object value2 = map1.get(3);
        Object value3 = map1.get(0);
        Object value4 = map1.get(2);

        results.clear();

        for (int i = 0; i < 10; i++) {
            float labelIndex = (float) Array.get(Array.get(value2,0), i);
            float probability = (float) Array.get(Array.get(value3,0), i);
            // Only ten slots are read, and a detection is kept only when its score is above 0.5.
            if(probability>0.50){
                Object financialObject = Array.get(Array.get(value1,0), i);
                // Box values come as top, left, bottom, right fractions; for example top 0.25 on a
                // 480-pixel-high frame gives 120.
                float top = (float) Array.get(financialObject, 0) * height;
                float left = (float) Array.get(financialObject, 1) * width;
                float bottom = (float) Array.get(financialObject, 2) * height;
                float right = (float) Array.get(financialObject, 3) * width;

                Rect rect = new Rect((int)left, (int)top, (int)right, (int)bottom);

                results.add(new ObjectInfo(rect, probability, (int)labelIndex));

                if(drawbox){
                    Imgproc.rectangle(mat_image, new Point(left,top), new Point(right,bottom), new Scalar(0,255,0,255) , 10);
                    // The class index must be below the number of label lines, or this lookup
                    // throws.
                    Imgproc.putText(mat_image, labelList.get((int)labelIndex)+" "+probability, new Point(left,top), 3, 1, new Scalar(255, 0, 0, 255), 2);
                }

            }
        }

        return mat_image;
    }

}
