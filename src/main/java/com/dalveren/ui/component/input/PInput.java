/*
 * Builds a labelled text field from one of two inflated layouts, chosen by the layoutType
 * attribute, and copies its styled attributes into public fields. The constructor runs init, which
 * finds the child views, hooks up the text watcher and click handlers, reads the attributes and
 * then calls updateLayout to push every field into the views. Each public setter stores a field
 * and reruns only the matching update method, so fields and views agree only after that call. The
 * compact layout with compactMode on overrides several fields: it removes the outline, hides both
 * icons and right-aligns the text.
 */
package com.dalveren.ui.component.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import ui.actionsheet.DensityUtils;
import com.dalveren.foody.driver.id.R;

public class PInput extends ConstraintLayout {

    // Values of the layoutType attribute
    private static final int LAYOUT_TYPE_DEFAULT = 0;
    /**
     * Layout type 1 picks the compact layout; when outlined, its counter gets the top margin
     * instead of the assistive text.
     */
    private static final int LAYOUT_TYPE_COMPACT = 1;

    // Values of the compactMode attribute
    private static final int COMPACT_MODE_OFF = 0;
    /**
     * Takes effect only together with the compact layout; updateLayout and updateTrailingIcon
     * always check both values at once.
     */
    private static final int COMPACT_MODE_ON = 1;

    // Values of the inputTextType attribute
    private static final int INPUT_TYPE_SINGLE_LINE = 0;
    private static final int INPUT_TYPE_TWO_LINE = 1;
    /**
     * Read by applyInputType; any other value leaves the edit text's line settings untouched.
     */
    private static final int INPUT_TYPE_MULTILINE = 2;

    // Values of the assistiveType attribute
    private static final int ASSISTIVE_TYPE_NONE = 0;
    private static final int ASSISTIVE_TYPE_INFO = 1;
    private static final int ASSISTIVE_TYPE_SECONDARY = 2;
    /**
     * Error is the only type that swaps the box outline for the error drawable.
     */
    private static final int ASSISTIVE_TYPE_ERROR = 3;

    /**
     * Holds the value returned by inflate with attachToRoot true, which is this view itself, so
     * each findViewById below searches the freshly inflated children.
     */
    public ConstraintLayout container;
    public EditText inputEt;
    public ConstraintLayout inputMiddleLayout;
    public ImageView leadingIconView;
    public ImageView trailingIconView;
    public TextView titleView;
    public TextView counterView;
    public TextView assistiveView;
    public TextView balanceView;
    public int layoutType;
    public String inputTextHint;
    public int compactMode;
    public int assistiveType;
    public String assistiveText;
    public View.OnClickListener trailingIconClickListener;
    public boolean leadingIconVisible;
    public CharSequence title;
    public boolean titleVisible;
    public boolean characterCounterVisible;
    public boolean trailingIconVisible;
    public Drawable leadingIcon;
    public int inputTextLimit;
    public int inputTextType;
    /**
     * Character count of the edit text, refreshed on every text change and shown by updateCounter;
     * starts at 0.
     */
    public int currentLength;
    /**
     * updateLayout can force this to false, and it stays false afterwards, so setOutline then no
     * longer changes the background.
     */
    public boolean outlined;

    public PInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PInput(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public EditText getInputEt() {
        return inputEt;
    }

    public ConstraintLayout getInputMiddleLayout() {
        return inputMiddleLayout;
    }

    public ImageView getLeadingIconView() {
        return leadingIconView;
    }

    /**
     * Child views are looked up before the attributes are read because some attribute steps write
     * straight into those views; updateLayout must come last so every field read here is applied.
     */
    public final void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        setBackgroundColor(Color.WHITE);

        TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.PInput);
        // Only 0 and 1 are handled; the default 0 inflates the standard layout.
        layoutType = a.getInt(R.styleable.PInput_layoutType, 0);
        if (layoutType == LAYOUT_TYPE_DEFAULT) {
            container = (ConstraintLayout) LayoutInflater.from(context)
                .inflate(R.layout.p_input_default, this, true);
        } else if (layoutType == LAYOUT_TYPE_COMPACT) {
            container = (ConstraintLayout) LayoutInflater.from(context)
                .inflate(R.layout.p_input_compact, this, true);
        }
        inputMiddleLayout = container.findViewById(R.id.input_middle_layout);
        titleView = container.findViewById(R.id.input_title);
        counterView = container.findViewById(R.id.input_counter);
        leadingIconView = container.findViewById(R.id.input_leading_icon);
        assistiveView = container.findViewById(R.id.input_assistive_text);
        balanceView = container.findViewById(R.id.input_balance_text);
        inputEt = container.findViewById(R.id.input_edit_text);
        // Keeps the counter and clear icon in step with typing; text set through setText,
        // including by the clear button, also passes through here.
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                updateCounter();
                updateTrailingIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping anywhere in the middle box focuses the edit text and opens the keyboard, not
        // only taps on the text itself.
        inputMiddleLayout.setOnClickListener(this::onInputBoxClick);
        trailingIconView = container.findViewById(R.id.input_trailing_icon);
        // The trailing icon works as a clear button; see onClearClick.
        trailingIconView.setOnClickListener(this::onClearClick);

