/*
 * Draws a fixed-length numeric code entry. The EditText still holds and edits the text, but onDraw
 * replaces the normal rendering with one digit per slot above a row of bars, with the bar after
 * the last digit highlighted. onTextChanged keeps text and the per-character digits array in step
 * with the field, rejects input longer than digitCount and reports progress to the
 * OtpInputListener. initAttributes must run before any drawing because it builds both Paint
 * objects and the sizes that onDraw and the draw helpers read.
 */
package com.dalveren.ui.component.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;


import com.dalveren.foody.driver.id.R;

import ui.actionsheet.DensityUtils;
import theme.ThemeColors;

public class PVerificationInput extends AppCompatEditText {
    @ColorInt
    public int textColor, boxStrokeColor, focusColor;
    @Dimension
    public int textSize, strokeWidth, cornerRadius, horizontalInset;
    @Dimension
    public int boxWidth = -1;

    /**
     * Refreshed from the view size on every onDraw; offsetX is the left edge of the first slot.
     */
    public int viewHeight, offsetX, viewWidth, digitCount;

    /**
     * Last accepted text, or null when the field is empty; digits holds one string per character
     * of it.
     */
    public String text;
    public String[] digits;
    public OtpInputListener otpInputListener;

    public Paint textPaint, boxPaint;

    public PVerificationInput(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * The baseline is half the height plus a third of the text size, and each digit is shifted
     * left of its slot's center by a quarter of the text size. Example with offsetX 0, boxWidth
     * 56, horizontalInset 20 and textSize 28: digit 1 lands at x = 56 + (28 - 10) - 7 = 67.
     */
    public final void drawDigits(Canvas canvas) {
        //Draw digits
        if (digits != null && digits.length > 0) {
            float ybase = (viewHeight / 2) + (textSize / 3);
            int i = 0;
            for (String digit : digits) {
                canvas.drawText(digit,
                    offsetX + (boxWidth * i) + ((boxWidth / 2) - (horizontalInset / 2)) - (
                        textSize / 4), ybase, textPaint);
                i++;
            }
        }
    }

    /**
     * Bars straddle the bottom edge, spanning strokeWidth around viewHeight, and each is boxWidth
     * minus horizontalInset wide, so the inset becomes the gap between bars.
     */
    public final void drawBoxes(Canvas canvas) {
        //Draw boxes
        int length = digits != null ? digits.length : 0;
        // Index of the highlighted bar: the next free slot, capped at the last one. With 6 digits,
        // 0 typed highlights bar 0, 3 typed highlights bar 3, and 6 typed highlights bar 5.
        length = length >= digitCount ? digitCount - 1 : length;
        for (int i = 0; i < digitCount; i++) {
            if (i == length) {
                boxPaint.setColor(ThemeColors.getHighlightColor(getContext()));
            } else {
                boxPaint.setColor(boxStrokeColor);
            }
            RectF rectF = new RectF(offsetX + (i * boxWidth),
                viewHeight - (strokeWidth / 2),
                offsetX + boxWidth * i + boxWidth - horizontalInset,
                viewHeight + (strokeWidth / 2));
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, boxPaint);
        }
    }

    /**
     * Defaults apply when an attribute is absent: 6 digits, 28dp text, 2dp stroke, square corners,
     * 20dp inset and 56dp slots.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.PVerificationInput);
        digitCount = typedArray.getInt(R.styleable.PVerificationInput_digitCount, 6);
        textColor = typedArray.getColor(R.styleable.PVerificationInput_textColor,
            getContext().getResources().getColor(R.color.verification_text));
        textSize = typedArray.getDimensionPixelSize(R.styleable.PVerificationInput_textSize,
            DensityUtils.dpToPxNoContext(28.0F));
        boxStrokeColor = typedArray.getColor(R.styleable.PVerificationInput_boxStrokeColor,
            getContext().getResources().getColor(R.color.verification_box_stroke));
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.PVerificationInput_strokeWidth,
            DensityUtils.dpToPx(getContext(), 2f));
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.PVerificationInput_cornerRadius,
            DensityUtils.dpToPx(getContext(), 0f));
        horizontalInset = typedArray.getDimensionPixelSize(R.styleable.PVerificationInput_horizontalInset,
            DensityUtils.dpToPx(getContext(), 20f));
        boxWidth = typedArray.getDimensionPixelSize(R.styleable.PVerificationInput_boxWidth,
            DensityUtils.dpToPx(getContext(), 56f));
        focusColor = typedArray.getColor(R.styleable.PVerificationInput_focusColor,
            getContext().getResources().getColor(R.color.verification_focus));
        typedArray.recycle();


        textPaint = new Paint();
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        boxPaint = new Paint();
        boxPaint.setStrokeWidth(2);
        boxPaint.setColor(boxStrokeColor);
        boxPaint.setAntiAlias(true);

        // Numeric keyboard only; the cursor is hidden, long click is turned off, and a tap opens
        // the keyboard instead.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setLongClickable(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard();
            }
        });

        setBackgroundTintList(
            getContext().getResources().getColorStateList(R.color.verification_background_tint));
    }

    /**
     * setText(null) runs onTextChanged with empty text, which clears text and digits again.
     * Resetting the text color undoes setHighlighted, and the view is enabled again for a new
     * attempt.
     */
    public void reset() {
        //Reset various configs
        textPaint.setColor(textColor);
        text = null;
        digits = null;
        setText(null);
        setEnabled(true);
    }

