package app.tflite.normalize;

import androidx.annotation.NonNull;

import org.tensorflow.lite.support.common.internal.SupportPreconditions;
import org.tensorflow.lite.support.common.TensorOperator;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

import org.tensorflow.lite.DataType;

/**
 * Normalizes a {@link TensorBuffer}.
 *
 * <p>Mean and stddev are required in this Op, as the normalization decision is made by the Op, based
 * on the mean and stddev values that user passes in.
 *
 * <p>Here is an example of when to normalize the data with mean and stddev directly.
 *
 * <p>In some cases, users want to {@code Normalize} the image data, no matter what type of inputs
 * the model accepts. For example, suppose we have the following: * data type of the model inputs is
 * float32 raw input image data ranges in {@code [0, 255]}.
 *
 * <p>Instead of checking the model input data type and doing Normalization conditionally, users just
 * put this Op to preprocess input images. In this case, the {@code mean} is {@code 0} and the
 * {@code stddev} is {@code 255}.
 *
 * <p>The output tensor is in the same shape as the input.
 */
public class NormalizeOp implements TensorOperator {

    public final float[] means;
    public final float[] stddevs;
    public final int channelCount;
    public final boolean identity;

    /**
     * Initializes NormalizeOp. When called, the operation normalizes each value as
     * {@code (value - mean) / stddev}.
     */
    public NormalizeOp(float mean, float stddev) {
        // A zero mean with zero or infinite stddev becomes the identity, for inputs that need no
        // scaling.
        if (mean == 0.0f && (stddev == 0.0f || Float.isInfinite(stddev))) {
            stddev = 1.0f;
        }
        SupportPreconditions.checkArgument(stddev != 0.0f, "Stddev cannot be zero.");

        // With mean 0 and stddev 1, apply returns the input buffer itself without copying.
        this.identity = (mean == 0.0f) && (stddev == 1.0f);

        means = new float[]{mean};
        stddevs = new float[]{stddev};
        channelCount = 1;
    }

    @NonNull
    @Override
    public TensorBuffer apply(@NonNull TensorBuffer inputBuffer) {
        if (identity) {
            return inputBuffer;
        }

        int[] shape = inputBuffer.getShape();
        // Multi-channel means must match the size of the last axis; a single mean applies to every
        // value.
        SupportPreconditions.checkArgument(
                (channelCount == 1 || (shape.length != 0 && shape[shape.length - 1] == channelCount)),
                "Number of means (stddevs) is not same with number of channels (size of last axis).");

        float[] values = inputBuffer.getFloatArray();
        // Means cycle per element along the flattened array, so with 3 channels the values 0,1,2,3
        // use channels 0,1,2,0. For example, mean 0 and stddev 255 map 255 to 1.0.
        for (int indexForChannel = 0, j = 0; j < values.length; j++) {
            values[j] = (values[j] - means[indexForChannel]) / stddevs[indexForChannel];
            indexForChannel = (indexForChannel + 1) % channelCount;
        }

        TensorBuffer output;
        // The output is always FLOAT32 and keeps the input's dynamic or fixed sizing.
        if (inputBuffer.isDynamic()) {
            output = TensorBuffer.createDynamic(DataType.FLOAT32);
        } else {
            output = TensorBuffer.createFixedSize(shape, DataType.FLOAT32);
        }
        output.loadArray(values, shape);
        return output;
    }
}