        title = a.getString(R.styleable.PInput_title);
        titleVisible = a.getBoolean(R.styleable.PInput_titleVisible, false);
        characterCounterVisible = a.getBoolean(R.styleable.PInput_characterCounterVisible, false);
        outlined = a.getBoolean(R.styleable.PInput_outlined, false);
        leadingIconVisible = a.getBoolean(R.styleable.PInput_leadingIconVisible, false);
        compactMode = a.getInt(R.styleable.PInput_compactMode, COMPACT_MODE_OFF);
        inputTextType = a.getInt(R.styleable.PInput_inputTextType, INPUT_TYPE_SINGLE_LINE);
        inputTextHint = a.getString(R.styleable.PInput_inputTextHint);
        // 0 (the default) or any negative value means no length limit; see applyLengthFilter and
        // updateCounter.
        inputTextLimit = a.getInt(R.styleable.PInput_inputTextLimit, 0);
        leadingIcon = a.getDrawable(R.styleable.PInput_leadingIcon);
        // If the attribute is missing, getDrawable returns null and the icon view is left empty.
        leadingIconView.setImageDrawable(leadingIcon);
        trailingIconVisible = a.getBoolean(R.styleable.PInput_trailingIconVisible, false);
        assistiveText = a.getString(R.styleable.PInput_assistiveText);
        assistiveType = a.getInt(R.styleable.PInput_assistiveType, ASSISTIVE_TYPE_NONE);
        // No attribute is read after recycle, which hands the array back for reuse.
        a.recycle();

