/*
 * Wraps a fixed loading layout in a dialog that is built once in the constructor and then shown or
 * hidden on demand. The dialog ignores outside touches and back presses, so it closes only through
 * dismissDialog. Both show and dismiss do nothing when ContextUtils reports the stored context
 * invalid.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;

import logging.LogWriter;
import com.dalveren.foody.driver.id.R;
import app.util3.ContextUtils;

public class LoadingDialog2 {
    public Context context;
    public Dialog dialog;

    public LoadingDialog2(Context context) {
        this.context = context;
        dialog = createDialog(context);
    }

    public void showDialog() {
        if (dialog == null || ContextUtils.isInvalid(context)) {
            return;
        }
        // Any exception from show is logged rather than thrown, so the caller never sees a failure
        // here.
        try {
            dialog.show();
        } catch (Exception e) {
            LogWriter.error(e, "showLoadingDialog error");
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

    public final Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loading_dialog);
        return dialog;
    }
}
