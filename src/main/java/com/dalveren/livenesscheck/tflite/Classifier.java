/*
 * Wraps a TensorFlow Lite image classifier. The constructor maps the model file, builds an
 * Interpreter (with an NNAPI delegate when asked) and loads the labels. It then reads the input
 * size from the model's first input tensor and allocates a fixed-size buffer shaped like its first
 * output. classify loads a bitmap into the shared input image, resizes and normalizes it in
 * preprocessImage, runs the interpreter into outputBuffer, then applies the probability normalizer
 * and pairs each value with a label. Subclasses supply the paths and normalizers, create picks the
 * subclass, and close frees native resources, after which classify cannot run because interpreter
 * is null.
 */
package com.dalveren.livenesscheck.tflite;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalveren.livenesscheck.tflitesupport.image.ops.ResizeOp;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.support.common.FileUtil;
import org.tensorflow.lite.support.common.TensorProcessor;
import org.tensorflow.lite.support.common.TensorOperator;

import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;

import org.tensorflow.lite.support.label.TensorLabel;

import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.nnapi.NnApiDelegate;

public abstract class Classifier {

    public enum Model {
        MOBILENET_V2
    }

    public enum Device {
        CPU,
        NNAPI
    }

    public MappedByteBuffer modelBuffer;
    public Interpreter interpreter;
    public TensorImage inputBuffer;
    public final TensorBuffer outputBuffer;
    public final int inputWidth;
    public final int inputHeight;
    public List<String> labels;
    public final TensorProcessor outputProcessor;
    public NnApiDelegate nnApiDelegate = null;

    public abstract String getModelPath();
    public abstract String getLabelPath();
    public abstract TensorOperator getInputNormalizer();
    public abstract TensorOperator getProbabilityNormalizer();

    /**
     * A null model fails the equality test and reaches the else branch, so it throws
     * UnsupportedOperationException rather than a NullPointerException.
     */
    public static Classifier create(Context context, Model model, Device device, int numThreads) throws IOException {
        if (model == Model.MOBILENET_V2) {
            return new MobileNetV2Classifier(context, device, numThreads);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The abstract getters run here, before any subclass constructor body, so their results must
     * not depend on subclass instance fields.
     */
    public Classifier(Context context, Device device, int numThreads) throws IOException {
        modelBuffer = FileUtil.loadMappedFile(context, getModelPath());
        Interpreter.Options options = new Interpreter.Options();
        // Only NNAPI changes the options; CPU matches no case and keeps the default interpreter
        // settings, while a null device throws NullPointerException from the switch.
        switch (device) {
            case NNAPI:
                // The delegate is held in a field so close can free it after the interpreter that
                // uses it.
                nnApiDelegate = new NnApiDelegate();
                options.addDelegate(nnApiDelegate);
                break;
        }

        options.setNumThreads(numThreads);
        interpreter = new Interpreter(modelBuffer, options);
        labels = FileUtil.loadLabels(context, getLabelPath());

        // The shape is read as [batch, height, width, channels], so a shape of [1, 224, 224, 3]
        // gives inputHeight 224 and inputWidth 224.
        int[] inputShape = interpreter.getInputTensor(0).shape();
        inputHeight = inputShape[1];
        inputWidth = inputShape[2];

        DataType inputDataType = interpreter.getInputTensor(0).dataType();
        DataType outputDataType = interpreter.getOutputTensor(0).dataType();
        int[] outputShape = interpreter.getOutputTensor(0).shape();

        inputBuffer = new TensorImage(inputDataType);
        // One output buffer is allocated here and refilled by every classify call.
        outputBuffer = TensorBuffer.createFixedSize(outputShape, outputDataType);
        outputProcessor = new TensorProcessor.Builder()
                .add(getProbabilityNormalizer())
                .build();
    }

    /**
     * The null checks and resets make a second call do nothing.
     */
    public void close() {
        if (interpreter != null) {
            interpreter.close();
            interpreter = null;
        }
        if (nnApiDelegate != null) {
            nnApiDelegate.close();
            nnApiDelegate = null;
        }
        modelBuffer = null;
    }

    /**
     * Builds a new processor on every call, asking the subclass for a fresh input normalizer each
     * time.
     */
    public final TensorImage preprocessImage(Bitmap bitmap, int sensorOrientation) {
        inputBuffer.load(bitmap);
        ImageProcessor processor = new ImageProcessor.Builder()
                .add(new ResizeOp(224, 224, ResizeOp.ResizeMethod.NEAREST_NEIGHBOR))
                .add(getInputNormalizer())
                .build();
        return processor.process(inputBuffer);
    }

    public Map<String, Float> classify(Bitmap bitmap, int sensorOrientation) {
        inputBuffer = preprocessImage(bitmap, sensorOrientation);

        // Rewinding sets the output buffer's position to zero so each run writes from the start.
        interpreter.run(inputBuffer.getBuffer(), ((Buffer) outputBuffer.getBuffer()).rewind());
        // Labels are paired with output values in order, so labels [a, b] with outputs [0.2, 0.8]
        // give {a=0.2, b=0.8}.
        return new TensorLabel(labels, outputProcessor.process(outputBuffer)).getMapWithFloatValue();
    }
}
