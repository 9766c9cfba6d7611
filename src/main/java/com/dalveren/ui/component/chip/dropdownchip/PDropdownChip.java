package com.dalveren.ui.component.chip.dropdownchip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalveren.foody.driver.id.R;

/**
 * The design system's dropdown chip: a text with an arrow on its right. Select type 1 is the solid
 * (chosen) look, any other value the translucent one.
 */
public class PDropdownChip extends AppCompatTextView {
    private int selectType;

    public PDropdownChip(Context context) {
        this(context, null);
    }

    public PDropdownChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        setTextColor(getResources().getColor(selectType == 1 ? R.color.divider_solid : R.color.text_primary));
    }

    public int getSelectType() {
        return selectType;
    }

    public void setDrawableRight(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
