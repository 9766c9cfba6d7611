/*
 * Builds a vertical list of tappable text rows and section dividers in code, without inflating a
 * layout. The builder methods append ListItem entries. onCreateView turns them into views inside a
 * LinearLayout, with a thin line between neighbouring text rows and a taller section divider
 * wherever addDivider was called. A tap runs the row's listener and then dismisses the stored
 * fragment. bind does nothing because the views already exist.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.dialog5.DialogViewFinder;


import java.util.ArrayList;
import java.util.List;

import ui.actionsheet.DensityUtils;
import theme.ThemeColors;
import com.dalveren.foody.driver.id.R;

@Deprecated
public class ListDialog extends BaseDialog {

    /**
     * List order is display order; entries added by addDivider become section dividers.
     */
    public final List<ListItem> items = new ArrayList<>();
    public int dividerHeight;
    public int itemHeight;

    public ListDialog addDivider() {
        items.add(new ListItem());
        return this;
    }

    /**
     * Items added here are important, so they get the theme's primary color.
     */
    public ListDialog addItem(String text, View.OnClickListener onClickListener) {
        return addTextItem(text, onClickListener, true);
    }

    /**
     * No listener and not important, so a tap on this row only dismisses the dialog.
     */
    public ListDialog addResItem(@StringRes int resId) {
        return addResItemWithClick(resId, null, false);
    }

    public ListDialog addTextItem(String text, View.OnClickListener onClickListener, boolean important) {
        items.add(new ListItem(text).setClickListener(onClickListener).setImportant(important));
        return this;
    }

    public ListDialog addResItemWithClick(@StringRes int resId, View.OnClickListener onClickListener, boolean important) {
        items.add(new ListItem(resId).setClickListener(onClickListener).setImportant(important));
        return this;
    }

    @Override
    public void bind(@NonNull DialogViewFinder viewFinder) {

    }

    /**
     * The listener runs before dismissal. dismissAllowingStateLoss does not throw when the
     * fragment state is already saved. Dismissal is skipped if no fragment was set.
     */
    private void onItemClicked(ListItem item, View v) {
        if (ListItem.getClickListener(item) != null) {
            ListItem.getClickListener(item).onClick(v);
        }
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout viewGroup = new LinearLayout(inflater.getContext());
        viewGroup.setOrientation(LinearLayout.VERTICAL);
        addItemsTo(viewGroup);
        container.addView(viewGroup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return viewGroup;
    }

    @NonNull
    public final View createDivider(@NonNull Context context) {
        View divider = new View(context);
        // The height is 1 pixel, not dp, so the line stays one pixel on every density.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
        return divider;
    }

    @NonNull
    public final View createSectionDivider(@NonNull Context context) {
        View divider = new View(context);
        divider.setBackgroundResource(R.drawable.section_divider_background);
        // dividerHeight is set in addItemsTo, so calling this before that method gives height 0.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        divider.setLayoutParams(dividerParams);
        return divider;
    }

    @NonNull
    public final View createItemView(@NonNull Context context, @NonNull final ListItem item) {
        if (ListItem.isDivider(item)) {
            return createSectionDivider(context);
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        textView.setLayoutParams(textParams);
        // This overwrites the item's own stored color, so the primary color stays on the item
        // after rebuilds.
        if (ListItem.isImportant(item)) {
            ListItem.setTextColor(item, ThemeColors.getPrimaryColor(context));
        }
        textView.setTextColor(ListItem.getTextColor(item));
        // A nonzero resource id wins; items built from a string keep textRes 0 and show text.
        if (ListItem.getTextRes(item) != 0) {
            textView.setText(ListItem.getTextRes(item));
        } else {
            textView.setText(ListItem.getText(item));
        }
        textView.setOnClickListener(v -> onItemClicked(item, v));
        return textView;
    }

    public final void addItemsTo(@NonNull LinearLayout viewGroup) {
        Context context = viewGroup.getContext();

        // Sizes are converted from dp using the container's density each time the list is built:
        // 10dp for section dividers and 48dp for rows.
        dividerHeight = DensityUtils.dpToPx(context, 10f);
        itemHeight = DensityUtils.dpToPx(context, 48f);

        // Counts text rows since the last section divider, so a thin line goes only before a row
        // that follows another row in the same section. For example, [A, B, divider, C] gives A,
        // line, B, section, C.
        int itemsSince = 0;
        for (ListItem item : items) {
            if (itemsSince > 0 && !ListItem.isDivider(item)) {
                viewGroup.addView(createDivider(context));
            }
            if (ListItem.isDivider(item)) {
                itemsSince = 0;
            } else {
                itemsSince++;
            }
            viewGroup.addView(createItemView(context, item));
        }
    }


    public static class ListItem {
        /**
         * Black at alpha 222 out of 255.
         */
        public static final int DEFAULT_TEXT_COLOR = Color.argb(222, 0, 0, 0);
        public String text;
        public View.OnClickListener clickListener;
        @StringRes
        public int textRes = 0;
        @ColorInt
        public int textColor = DEFAULT_TEXT_COLOR;
        public boolean important = false;
        public boolean divider = false;

        /**
         * The no-argument form makes a divider entry with null text and textRes 0.
         */
        public ListItem() {
            this.divider = true;
        }

        public ListItem(String text) {
            this.text = text;
        }

        public ListItem(@StringRes int res) {
            textRes = res;
        }

        public static String getText(ListItem m) {
            return m.text;
        }

        public static int getTextRes(ListItem m) {
            return m.textRes;
        }

        public static int getTextColor(ListItem m) {
            return m.textColor;
        }

        /**
         * Returns the color it just stored.
         */
        public static int setTextColor(ListItem m, int textColor) {
            m.textColor = textColor;
            return textColor;
        }

        public static View.OnClickListener getClickListener(ListItem m) {
            return m.clickListener;
        }

        public static boolean isImportant(ListItem m) {
            return m.important;
        }

        public static boolean isDivider(ListItem m) {
            return m.divider;
        }

        public ListItem setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public ListItem setImportant(boolean important) {
            this.important = important;
            return this;
        }
    }
}
