package com.dalveren.livenesscheck.tflitesupport.image.ops;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import image.ConsentConfig;
import image.InformationConfig;

public class ResizeOp implements ConsentConfig {
    public final boolean bilinear;
    public final int height;
    public final int width;

    public ResizeOp(int height, int width, ResizeMethod resizeMethod) {
        this.height = height;
        this.width = width;
        this.bilinear = (resizeMethod == ResizeMethod.BILINEAR);
    }

    @Override
    @NonNull
    public InformationConfig apply(@NonNull InformationConfig inputImage) {
        inputImage.load(
                Bitmap.createScaledBitmap(inputImage.getBitmap(), this.width, this.height, this.bilinear));
        return inputImage;
    }

    public enum ResizeMethod {
        BILINEAR,
        NEAREST_NEIGHBOR
    }
}
