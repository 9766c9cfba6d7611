/*
 * Rescales a TensorImage's bitmap to a fixed width and height, whatever the input size, using
 * Bitmap.createScaledBitmap with filtering enabled only for BILINEAR. The output-size getters
 * ignore their arguments, and inverseTransform maps a point in resized coordinates back to the
 * source image.
 */
package com.dalveren.livenesscheck.tflitesupport.image.ops;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import org.tensorflow.lite.support.image.ImageOperator;
import org.tensorflow.lite.support.image.TensorImage;

public class ResizeOp implements ImageOperator {
    public final boolean bilinear;
    public final int height;
    public final int width;

    public ResizeOp(int height, int width, ResizeMethod resizeMethod) {
        this.height = height;
        this.width = width;
        // Any other method, including NEAREST_NEIGHBOR or null, gives false and therefore
        // unfiltered scaling.
        this.bilinear = (resizeMethod == ResizeMethod.BILINEAR);
    }

    @Override
    @NonNull
    public TensorImage apply(@NonNull TensorImage inputImage) {
        // Replaces the image content in place and returns the same TensorImage object.
        inputImage.load(
                Bitmap.createScaledBitmap(inputImage.getBitmap(), this.width, this.height, this.bilinear));
        return inputImage;
    }

    @Override
    public int getOutputImageHeight(int inputImageHeight, int inputImageWidth) {
        return height;
    }

    @Override
    public int getOutputImageWidth(int inputImageHeight, int inputImageWidth) {
        return width;
    }

    @Override
    @NonNull
    public PointF inverseTransform(@NonNull PointF point, int inputImageHeight, int inputImageWidth) {
        // Scales by the input-to-output ratio, so with width 224, an input width of 448 and x =
        // 100, the result is 100 * 448 / 224 = 200.
        return new PointF(point.x * inputImageWidth / width, point.y * inputImageHeight / height);
    }

    public enum ResizeMethod {
        BILINEAR,
        NEAREST_NEIGHBOR
    }
}
