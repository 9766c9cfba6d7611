/*
 * A ConstraintLayout that inflates a dropdown chip above a content container and removes itself
 * from its parent when the chip is tapped. The constructor's topOffset sets the chip height and
 * the top margins of the spacer and divider. selectType picks one of two drawable and colour sets,
 * and childLeftMargin shifts the chip. Each setter stores its field and then reapplies the
 * matching style or margin, and setChipContent swaps the hosted view.
 */
package ui.dropdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import ui.chip.ChipContent;
import com.dalveren.foody.driver.id.R;
import ui.actionsheet.DensityUtils;

import com.dalveren.ui.component.chip.dropdownchip.PDropdownChip;

public class ChipDropdownView extends ConstraintLayout {
    public ChipDropdownView(@NonNull Context context, int topOffset) {
        super(context);
        // initViews runs before any setter, so selectType and childLeftMargin are still 0 at this
        // point: the translucent style and a zero left margin are applied first.
        initViews(context, topOffset);
    }

    public View rootView;
    public PDropdownChip dropdownChip;
    public View bottomDivider;
    public View topSpacer;
    public FrameLayout contentContainer;
    public int topOffset;
    public int childLeftMargin;
    /**
     * Removes this whole view, not the clicked one, and ignores v. Nothing happens when the parent
     * is null or not a ViewGroup.
     */
    private void removeFromParent(View v) {
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(this);
        }
    }

    public final void initViews(Context context, int topOffset) {
        // With attachToRoot true, inflate returns the root, so rootView is this view itself and
        // the finders search its inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.chip_dropdown_layout, this, true);
        dropdownChip = rootView.findViewById(R.id.dropdown_chip);
        bottomDivider = rootView.findViewById(R.id.bottom_divider);
        topSpacer = rootView.findViewById(R.id.top_spacer);
        contentContainer = rootView.findViewById(R.id.content_container);
        applySelectStyle();
        this.topOffset = topOffset;
        int borderPadding = DensityUtils.dpToPx(context, 1.0F);

        applyChildLeftMargin();

        // The chip is one border padding taller than the offset; e.g. topOffset 40 with
        // borderPadding 3 gives a height of 43.
        dropdownChip.setHeight(this.topOffset + borderPadding);
        LayoutParams topSpacerLayoutParams = (LayoutParams) topSpacer.getLayoutParams();
        LayoutParams bottomDividerLayoutParams = (LayoutParams) bottomDivider.getLayoutParams();

        // The spacer starts at topOffset and is inset by borderPadding on both sides, and the
        // divider reuses the same top margin.
        topSpacerLayoutParams.topMargin = this.topOffset;
        topSpacerLayoutParams.leftMargin = borderPadding;
        topSpacerLayoutParams.rightMargin = borderPadding;
        bottomDividerLayoutParams.topMargin = topSpacerLayoutParams.topMargin;

        dropdownChip.setOnClickListener(this::removeFromParent);

    }
    public void applyChildLeftMargin() {
        // Changes the chip's existing params in place; the cast holds only while the chip's parent
        // in the inflated layout is a ConstraintLayout.
        LayoutParams dropdownChipLayoutParams = (LayoutParams) dropdownChip.getLayoutParams();
        dropdownChipLayoutParams.leftMargin = childLeftMargin;
    }

    public int selectType;
    public void applySelectStyle() {

        // Only 1 selects the solid set; 0 and every other value fall through to the translucent
        // set and pass 0 to the chip, so setSelectType(2) behaves like 0.
        switch (selectType) {
            case 1: {
                dropdownChip.setSelectType(1);
                dropdownChip.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_chip_solid, null));
                dropdownChip.setDrawableRight(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_solid, null));
                bottomDivider.setBackgroundColor(getResources().getColor(R.color.divider_solid));
                break;
            }

            case 0:
            default: {
                dropdownChip.setSelectType(0);

                dropdownChip.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_chip_translucent, null));
                dropdownChip.setDrawableRight(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_translucent, null));
                bottomDivider.setBackgroundColor(getResources().getColor(R.color.divider_translucent));
                break;
            }
        }
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        applySelectStyle();
    }
    public void setChildLeftMargin(int childLeftMargin) {
        this.childLeftMargin = childLeftMargin;
        applyChildLeftMargin();
    }
    public void setChipContent(ChipContent chipContent) {
        View childView;
        // A null content, or a content whose view is null, keeps the current child in place.
        if (chipContent == null || (childView = chipContent.getView()) == null) {
            return;
        }
        contentContainer.removeAllViews();
        // childView must not already have a parent, since ViewGroup.addView throws
        // IllegalStateException in that case.
        contentContainer.addView(childView);
    }

    public void setText(String text) {
        dropdownChip.setText(text);
    }

    public void setText(@StringRes int textRes) {
        dropdownChip.setText(textRes);
    }

    public void setTextSize(int textSize) {
        dropdownChip.setTextSize(textSize);
    }
}
