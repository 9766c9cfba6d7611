/*
 * Builds a tip banner from XML attributes or setters. The constructor inflates a fixed child
 * layout, caches its views and reads the styled attributes into public fields. updateUi then maps
 * those fields onto colors, icons, padding, text and the trailing action icon. Each setter stores
 * one field and reruns updateUi, so the whole view is rebuilt on every change. The outer padding
 * chosen by type is applied only when the view is attached, and a minimum height is enforced while
 * measuring.
 */
package com.dalveren.ui.component.tips;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import ui.actionsheet.DensityUtils;

import com.dalveren.foody.driver.id.R;

public class PTips extends ConstraintLayout {

    public TextView contentView;
    public TextView titleView;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public ImageView actionIcon;
    public View container;

    /**
     * Outer padding mode, read only in onAttachedToWindow: 0 gives no padding, 1 gives 12dp on
     * every side, and other values leave the padding as it was.
     */
    public int type;
    /**
     * Color scheme 0 to 3 picked in updateUi; any other value skips the styling switch, and the
     * views keep whatever colors and icons they already had.
     */
    public int typeColor;
    /**
     * When true, the title row is shown and the content becomes 12sp secondary text; when false,
     * the content is 14sp and the title view is GONE.
     */
    public boolean titleShow;
    public String title;
    public String text;
    /**
     * Appended after text as a clickable run; null or empty means plain text with no link.
     */
    public String linkText;
    /**
     * Trailing icon mode: 0 shows no icon, 1 shows a click icon and makes the whole view
     * clickable, 2 shows a close icon that hides the view.
     */
    public int typeAction;

    /**
     * Only the link span in this class invokes it; while it is null, link taps do nothing.
     */
    public View.OnClickListener actionListener;