        updateLayout();
    }

    /**
     * Reapplies every field to the views in one pass; call it after changing several public fields
     * directly, since writing the fields alone refreshes nothing.
     */
    public final void updateLayout() {
        updateTitle();
        updateCounter();

        // Compact mode never shows an outline, and this overwrites the field, so the outline does
        // not return if compactMode is later turned off and updateLayout is rerun.
        if (layoutType == LAYOUT_TYPE_COMPACT && compactMode == COMPACT_MODE_ON) {
            outlined = false;
        }
        // Outlined box: 12dp side margins, 8dp vertical margins and the outlined background. The
        // else branch removes both and uses wider 14/16dp padding instead.
        if (outlined) {
            int startMargin = DensityUtils.dpToPx(getContext(), 12.0F);
            int endMargin = DensityUtils.dpToPx(getContext(), 12.0F);
            int topMargin = DensityUtils.dpToPx(getContext(), 8.0F);
            int bottomMargin = DensityUtils.dpToPx(getContext(), 8.0F);
            // The cast to ConstraintLayout.LayoutParams assumes the middle box sits directly in a
            // ConstraintLayout in both layouts; setLayoutParams is needed for the new margins to
            // take effect.
            LayoutParams params = (LayoutParams) inputMiddleLayout.getLayoutParams();
            params.setMargins(startMargin, topMargin, endMargin, bottomMargin);
            inputMiddleLayout.setLayoutParams(params);
            // The view under the box differs per layout: the assistive text in the default one,
            // the counter in the compact one, so only that view gets the 8dp gap.
            if (layoutType == LAYOUT_TYPE_DEFAULT) {
                LayoutParams assistiveParams = (LayoutParams) assistiveView.getLayoutParams();
                assistiveParams.setMargins(0, topMargin, 0, 0);
                assistiveView.setLayoutParams(assistiveParams);
            } else if (layoutType == LAYOUT_TYPE_COMPACT) {
                LayoutParams counterParams = (LayoutParams) counterView.getLayoutParams();
                counterParams.setMargins(0, topMargin, 0, 0);
                counterView.setLayoutParams(counterParams);
            }

            int paddingStart = DensityUtils.dpToPx(getContext(), 10.0F);
            int paddingEnd = DensityUtils.dpToPx(getContext(), 10.0F);
            int paddingTop = DensityUtils.dpToPx(getContext(), 8.0F);
            int paddingBottom = DensityUtils.dpToPx(getContext(), 8.0F);
            inputMiddleLayout.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
            // updateAssistiveView, which runs at the end of this method, may replace this
            // background.
            inputMiddleLayout.setBackground(
                ResourcesCompat.getDrawable(getResources(), R.drawable.input_outlined_background, null));
        } else {
            LayoutParams params = (LayoutParams) inputMiddleLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            inputMiddleLayout.setLayoutParams(params);
            if (layoutType == LAYOUT_TYPE_DEFAULT) {
                LayoutParams assistiveParams = (LayoutParams) assistiveView.getLayoutParams();
                assistiveParams.setMargins(0, 0, 0, 0);
                assistiveView.setLayoutParams(assistiveParams);
            } else if (layoutType == LAYOUT_TYPE_COMPACT) {
                LayoutParams counterParams = (LayoutParams) counterView.getLayoutParams();
                counterParams.setMargins(0, 0, 0, 0);
                counterView.setLayoutParams(counterParams);
            }

            int paddingStart = DensityUtils.dpToPx(getContext(), 14.0F);
            int paddingEnd = DensityUtils.dpToPx(getContext(), 16.0F);
            int paddingTop = DensityUtils.dpToPx(getContext(), 14.0F);
            int paddingBottom = DensityUtils.dpToPx(getContext(), 14.0F);
            inputMiddleLayout.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
            // With no outline there is no background, and setOutline later skips the swap because
            // outlined is false.
            inputMiddleLayout.setBackground(null);
        }

        counterView.setVisibility(characterCounterVisible ? VISIBLE : GONE);
        // Compact mode hides the leading icon whatever leadingIconVisible says.
        if (layoutType == LAYOUT_TYPE_COMPACT && compactMode == COMPACT_MODE_ON) {
            leadingIconView.setVisibility(GONE);
        } else {
            leadingIconView.setVisibility(leadingIconVisible ? VISIBLE : GONE);
        }

        if (layoutType == LAYOUT_TYPE_COMPACT && compactMode == COMPACT_MODE_ON) {
            // Compact mode right-aligns the text; every other case is left-aligned.
            inputEt.setGravity(Gravity.RIGHT);
        } else {
            inputEt.setGravity(Gravity.LEFT);
        }

        // The assistive update runs after the background was set above, so an error state's
        // outline wins over the plain outlined background.
        applyInputType();
        applyLengthFilter();
        updateHint();
        updateTrailingIcon();
        updateAssistiveView();
    }

    /**
     * Only the line mode is set here; the Android input type is set separately by
     * setInputTextInputType.
     */
    public final void applyInputType() {
        switch (inputTextType) {
            case INPUT_TYPE_SINGLE_LINE:
                inputEt.setSingleLine(true);
                break;
            case INPUT_TYPE_TWO_LINE:
                inputEt.setSingleLine(false);
                // Caps the box at 3 lines.
                inputEt.setMaxLines(3);
                break;
            case INPUT_TYPE_MULTILINE:
                inputEt.setSingleLine(false);
                // Caps the box at 9 lines.
                inputEt.setMaxLines(9);
                break;
        }
    }

    /**
     * Shows the length against the limit; for example, 5 characters with a limit of 20 gives 5/20.
     * With no positive limit it shows 5/∞, and the format ignores the second argument.
     */
    public final void updateCounter() {
        if (inputTextLimit > 0) {
            counterView.setText(String.format("%d/%d", currentLength, inputTextLimit));
        } else {
            counterView.setText(String.format("%d/\u221E", currentLength, inputTextLimit));
        }
    }

    /**
     * Replaces the whole filter list, so any other InputFilter set on inputEt is dropped, and the
     * empty array lifts the limit. LengthFilter blocks typing or pasting past the limit.
     */
    public final void applyLengthFilter() {
        if (inputTextLimit > 0) {
            inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputTextLimit)});
        } else {
            inputEt.setFilters(new InputFilter[]{});
        }
    }

    public final void updateHint() {
        inputEt.setHint(inputTextHint);
    }

    /**
     * The title text is set even while hidden, so turning titleVisible on later shows the last
     * text.
     */
    public final void updateTitle() {
        titleView.setText(title);
        titleView.setVisibility(titleVisible ? VISIBLE : GONE);
    }

    /**
     * Visibility rule for the clear button: always hidden in compact mode with compactMode on,
     * hidden on empty text, otherwise shown according to trailingIconVisible.
     */
    public final void updateTrailingIcon() {
        if (layoutType == LAYOUT_TYPE_COMPACT && compactMode == COMPACT_MODE_ON) {
            trailingIconView.setVisibility(GONE);
            return;
        }

        if (inputEt.getText().toString().isEmpty()) {
            trailingIconView.setVisibility(GONE);
        } else {
            trailingIconView.setVisibility(trailingIconVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Each known type sets visibility, colors and the outline; a value outside 0 to 3 changes none
     * of these, and only the text below is applied.
     */
    public final void updateAssistiveView() {
        switch (assistiveType) {
            case ASSISTIVE_TYPE_NONE:
                assistiveView.setVisibility(GONE);
                setOutline(R.drawable.input_outlined_background);
                break;
            case ASSISTIVE_TYPE_INFO:
                assistiveView.setVisibility(VISIBLE);
                // Clears any background color left by a secondary or error state.
                assistiveView.setBackground(null);
                setOutline(R.drawable.input_outlined_background);
                assistiveView.setTextColor(
                    getContext().getResources().getColor(R.color.assistive_info_text));
                break;
            case ASSISTIVE_TYPE_SECONDARY:
                setOutline(R.drawable.input_outlined_background);
                assistiveView.setVisibility(VISIBLE);
                assistiveView.setBackgroundColor(
                    getContext().getResources().getColor(R.color.assistive_secondary_background));
                assistiveView.setTextColor(
                    getContext().getResources().getColor(R.color.assistive_secondary_text));
                break;
            case ASSISTIVE_TYPE_ERROR:
                assistiveView.setVisibility(VISIBLE);
                assistiveView.setBackgroundColor(
                    getContext().getResources().getColor(R.color.assistive_error_background));
                assistiveView.setTextColor(
                    getContext().getResources().getColor(R.color.assistive_error_text));
                // Only the error state switches to the error outline; the other types restore the
                // normal one, which has an effect only when outlined.
                setOutline(R.drawable.input_outlined_error_background);
                break;
        }
        // Text is written for every type, including NONE, so it is kept while the view is hidden.
        assistiveView.setText(assistiveText);
    }

    /** On an outlined box, swaps the box's outline for the given drawable. */
    private void setOutline(int drawableId) {
        if (outlined) {
            inputMiddleLayout.setBackground(ResourcesCompat.getDrawable(getResources(), drawableId, null));
        }
    }

    /**
     * The focusable flags are set before requestFocus because a focus request on a non-focusable
     * view fails; the selection moves the caret to the end before the keyboard is requested.
     */
    private void onInputBoxClick(View view) {
        inputEt.setFocusable(true);
        inputEt.setFocusableInTouchMode(true);
        inputEt.requestFocus();
        inputEt.setSelection(inputEt.getText().length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEt, 0);
    }

    /**
     * Clearing runs the text watcher, which resets currentLength and the counter and hides this
     * icon; only then is the caller's listener called, receiving the icon view.
     */
    private void onClearClick(View view) {
        inputEt.setText("");
        if (trailingIconClickListener != null) {
            trailingIconClickListener.onClick(view);
        }
    }

    public void setTrailingIconOnClickListener(OnClickListener onClickListener) {
        this.trailingIconClickListener = onClickListener;
    }

    /**
     * Only the view changes; the leadingIcon field keeps the attribute's drawable.
     */
    public void setLeadingIcon(Drawable drawable) {
        leadingIconView.setImageDrawable(drawable);
    }

    /**
     * Changes only the view, not leadingIconVisible, and skips the compact-mode check, so the next
     * updateLayout call restores the field's value.
     */
    public void setLeadingIconVisible(boolean visible) {
        leadingIconView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Like setLeadingIconVisible, this leaves the field as it is, so updateLayout would reapply
     * the attribute value.
     */
    public void setCharacterCounterVisible(boolean visible) {
        counterView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInputTextType(int type) {
        inputTextType = type;
        applyInputType();
    }

    /**
     * Sets the Android input type, such as a number or password class, independently of the line
     * mode set by setInputTextType.
     */
    public void setInputTextInputType(int type) {
        inputEt.setInputType(type);
    }

    public void setInputTextHint(String hint) {
        inputTextHint = hint;
        updateHint();
    }

    /**
     * Both the filter and the counter depend on the limit, so both are refreshed; 0 or less
     * removes the limit.
     */
    public void setInputTextLimit(int limit) {
        inputTextLimit = limit;
        applyLengthFilter();
        updateCounter();
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        updateTitle();
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        updateTitle();
    }

    public void setTrailingIcon(Drawable drawable) {
        trailingIconView.setImageDrawable(drawable);
    }

    /**
     * Even when set to true, the icon stays hidden while the field is empty or compact mode is on.
     */
    public void setTrailingIconVisible(boolean visible) {
        trailingIconVisible = visible;
        updateTrailingIcon();
    }

    public void setAssistiveText(String text) {
        assistiveText = text;
        updateAssistiveView();
    }

    public void setAssistiveType(int type) {
        assistiveType = type;
        updateAssistiveView();
    }

    /**
     * balanceView is null when the inflated layout has no input_balance_text view, and the text is
     * then dropped; once shown, the view is never hidden here.
     */
    public void setBalanceText(String text) {
        if (balanceView != null) {
            balanceView.setText(text);
            balanceView.setVisibility(VISIBLE);
        }
    }
}
