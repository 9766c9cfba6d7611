package util;

import android.app.Activity;
import android.view.View;

import com.dalveren.dalnezo.livenesscheck.bean.LivenessCtrlInfo;
import com.dalveren.foody.driver.id.R;
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckSkipConfig;

import app.liveness4.LivenessPopup;

/**
 * The liveness check's popups. Each offers a way on (close, retry) and uploading a photo by hand
 * instead of the check.
 */
public final class PopupUtil {

    private PopupUtil() {
    }

    /** The check could not run (no model, no camera permission): close it, or upload by hand. */
    public static LivenessPopup createConfirmPopup(Activity activity, APALivenessCheckSkipConfig skipConfig,
                                                   View.OnClickListener onClose, View.OnClickListener onUploadManually) {
        return new LivenessPopup(activity, activity.getString(R.string.liveness_popup_unavailable_title),
                activity.getString(R.string.liveness_popup_unavailable_content),
                activity.getString(R.string.liveness_popup_close), onClose,
                activity.getString(R.string.liveness_popup_upload_manually), onUploadManually);
    }

    /** A request of the check failed: close it, or upload by hand. */
    public static LivenessPopup systemError(Activity activity, APALivenessCheckSkipConfig skipConfig,
                                            View.OnClickListener onClose, View.OnClickListener onUploadManually) {
        return new LivenessPopup(activity, activity.getString(R.string.liveness_popup_error_title),
                activity.getString(R.string.liveness_popup_error_content),
                activity.getString(R.string.liveness_popup_close), onClose,
                activity.getString(R.string.liveness_popup_upload_manually), onUploadManually);
    }

    /** The check is locked for the control info's seconds: close it, or upload by hand. */
    public static LivenessPopup countdownPopup(Activity activity, LivenessCtrlInfo ctrlInfo, APALivenessCheckSkipConfig skipConfig,
                                               View.OnClickListener onClose, View.OnClickListener onUploadManually) {
        String content = activity.getString(R.string.liveness_popup_countdown, ctrlInfo.getContent(), ctrlInfo.getLeftSeconds());
        return new LivenessPopup(activity, ctrlInfo.getTitle(), content,
                activity.getString(R.string.liveness_popup_close), onClose,
                activity.getString(R.string.liveness_popup_upload_manually), onUploadManually);
    }

    /** The check failed and may be tried again: retry, or upload by hand. */
    public static LivenessPopup retryPopup(Activity activity, LivenessCtrlInfo ctrlInfo, APALivenessCheckSkipConfig skipConfig,
                                           View.OnClickListener onRetry, View.OnClickListener onUploadManually) {
        return new LivenessPopup(activity, ctrlInfo.getTitle(), ctrlInfo.getContent(),
                activity.getString(R.string.liveness_popup_retry), onRetry,
                activity.getString(R.string.liveness_popup_upload_manually), onUploadManually);
    }
}
