/*
 * Wraps a non-cancelable dialog holding an SSZMediaRingProgressView and a hint text filled from a
 * string resource, built once in the constructor. setProgress passes its integer straight to the
 * ring view, unlike ProgressDialog, which divides by 100. Nothing here closes the dialog when
 * progress completes, so callers must call dismissDialog.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.sz.mediasdk.widget.SSZMediaRingProgressView;

import logging.LogWriter;
import com.dalveren.foody.driver.id.R;
import tools.ResourceUtils;
import app.util3.ContextUtils;

public class RingProgressDialog {
    public Context context;
    public Dialog dialog;
    public SSZMediaRingProgressView ringProgressView;

    public RingProgressDialog(Context context) {
        this.context = context;
        dialog = createDialog(context);
    }

    public void showDialog() {
        if (dialog == null || ContextUtils.isInvalid(context)) {
            return;
        }
        // Exceptions from show are logged and swallowed.
        try {
            dialog.show();
        } catch (Exception e) {
            LogWriter.error(e, "show SSZMediaProgressDialog error");
        }
    }

    public void dismissDialog() {
        if (ContextUtils.isInvalid(context)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false instead of failing when no dialog exists.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public final Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ring_progress_dialog);
        ringProgressView = dialog.findViewById(R.id.ringProgressView);
        RobotoTextView tvHintShare = dialog.findViewById(R.id.hintText);
        tvHintShare.setText(ResourceUtils.getString(R.string.hintShare));
        return dialog;
    }

    /**
     * The value goes to the ring view unscaled.
     */
    public void setProgress(int progress) {
        ringProgressView.setProgress(progress);
    }
}