    public PTips(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTips(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Inflating with attachToRoot true places the layout's children under this view, so the
     * lookups below must follow it and must finish before updateUi reads the cached views.
     */
    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.p_tips, this, true);
        container = findViewById(R.id.tips_container);
        leftIcon = findViewById(R.id.tips_left_icon);
        rightIcon = findViewById(R.id.tips_right_icon);
        titleView = findViewById(R.id.tips_title);
        contentView = findViewById(R.id.tips_content);
        actionIcon = findViewById(R.id.tips_action_icon);

        // Unset int and boolean attributes fall back to 0 or false, while unset strings come back
        // null; updateUi runs inside the try so the TypedArray is recycled even if styling throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PTips);
        try {
            type = typedArray.getInt(R.styleable.PTips_type, 0);
            typeColor = typedArray.getInt(R.styleable.PTips_typeColor, 0);
            titleShow = typedArray.getBoolean(R.styleable.PTips_titleShow, false);
            title = typedArray.getString(R.styleable.PTips_title);
            text = typedArray.getString(R.styleable.PTips_text);
            linkText = typedArray.getString(R.styleable.PTips_linkText);
            typeAction = typedArray.getInt(R.styleable.PTips_typeAction, 0);

            updateUi();
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Reapplies the whole look from the fields in three steps: color scheme with title layout,
     * then text, then action icon. Calling it again after any field change is enough to refresh
     * the view.
     */
    public final void updateUi() {
        switch (typeColor) {
            case 0:
                container.setBackgroundColor(
                        getContext().getResources().getColor(R.color.tips_bg_type0));
                leftIcon.setImageResource(R.drawable.ic_tips_default);
                rightIcon.setImageResource(R.drawable.ic_tips_default);
                titleView.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                // setTextSize with a bare number uses sp, so a tip with a title gets 12sp body
                // text under it and one without gets 14sp.
                contentView.setTextSize(titleShow ? 12 : 14);
                contentView.setTextColor(
                        getContext()
                                .getResources()
                                .getColor(titleShow ? R.color.text_secondary : R.color.text_primary));
                break;
            case 1:
                container.setBackgroundColor(
                        getContext().getResources().getColor(R.color.tips_bg_type1));
                leftIcon.setImageResource(R.drawable.ic_tips_default);
                rightIcon.setImageResource(R.drawable.ic_tips_default);
                titleView.setTextColor(getContext().getResources().getColor(R.color.tips_title_type1));
                contentView.setTextSize(titleShow ? 12 : 14);
                contentView.setTextColor(
                        getContext()
                                .getResources()
                                .getColor(titleShow ? R.color.text_secondary : R.color.text_primary));
                break;
            case 2:
                container.setBackgroundColor(
                        getContext().getResources().getColor(R.color.tips_bg_type2));
                leftIcon.setImageResource(R.drawable.ic_tips_type2);
                rightIcon.setImageResource(R.drawable.ic_tips_type2);
                titleView.setTextColor(getContext().getResources().getColor(R.color.tips_title_type2));
                contentView.setTextSize(titleShow ? 12 : 14);
                contentView.setTextColor(
                        getContext()
                                .getResources()
                                .getColor(titleShow ? R.color.text_secondary : R.color.text_primary));
                break;
            // Scheme 3 is the only one that tints untitled content with its own text color instead
            // of text_primary.
            case 3:
                container.setBackgroundColor(
                        getContext().getResources().getColor(R.color.tips_bg_type3));
                leftIcon.setImageResource(R.drawable.ic_tips_type3);
                rightIcon.setImageResource(R.drawable.ic_tips_type3);
                titleView.setTextColor(getContext().getResources().getColor(R.color.tips_text_type3));
                contentView.setTextSize(titleShow ? 12 : 14);
                contentView.setTextColor(
                        getContext()
                                .getResources()
                                .getColor(
                                        titleShow ? R.color.text_secondary : R.color.tips_text_type3));
                break;
        }
        // All spacing is converted from dp to pixels for the current density; the 8dp values pad
        // the left and right of both text views, and the 12dp value pads above and below the text
        // block.
        int paddingVer = DensityUtils.dp2px(getContext(), 12);
        int paddingHor = DensityUtils.dp2px(getContext(), 8);
        int marginHor = DensityUtils.dp2px(getContext(), 8);
        int margin = DensityUtils.dp2px(getContext(), 12);
        boolean hasTitle = titleShow;
        if (hasTitle) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
            titleView.setPadding(marginHor, margin, paddingHor, 0);
            contentView.setPadding(marginHor, 0, paddingHor, margin);
            leftIcon.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden icon's space in the constraint layout.
            rightIcon.setVisibility(INVISIBLE);
        } else {
            titleView.setVisibility(GONE);
            contentView.setPadding(marginHor, margin, paddingHor, margin);
            leftIcon.setVisibility(INVISIBLE);
            rightIcon.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(linkText)) {
            // A null text is treated as empty so the span offsets stay valid; for text "Tap " and
            // linkText "here", the builder holds "Tap here" and the span covers offsets 4 to 8.
            String body = text != null ? text : "";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(body);
            builder.append(linkText);

            builder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (actionListener != null) {
                                actionListener.onClick(widget);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(
                                    getContext().getResources().getColor(R.color.tips_link));
                        }
                    },
                    body.length(),
                    body.length() + linkText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not route touches to the
            // ClickableSpan, so link taps would never reach actionListener.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(builder);
        } else {
            contentView.setText(text);
        }

        // Values other than 0, 1 and 2 leave the clickable flag and the action icon as the
        // previous call set them.
        switch (typeAction) {
            case 0:
                setClickable(false);
                actionIcon.setVisibility(GONE);
                break;
            case 1:
                setClickable(true);
                actionIcon.setVisibility(VISIBLE);
                actionIcon.setImageResource(R.drawable.ic_tips_action_click);
                break;
            case 2:
                setClickable(false);
                actionIcon.setVisibility(VISIBLE);
                actionIcon.setImageResource(R.drawable.ic_tips_close);
                // A tap on the close icon sets this whole view to GONE; showing it again takes a
                // setVisibility call from outside.
                actionIcon.setOnClickListener(this::hide);
                break;
        }
    }

    private void hide(View v) {
        setVisibility(GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width on the layout params the parent assigned, overriding any width given
        // in XML.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        switch (type) {
            case 0:
                setPadding(0, 0, 0, 0);
                break;
            case 1:
                int margin = DensityUtils.dp2px(getContext(), 12);
                setPadding(margin, margin, margin, margin);
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the children normally; the second repeats measurement with an
        // exact height of the larger value, so the children are laid out for the final height. At
        // density 2, 44dp is 88 px, so a 60 px measurement becomes 88 px while 120 px stays 120
        // px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // enforce a minimum height of 44dp
        final int height = DensityUtils.dp2px(getContext(), 44);
        final int measuredHeight = getMeasuredHeight();
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        measuredHeight > height ? measuredHeight : height,
                        MeasureSpec.EXACTLY));
    }

    public void setTypeColor(int color) {
        this.typeColor = color;
        updateUi();
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
        updateUi();
    }

    public void setText(String text) {
        this.text = text;
        updateUi();
    }

    /**
     * Sets the title view directly as well, because updateUi writes the title only when titleShow
     * is true.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
        updateUi();
    }

    public void setTypeAction(int typeAction) {
        this.typeAction = typeAction;
        updateUi();
    }

    public void setTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        updateUi();
    }

    /**
     * updateUi does not read type, so the new padding mode shows only after onAttachedToWindow
     * runs again.
     */
    public void setType(int type) {
        this.type = type;
        updateUi();
    }
}
