/*
 * Forwards a liveness check request to the singleton manager's startLivenessCheck and maps its
 * result onto the caller's callback. A result code of 0 passes the list of success images to
 * onSuccess. Any other code goes to onFailed with that code and an empty message. When no callback
 * is given, the check still starts but its outcome is dropped.
 */
package app.liveness;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.addons.ssplivenesschecksdk.proto.LivenessCheckResponse;
import com.dalveren.addons.ssplivenesschecksdk.proto.LivenessCheckSkipConfig;
import com.dalveren.dalnezo.ShopeePayManager;
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback;
import com.ixbevo.basesdk.api.livenesscheck.LivenessCheckOutput;

import java.util.List;

import liveness.LivenessCheckCallback;

public class LivenessCheckImpl implements LivenessCheckCallback {
    @Override
    public void startLivenessCheck2(
            Activity activity,
            @NonNull LivenessCheckSkipConfig livenessCheckSkipConfig,
            @Nullable LivenessCheckResponse.Callback<List<String>> callback) {
        ShopeePayManager.get()
                .startLivenessCheck(
                        activity,
                        livenessCheckSkipConfig,
                        new ILivenessCheckResultCallback() {
                            @Override
                            public void onResult(LivenessCheckOutput output) {
                                // The signature allows a null callback. The check still runs, but
                                // its result is discarded here.
                                if (callback == null) {
                                    return;
                                }
                                int result = output.getResultCode();
                                // Only code 0 counts as success. For example, output code 3
                                // reaches callback.onFailed(3, "").
                                if (result == 0) {
                                    List<String> successImages = output.getSuccessLCImages();
                                    callback.onSuccess(successImages);
                                } else {
                                    // No message text is taken from the output, so the failure
                                    // text is always empty.
                                    callback.onFailed(result, "");
                                }
                            }
                        });
    }
}
