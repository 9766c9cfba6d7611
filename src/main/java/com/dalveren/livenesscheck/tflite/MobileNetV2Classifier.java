/*
 * Binds the generic classifier to a MobileNetV2 setup by returning its asset names and
 * normalization operators. The Classifier constructor calls the probability getter once, while
 * preprocessImage calls getInputNormalizer on every frame, so each classification builds a new
 * input operator.
 */
package com.dalveren.livenesscheck.tflite;

import android.content.Context;

import java.io.IOException;

import org.tensorflow.lite.support.common.TensorOperator;

import app.tflite.normalize.NormalizeOp;

public class MobileNetV2Classifier extends Classifier {
    public MobileNetV2Classifier(Context context, Device device, int numThreads) throws IOException {
        super(context, device, numThreads);
    }

    @Override
    public String getModelPath() {
        return "";
    }

    @Override
    public String getLabelPath() {
        return "labels_blur.txt";
    }

    @Override
    public TensorOperator getProbabilityNormalizer() {
        return new NormalizeOp(0.0F, 1.0F);
    }

    @Override
    public TensorOperator getInputNormalizer() {
        return new NormalizeOp(0.0F, 255.0F);
    }

}
