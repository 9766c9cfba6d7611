/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager. Showing is
 * deferred with View.post, while hiding happens at once and falls back to a toggle if the direct
 * call throws.
 */
package app.biometric2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {

    /**
     * 显示软键盘
     */
    public static void showKeyboard(final Context context, final View edit) {
        // Posting makes the request run from the view's message queue, after work already queued
        // there.
        edit.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // If the input service is missing, the call ends quietly and no keyboard is shown.
                if (imm == null) {
                    return;
                }
                // 调用此方法时，请确保view已经获得焦点
                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context, View edit) {
        if (edit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        try {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        } catch (Exception e) {
            // Toggling flips the keyboard's current state rather than forcing it hidden.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
