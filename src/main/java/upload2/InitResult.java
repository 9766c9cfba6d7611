/*
 * Outcome of GenericUploader.init: a success flag, an error code and a message, defaulting to
 * false, 0 and null.
 */
package upload2;

import androidx.annotation.NonNull;

/**
 * Result of uploader initialization
 */
public class InitResult {
    public boolean success;
    public int errCode;
    public String errMsg;

    @NonNull
    @Override
    public String toString() {
        return "InitResult{" +
                "success=" + success +
                ", errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