    /**
     * Only the digits change color; the bars keep theirs, and the change lasts until reset.
     */
    public void setHighlighted() {
        //Draw the digits in the focus color
        textPaint.setColor(focusColor);
        invalidate();
    }

    public void showKeyboard() {
        try {
            requestFocus();
            // The keyboard request is posted so it runs after the focus change has been handled.
            post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm =
                        (InputMethodManager) getContext().getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm == null) {
                        return;
                    }
                    imm.showSoftInput(PVerificationInput.this,
                        InputMethodManager.SHOW_IMPLICIT);
                }
            });
        } catch (Exception e) {
            Log.e("BPOTPInputView", e.toString());
        }
    }

    /**
     * super.onDraw is not called, so the EditText's own text is never painted; only the slots
     * drawn below appear.
     */
    @Override
    public void onDraw(Canvas canvas) {
        //The width of view
        viewWidth = getWidth();
        //The height of view
        viewHeight = getHeight();
        // With the -1 sentinel, offsetX is not recomputed and keeps its last value, 0 at first.
        if (boxWidth == -1) {
            boxWidth = viewWidth / digitCount;
        } else {
            // An oversized boxWidth is shrunk to fit, and the field keeps the smaller value for
            // later draws. Example: width 300, 6 digits and boxWidth 56 give 336 > 300, so
            // boxWidth becomes 50 and offsetX = (300 - 300 + 20) / 2 = 10.
            if (boxWidth * digitCount > viewWidth) {
                boxWidth = viewWidth / digitCount;
            }

            //The offset x of first text
            offsetX = (viewWidth - (boxWidth * digitCount) + horizontalInset) / 2;
        }

        drawDigits(canvas);
        drawBoxes(canvas);
    }

    /**
     * Input of 1 to digitCount characters is stored and reported, as completed when it reaches
     * exactly digitCount; empty input clears the text without calling the listener.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text != null) {
            if (text.length() > 0 && text.length() <= digitCount) {
                this.text = text.toString();
                //Notify the listener whether the input is complete or still changing
                if (text.length() == digitCount) {
                    if (otpInputListener != null) {
                        otpInputListener.onInputCompleted(this.text);
                    }
                } else {
                    if (otpInputListener != null) {
                        otpInputListener.onInputChanged(this.text);
                    }
                }
            } else if (text.length() > digitCount) {
                //Input longer than digitCount is rejected,
                //the previous text is restored
                setText(this.text);
                // The setText above reruns this method with the previous text and reports it to
                // the listener again; the caret is then moved to the end. Example with 6 digits:
                // typing a seventh character restores the six-character text and calls
                // onInputCompleted once more.
                setSelection(length());
            } else {
                this.text = null;
            }

            // Rebuilds digits from the stored text, so after a rejected edit it still shows the
            // previous characters.
            if (!TextUtils.isEmpty(this.text)) {
                digits = new String[this.text.length()];
                char[] chars = this.text.toCharArray();
                int i = 0;
                for (char c : chars) {
                    digits[i] = String.valueOf(c);
                    i++;
                }
            } else {
                digits = null;
            }
        } else {
            this.text = null;
            digits = null;
        }
    }

    public void setOTPInputListener(OtpInputListener otpInputListener) {
        this.otpInputListener = otpInputListener;
    }

    /**
     * onInputChanged receives 1 to digitCount-1 characters and onInputCompleted exactly
     * digitCount; neither is called when the field becomes empty.
     */
    public interface OtpInputListener {
        void onInputChanged(@Nullable String currentText);

        void onInputCompleted(@NonNull String text);
    }
}
