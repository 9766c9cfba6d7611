package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import logging.LogWriter;
import res.LayoutRes;
import res.StringRes2;
import res.StyleRes;
import res.ViewIdRes;
import resutil.ResourceUtils;
import util.ContextUtils;

/**
 * Bottom sheet with three actions. Clicks go to the listener and do not close the dialog
 * themselves.
 */
public class ShareDialog implements View.OnClickListener {

    public Dialog dialog;
    public ShareListener listener;

    public ShareDialog(Context context) {
        dialog = createDialog(context);
    }

    /**
     * Validity is checked on the context passed in, not on the one the dialog was built with.
     */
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
        final Dialog dialog = new Dialog(context, StyleRes.bottomDialogStyle);
        // Unlike the progress dialogs, back press and outside touch close this one.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.setContentView(LayoutRes.shareDialog);
        Window window = dialog.getWindow();
        // Sizes the sheet to full screen width, anchored at the bottom; this is skipped when there
        // is no window.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ResourceUtils.getScreenWidth();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setWindowAnimations(StyleRes.bottomDialogAnimation);
        }

        TextView textPrimary = (TextView) dialog.findViewById(ViewIdRes.textPrimary);
        textPrimary.setText(ResourceUtils.getString(StringRes2.primaryText));
        textPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, clicks do nothing.
                if (listener != null) {
                    listener.onPrimaryClick(dialog);
                }
            }
        });
        TextView textSecondary = (TextView) dialog.findViewById(ViewIdRes.textSecondary);
        textSecondary.setText(ResourceUtils.getString(StringRes2.secondaryText));
        textSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSecondaryClick(dialog);
                }
            }
        });
        TextView textOption = (TextView) dialog.findViewById(ViewIdRes.textOption);
        textOption.setText(ResourceUtils.getString(StringRes2.optionText));
        textOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The option button always reports isSystem as false.
                    listener.onOptionClick(dialog, false);
                }
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * May be set after creation, because the click handlers read the field at click time.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onPrimaryClick(Dialog dialog);

        void onSecondaryClick(Dialog dialog);

        void onOptionClick(Dialog dialog, boolean isSystem);
    }
}
