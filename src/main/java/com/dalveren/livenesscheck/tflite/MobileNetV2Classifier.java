package com.dalveren.livenesscheck.tflite;

import android.content.Context;

import java.io.IOException;

import common.Operator;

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
    public Operator getProbabilityNormalizer() {
        return new NormalizeOp(0.0F, 1.0F);
    }

    @Override
    public Operator getInputNormalizer() {
        return new NormalizeOp(0.0F, 255.0F);
    }

}
