package com.alnovel.android.smoothcam.standin;

import com.alnovel.objecttracking.DetectorStandIn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * TensorFlow Lite's native library is built for Android only: the interpreter's native wrapper
 * runs the plain detector of stubs/ (DetectorStandIn) instead of the model, which it doesn't
 * read. Only what TensorFlowLiteObjectDetector calls: building it from a buffer and running it.
 */
@Implements(className = "org.tensorflow.lite.NativeInterpreterWrapper")
public class ShadowNativeInterpreterWrapper {

    @Implementation
    protected void __constructor__(ByteBuffer buffer, @ClassName("org.tensorflow.lite.InterpreterImpl$Options") Object options) {
        // the wrapper's own check, made before the native library would read the model
        if (!(buffer instanceof MappedByteBuffer || buffer != null && buffer.isDirect() && buffer.order() == ByteOrder.nativeOrder())) {
            throw new IllegalArgumentException("The model must be a MappedByteBuffer or a direct ByteBuffer in native order");
        }
    }

    @Implementation
    protected void run(Object[] inputs, Map<Integer, Object> outputs) {
        DetectorStandIn.run((ByteBuffer) inputs[0], outputs);
    }
}
