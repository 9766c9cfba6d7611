/*
 * Builds a custom modal dialog from a Builder's settings: an optional image, title, message, text
 * field, checkbox and up to three buttons in one of two button layouts. The Builder collects
 * values in public fields. Its show method first checks that the Context is a live Activity, then
 * creates the dialog, whose constructor calls setupContent to inflate and fill the layout before
 * the dialog is shown. Each button tap first passes the text field's content to the input
 * callback, if there is one, then calls that button's DialogInterface listener. While a text field
 * is shown, a watcher enables or disables the first button as the text becomes empty or not.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.dalveren.foody.driver.id.R;
import theme.ThemeColors;

public class CommonDialog2 extends Dialog {

    /**
     * The Builder this dialog was made from, kept by reference. The text watchers read
     * allowEmptyInput from it on every change, so changing that field after creation changes how
     * the first button reacts to empty text.
     */
    public final Builder params;

    /**
     * Builds the whole content view at construction, so it is ready before show is called.
     */
    public CommonDialog2(@NonNull Context context, Builder params) {
        super(context);
        this.params = params;
        setupContent(context);
    }

    /**
     * Same as the other constructor, but applies themeResId to the dialog window.
     */
    public CommonDialog2(@NonNull Context context, int themeResId, Builder params) {
        super(context, themeResId);
        this.params = params;
        setupContent(context);
    }

    /**
     * Static accessor that the text watchers use to reach the dialog's Builder.
     */
    public static Builder getParams(CommonDialog2 dialog) {
        return dialog.params;
    }

    /**
     * Reads every setting from params once, fills the views, and calls setContentView last, so
     * every view is configured before it is attached. Listener values may be null, and passing
     * null to the Dialog setters just leaves that event without a listener.
     */
    public final void setupContent(Context c) {
        // A window feature must be requested before setContentView, which is why this comes before
        // any content work.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String title = Builder.getTitle(params);
        CharSequence message = Builder.getMessage(params);
        boolean isMessageCentered = Builder.isCentered(params);
        String inputText = Builder.getInputText(params);
        ButtonParams buttonParams = Builder.getButtons(params);
        int titleRes = Builder.getTitleRes(params);
        final OnInputChangeListener inputCallback = Builder.getInputCallback(params);
        final ImageLoader imageLoader = Builder.getImageLoader(params);
        final OnCheckChangeListener checkboxCallback = Builder.getCheckboxCallback(params);
        setOnDismissListener(Builder.getDismissListener(params));
        setOnCancelListener(Builder.getCancelListener(params));
        setOnShowListener(Builder.getShowListener(params));
        // Inflated with no parent because setContentView at the end attaches the view to the
        // dialog window.
        View rootView = LayoutInflater.from(c).inflate(R.layout.common_dialog, null);
        // Replaces the window's default background with the app's dialog drawable.
        getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.dialog_background, null));

        final EditText inputEt = rootView.findViewById(R.id.input_edit);
        // The text field appears only when an input callback is set. A non-empty inputText is
        // prefilled; otherwise the hint is shown on the empty field.
        if (inputCallback != null) {
            inputEt.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(inputText)) {
                inputEt.setHint(Builder.getInputHint(params));
            } else {
                inputEt.setText(inputText);
            }
        }
        CheckBox checkBox = rootView.findViewById(R.id.checkbox);
        // The checkbox appears only with a callback, and the callback receives every checked state
        // change.
        if (checkboxCallback != null) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(Builder.getCheckboxText(params));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkboxCallback.onCheckChanged(isChecked);
                }
            });
        }
        // A titleRes of 0 selects button_layout with up to three buttons. Any other value selects
        // horizontal_button_layout with two buttons, and titleRes is used for nothing else here.
        if (titleRes == 0) {
            View bottomButtonLayout = rootView.findViewById(R.id.button_layout);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            TextView confirmButton = bottomButtonLayout.findViewById(R.id.first_button);
            // The text is set even when it is empty, but the button is made visible only when its
            // text is non-empty.
            confirmButton.setText(buttonParams.firstButtonText);
            if (!TextUtils.isEmpty(buttonParams.firstButtonText)) {
                confirmButton.setVisibility(View.VISIBLE);
                // Sets the starting state to match the prefilled text. For example, with no
                // inputText and allowEmptyInput false, the button starts disabled in the disabled
                // colour; typing "a" then enables it through the watcher below.
                if (inputCallback != null) {
                    if (inputEt.getText() == null || inputEt.getText().length() == 0) {
                        // When empty input is allowed, the button keeps the enabled state and
                        // colour it has in the layout.
                        if (!Builder.isAllowEmptyInput(params)) {
                            confirmButton.setEnabled(false);
                            confirmButton.setTextColor(getContext().getResources().getColor(R.color.disabled_text));
                        }
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setTextColor(ThemeColors.resolveColor(getContext(), R.attr.enabled_text_color));
                    }
                    inputEt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s == null || s.length() == 0) {
                                // The Builder is read again on each change, not taken from the
                                // value captured when the dialog was built.
                                if (!Builder.isAllowEmptyInput(getParams(CommonDialog2.this))) {
                                    confirmButton.setEnabled(false);
                                    confirmButton.setTextColor(getContext().getResources().getColor(R.color.disabled_text));
                                }
                            } else {
                                confirmButton.setEnabled(true);
                                int color = ThemeColors.resolveColor(getContext(), R.attr.enabled_text_color);
                                confirmButton.setTextColor(color);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }

            }
            // Without a listener, tapping the button does nothing.
            if (buttonParams.firstButtonListener != null) {
                confirmButton.setOnClickListener(view -> onFirstButtonClick(inputCallback, inputEt, buttonParams, view));
            }
            // The second button and its divider are shown only when the second button has text.
            if (!TextUtils.isEmpty(buttonParams.secondButtonText)) {
                View secondDivider = bottomButtonLayout.findViewById(R.id.second_divider);
                TextView cancelButton = bottomButtonLayout.findViewById(R.id.second_button);
                secondDivider.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(buttonParams.secondButtonText);
                if (buttonParams.secondButtonListener != null) {
                    cancelButton.setOnClickListener(view -> onSecondButtonClick(inputCallback, inputEt, buttonParams, view));
                }
            }
            // The Builder has no setter for this slot, so the third button appears only if
            // buttons.thirdButtonText is set directly.
            if (!TextUtils.isEmpty(buttonParams.thirdButtonText)) {
                View thirdDivider = bottomButtonLayout.findViewById(R.id.third_divider);
                TextView cancelButton = bottomButtonLayout.findViewById(R.id.third_button);
                thirdDivider.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(buttonParams.thirdButtonText);
                if (buttonParams.thirdButtonListener != null) {
                    cancelButton.setOnClickListener(view -> onThirdButtonClick(inputCallback, inputEt, buttonParams, view));
                }
            }
        } else {
            // In this layout, button visibility is not changed here; text and click listeners are
            // set only for slots whose text is non-empty.
            View alternativeHorizontalButtonLayout = rootView.findViewById(R.id.horizontal_button_layout);
            alternativeHorizontalButtonLayout.setVisibility(View.VISIBLE);
            TextView confirmButton = alternativeHorizontalButtonLayout.findViewById(R.id.first_button);
            TextView cancelButton = alternativeHorizontalButtonLayout.findViewById(R.id.second_button);
            if (!TextUtils.isEmpty(buttonParams.firstButtonText)) {
                confirmButton.setText(buttonParams.firstButtonText);
                if (buttonParams.firstButtonListener != null) {
                    confirmButton.setOnClickListener(view -> onFirstButtonAltClick(inputCallback, inputEt, buttonParams, view));
                }
                // Same starting state and watcher rule as in the three-button layout above.
                if (inputCallback != null) {
                    if (inputEt.getText() == null || inputEt.getText().length() == 0) {
                        if (!Builder.isAllowEmptyInput(params)) {
                            confirmButton.setEnabled(false);
                            confirmButton.setTextColor(getContext().getResources().getColor(R.color.disabled_text));
                        }
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setTextColor(ThemeColors.resolveColor(getContext(), R.attr.enabled_text_color));
                    }
                    inputEt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s == null || s.length() == 0) {
                                if (!Builder.isAllowEmptyInput(getParams(CommonDialog2.this))) {
                                    confirmButton.setEnabled(false);
                                    confirmButton.setTextColor(getContext().getResources().getColor(R.color.disabled_text));
                                }
                            } else {
                                confirmButton.setEnabled(true);
                                int color = ThemeColors.resolveColor(getContext(), R.attr.enabled_text_color);
                                confirmButton.setTextColor(color);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }
            if (!TextUtils.isEmpty(buttonParams.secondButtonText)) {
                cancelButton.setText(buttonParams.secondButtonText);
                if (buttonParams.secondButtonListener != null) {
                    cancelButton.setOnClickListener(view -> onSecondButtonAltClick(inputCallback, inputEt, buttonParams, view));
                }
            }
        }
        //content
        ImageView imageView = rootView.findViewById(R.id.image);
        TextView titleTv = rootView.findViewById(R.id.title);
        TextView messageTv = rootView.findViewById(R.id.message);
        View bottomButtonLayout = rootView.findViewById(R.id.button_layout);
        View alternativeHorizontalButtonLayout = rootView.findViewById(R.id.horizontal_button_layout);
        // Shows the same layout that the titleRes test above picked.
        if (titleRes == 0) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
        } else {
            alternativeHorizontalButtonLayout.setVisibility(View.VISIBLE);
        }
        // The loader gets the ImageView before it is made visible.
        if (imageLoader != null) {
            imageLoader.loadImage(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
            // Centring applies only when there is a message to show.
            if (isMessageCentered) {
                messageTv.setGravity(Gravity.CENTER);
            }
            messageTv.setVisibility(View.VISIBLE);
        }
        setContentView(rootView);
    }

    /**
     * Passes the field's current text to inputCallback, then calls the listener with this dialog
     * and the view id as the which argument. inputCallback is called only from the button handlers
     * and never on each keystroke. Nothing here dismisses the dialog, so the listener must do that
     * if needed.
     */
    private void onFirstButtonClick(final OnInputChangeListener inputCallback, EditText inputEt, ButtonParams buttonParams, View view) {
        if (inputCallback != null) {
            inputCallback.onInputChanged(inputEt.getText().toString());
        }
        buttonParams.firstButtonListener.onClick(CommonDialog2.this, R.id.first_button);
    }

    /**
     * Same steps as the first button's handler, for the second slot.
     */
    private void onSecondButtonClick(final OnInputChangeListener inputCallback, EditText inputEt, ButtonParams buttonParams, View view) {
        if (inputCallback != null) {
            inputCallback.onInputChanged(inputEt.getText().toString());
        }

        buttonParams.secondButtonListener.onClick(CommonDialog2.this, R.id.second_button);
    }

    /**
     * Same steps as the first button's handler, for the third slot.
     */
    private void onThirdButtonClick(final OnInputChangeListener inputCallback, EditText inputEt, ButtonParams buttonParams, View view) {
        if (inputCallback != null) {
            inputCallback.onInputChanged(inputEt.getText().toString());
        }

        buttonParams.thirdButtonListener.onClick(CommonDialog2.this, R.id.third_button);
    }

    /**
     * Same behaviour as onFirstButtonClick, wired to the first button of the horizontal layout.
     */
    private void onFirstButtonAltClick(final OnInputChangeListener inputCallback, EditText inputEt, ButtonParams buttonParams, View view) {
        if (inputCallback != null) {
            inputCallback.onInputChanged(inputEt.getText().toString());
        }
        buttonParams.firstButtonListener.onClick(CommonDialog2.this, R.id.first_button);
    }

    /**
     * Same behaviour as onSecondButtonClick, wired to the second button of the horizontal layout.
     */
    private void onSecondButtonAltClick(final OnInputChangeListener inputCallback, EditText inputEt, ButtonParams buttonParams, View view) {
        if (inputCallback != null) {
            inputCallback.onInputChanged(inputEt.getText().toString());
        }

        buttonParams.secondButtonListener.onClick(CommonDialog2.this, R.id.second_button);
    }

    /**
     * Mutable settings holder whose public fields can be set directly or through the chained
     * setters. The dialog keeps this same object rather than a copy.
     */
    public static class Builder {
        public final Context context;
        public String title;
        public ButtonParams buttons;
        public int titleRes;
        public CharSequence message;
        public String checkboxText;
        public String inputText;
        public String inputHint;
        /**
         * Defaults to false, so a dialog built by show cannot be cancelled unless this is set.
         */
        public boolean cancelable;
        public boolean allowEmptyInput;
        public boolean centered = false;
        /**
         * 0 makes show use the constructor without a theme.
         */
        public int themeResId;

        public OnInputChangeListener inputCallback;
        public OnCheckChangeListener checkboxCallback;
        public ImageLoader imageLoader;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnShowListener showListener;

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static CharSequence getMessage(Builder builder) {
            return builder.message;
        }

        public static DialogInterface.OnCancelListener getCancelListener(Builder builder) {
            return builder.cancelListener;
        }

        public static DialogInterface.OnShowListener getShowListener(Builder builder) {
            return builder.showListener;
        }

        public static String getInputHint(Builder builder) {
            return builder.inputHint;
        }

        public static String getCheckboxText(Builder builder) {
            return builder.checkboxText;
        }

        public static boolean isAllowEmptyInput(Builder builder) {
            return builder.allowEmptyInput;
        }

        public static boolean isCentered(Builder builder) {
            return builder.centered;
        }

        public static String getInputText(Builder builder) {
            return builder.inputText;
        }

        public static ButtonParams getButtons(Builder builder) {
            return builder.buttons;
        }

        public static int getTitleRes(Builder builder) {
            return builder.titleRes;
        }

        public static ImageLoader getImageLoader(Builder builder) {
            return builder.imageLoader;
        }


        public static OnInputChangeListener getInputCallback(Builder builder) {
            return builder.inputCallback;
        }

        public static OnCheckChangeListener getCheckboxCallback(Builder builder) {
            return builder.checkboxCallback;
        }

        public static DialogInterface.OnDismissListener getDismissListener(Builder builder) {
            return builder.dismissListener;
        }

        /**
         * A fresh ButtonParams is created here, so buttons is never null for a new Builder.
         */
        public Builder(Context context) {
            this.context = context;
            buttons = new ButtonParams();
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Turns centring on; there is no setter to turn it off again.
         */
        public Builder setCentered() {
            this.centered = true;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Any non-zero value switches the dialog to the two-button horizontal layout.
         */
        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /**
         * Returns true only for an Activity that is neither destroyed nor finishing. Any other
         * Context, such as an application context, and null both give false. The parameter shadows
         * the context field.
         */
        public boolean isContextAlive(Context context) {
            if (context == null) {
                return false;
            }
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                if (act.isDestroyed()) {
                    return false;
                }
                return !act.isFinishing();
            }
            return false;
        }

        /**
         * Fills the second button slot, resolving the text from resources immediately.
         */
        public Builder setNeutralButtonRes(@StringRes int id, @NonNull final DialogInterface.OnClickListener listener) {
            buttons.secondButtonText = context.getText(id);
            buttons.secondButtonListener = listener;
            return this;
        }

        /**
         * Fills the first button slot from a string resource.
         */
        public Builder setPositiveButtonRes(@StringRes int id, @NonNull final DialogInterface.OnClickListener listener) {
            buttons.firstButtonText = context.getText(id);
            buttons.firstButtonListener = listener;
            return this;
        }

        /**
         * Fills the first button slot with the given text, despite the parameter's name.
         */
        public Builder setPositiveButton(CharSequence id, @NonNull final DialogInterface.OnClickListener listener) {
            buttons.firstButtonText = id;
            buttons.firstButtonListener = listener;
            return this;
        }


        /**
         * Returns silently when the context is not a live Activity. A new dialog is built on each
         * call and is not returned, so callers reach it only through the dialog passed to
         * listeners.
         */
        public void show() {
            if (!isContextAlive(context)) {
                return;
            }
            CommonDialog2 dialog;
            if (themeResId == 0) {
                dialog = new CommonDialog2(context, this);
            } else {
                dialog = new CommonDialog2(context, themeResId, this);
            }
            dialog.setCancelable(cancelable);
            dialog.show();
        }
    }

    /**
     * One text and one listener per button slot. A slot's button is shown only when its text is
     * non-empty, and its listener is optional.
     */
    public static class ButtonParams {
        public CharSequence firstButtonText;
        public CharSequence secondButtonText;
        public CharSequence thirdButtonText;
        public DialogInterface.OnClickListener firstButtonListener;
        public DialogInterface.OnClickListener secondButtonListener;
        public DialogInterface.OnClickListener thirdButtonListener;

    }

    /**
     * Called once while the dialog is built, with the image view to fill.
     */
    public interface ImageLoader {
        void loadImage(ImageView imageView);
    }

    /**
     * Receives the text field's content when a button is tapped.
     */
    public interface OnInputChangeListener {
        void onInputChanged(String data);
    }


    /**
     * Receives each checked state change of the checkbox.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged(boolean data);
    }
}
