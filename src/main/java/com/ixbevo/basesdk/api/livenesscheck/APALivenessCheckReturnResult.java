package com.ixbevo.basesdk.api.livenesscheck;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Result code of a liveness check (LivenessCheckOutput): 0 passed (the photos go along), 2 failed or left,
 * 3 the user chose to upload a photo by hand, 4 the device cannot run the check.
 */
@IntDef({
        APALivenessCheckReturnResult.SUCCESS,
        APALivenessCheckReturnResult.FAILED,
        APALivenessCheckReturnResult.CANCELLED,
        APALivenessCheckReturnResult.UPLOAD_MANUALLY,
        APALivenessCheckReturnResult.NOT_SUPPORTED
})
@Retention(RetentionPolicy.SOURCE)
public @interface APALivenessCheckReturnResult {
    int SUCCESS = 0;
    int FAILED = 1;
    int CANCELLED = 2;
    int UPLOAD_MANUALLY = 3;
    int NOT_SUPPORTED = 4;
}
