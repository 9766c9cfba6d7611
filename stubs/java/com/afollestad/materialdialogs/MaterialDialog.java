// Stand-in for the material-dialogs 0.9 library (its AAR is on Maven Central, but it is built on the
// old support library, which is not, so it can't load here): a plain Dialog with a title, a message
// and two buttons, built by the Builder members the app calls; a tap on a button calls the
// ButtonCallback and closes the dialog.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog extends Dialog implements View.OnClickListener {

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected Integer positiveColor;
        protected Integer negativeColor;
        protected ButtonCallback callback;
        protected boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            this.positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder negativeText(int negativeRes) {
            this.negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    protected final Builder builder;
    protected TextView title;
    protected TextView content;
    Button positiveButton;
    Button negativeButton;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setText(builder.title);
        title.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        root.addView(title);
        content = new TextView(context);
        content.setText(builder.content);
        content.setVisibility(builder.content == null ? View.GONE : View.VISIBLE);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = button(context, buttons, builder.negativeText, builder.negativeColor);
        positiveButton = button(context, buttons, builder.positiveText, builder.positiveColor);
        root.addView(buttons);
        setContentView(root);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    private Button button(Context context, LinearLayout row, CharSequence text, Integer color) {
        Button button = new Button(context);
        button.setText(text);
        if (color != null) {
            button.setTextColor(color);
        }
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(this);
        row.addView(button);
        return button;
    }

    public final Builder getBuilder() {
        return builder;
    }

    @Override
    public final void onClick(View view) {
        ButtonCallback callback = builder.callback;
        if (callback != null) {
            if (view == positiveButton) {
                callback.onPositive(this);
            } else if (view == negativeButton) {
                callback.onNegative(this);
            }
        }
        dismiss();
    }
}
