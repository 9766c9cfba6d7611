/*
 * Builds a full-width sheet anchored to the bottom of the screen with three text options. Each
 * option forwards its click, together with the dialog, to the ShareListener given to setListener.
 * Unlike the other dialogs here, this one keeps no context, so showDialog and dismissDialog each
 * take one per call for the ContextUtils check. Tapping outside or pressing back cancels the
 * sheet. Option clicks do not close it, but the listener receives the dialog and can close it.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import logging.LogWriter;
import com.dalveren.foody.driver.id.R;
import tools.ResourceUtils;
import app.util3.ContextUtils;

public class ShareDialog implements View.OnClickListener {

    public Dialog dialog;
    public ShareListener listener;

    public ShareDialog(Context context) {
        dialog = createDialog(context);
    }

    public void showDialog(Context context) {
        if (dialog == null || ContextUtils.isInvalid(context)) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            LogWriter.error(e, "showLoadingDialog error");
        }
    }

    public void dismissDialog(Context context) {
        if (ContextUtils.isInvalid(context)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final Dialog createDialog(Context context) {
        // Captured by the click handlers below, which hand this same dialog to the listener.
        final Dialog dialog = new Dialog(context, R.style.bottomDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.share_dialog);
        Window window = dialog.getWindow();
        // When getWindow returns null, the size, gravity and animation setup is skipped and the
        // layout's defaults apply.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is set to the screen width from ResourceUtils and the gravity to the
            // bottom edge, so the sheet spans the foot of the screen.
            lp.width = ResourceUtils.getScreenWidth();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.bottomDialogAnimation);
        }

        TextView textPrimary = (TextView) dialog.findViewById(R.id.textPrimary);
        textPrimary.setText(ResourceUtils.getString(R.string.primaryText));
        textPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after construction
                // still receives clicks. Clicks made before any listener is set are ignored.
                if (listener != null) {
                    listener.onPrimaryClick(dialog);
                }
            }
        });
        TextView textSecondary = (TextView) dialog.findViewById(R.id.textSecondary);
        textSecondary.setText(ResourceUtils.getString(R.string.secondaryText));
        textSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSecondaryClick(dialog);
                }
            }
        });
        TextView textOption = (TextView) dialog.findViewById(R.id.textOption);
        textOption.setText(ResourceUtils.getString(R.string.optionText));
        textOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // This option always reports isSystem as false.
                    listener.onOptionClick(dialog, false);
                }
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View v) {

    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onPrimaryClick(Dialog dialog);

        void onSecondaryClick(Dialog dialog);

        void onOptionClick(Dialog dialog, boolean isSystem);
    }
}
