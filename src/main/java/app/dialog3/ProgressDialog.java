/*
 * Shows a non-cancelable dialog whose linear progress wheel reports each update to a listener,
 * which writes the percentage into a text view. When the rounded value reaches 100, that listener
 * dismisses the dialog and then calls the completion listener held in callback, if one is set.
 * Callers drive the wheel through setProgress with a value from 0 to 100. ProgressDialogBuilder
 * can replace the label text after construction.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import logging.LogWriter;
import com.dalveren.foody.driver.id.R;
import app.util3.ContextUtils;

public class ProgressDialog {
    public final Context context;
    public TextView progressText;
    public Dialog dialog;
    public ProgressWheel progressWheel;
    /**
     * Read at each progress update, so it can be assigned at any time before the wheel reaches
     * 100.
     */
    public ProgressCompleteListener callback;

    public ProgressDialog(Context context) {
        this.context = context;
        dialog = createDialog(context);
    }

    public void showDialog() {
        if (dialog == null || ContextUtils.isInvalid(context)) {
            return;
        }
        try {
            dialog.show();
            // The wheel is reset to zero at once and then sent toward 0.98. That rounds to 98, so
            // it never triggers the automatic close, and reaching 100 needs a later setProgress
            // call.
            progressWheel.setInstantProgress(0f);
            progressWheel.setProgress(0.98f);
        } catch (Exception e) {
            LogWriter.error(e, "show ProgressDialog error");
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

    public void setPosition(int x, int y) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = x;
        lp.y = y;
        win.setAttributes(lp);
    }

    public final Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progress_dialog);
        progressWheel = (ProgressWheel) dialog.findViewById(R.id.progressWheel);
        progressWheel.setLinearProgress(true);
        progressText = (TextView) dialog.findViewById(R.id.progressText);
        TextView txtUploading = (TextView) dialog.findViewById(R.id.progressLabel);
        // Appends an ellipsis to the label from the layout, so "Saving" becomes "Saving...". The
        // builder's content, if given, later overwrites this without the suffix.
        txtUploading.setText(String.format("%s...", txtUploading.getText()));
        ProgressWheel.ProgressCallback listener = new ProgressWheel.ProgressCallback() {
            @Override
            public void onProgressUpdate(float progress) {
                // Rounds the fraction to a whole percent: 0.994 gives 99 and keeps the dialog
                // open, while 0.996 gives 100 and closes it.
                int value = Math.round(progress * 100);
                String text = value + "%";
                progressText.setText(text);
                // close automatically once the wheel is full
                if (value == 100) {
                    // The completion callback still runs when dismissDialog skipped the dismiss
                    // because the context was invalid.
                    dismissDialog();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        };
        progressWheel.setCallback(listener);
        return dialog;
    }

    public interface ProgressCompleteListener {
        void onComplete();
    }

    public void show() {
        showDialog();
    }

    public void dismiss() {
        dismissDialog();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * progress is a percentage (0..100); the wheel takes a 0..1 fraction.
     */
    public void setProgress(int progress) {
        // For example, 50 becomes 0.5f.
        progressWheel.setProgress(progress / 100f);
    }

    /**
     * Sets the label only after the dialog is created, so a non-null content replaces both the
     * default label and its appended ellipsis. A null content keeps the default.
     */
    public static class ProgressDialogBuilder {
        private final Context context;
        private String content;

        public ProgressDialogBuilder(Context context) {
            this.context = context;
        }

        public ProgressDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ProgressDialog build() {
            ProgressDialog progressDialog = new ProgressDialog(context);
            if (content != null) {
                ((TextView) progressDialog.dialog.findViewById(R.id.progressLabel)).setText(content);
            }
            return progressDialog;
        }
    }


}
