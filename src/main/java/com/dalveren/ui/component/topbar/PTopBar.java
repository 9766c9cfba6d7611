/*
 * Builds a top bar with a navigation icon, a title and an optional menu text. Construction
 * inflates a fixed layout, caches its child views and applies the styled attributes; the public
 * setters then change those cached views. initViews must cache the views before any attribute is
 * applied, since each attribute step writes straight to them. Most setters skip their work when
 * the target view is null.
 */
package com.dalveren.ui.component.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ui.actionsheet.DensityUtils;
import theme.ThemeColors;

import com.dalveren.foody.driver.id.R;

public class PTopBar extends ConstraintLayout {

    /**
     * Holds 12dp converted to pixels for the current density, set first during construction.
     */
    public int defaultPadding;
    public ImageView navigationIcon;
    public TextView titleView;
    public TextView menuText;
    /**
     * Holds the color read from the titleColor attribute, black when unset; setTitleColor does not
     * update this field.
     */
    public int titleColor;
    public LinearLayout menuLayout;

    public PTopBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTopBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void hideNavigation() {
        if (navigationIcon != null) {
            navigationIcon.setVisibility(View.GONE);
        }
    }

    public final void initPadding() {
        defaultPadding = DensityUtils.dp2px(getContext(), 12);
    }

    /**
     * Order matters: padding and views come first, then each attribute is read and written onto
     * the cached views, and the TypedArray is recycled at the end.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        initPadding();
        initViews();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PTopBar);

        // icon
        Drawable drawable = typedArray.getDrawable(R.styleable.PTopBar_navigationIcon);
        // Without a navigationIcon attribute the bundled default drawable is used, so a bar
        // without the attribute still shows an icon.
        if (drawable == null) {
            navigationIcon.setImageResource(R.drawable.ic_navigation_default);
        } else {
            navigationIcon.setImageDrawable(drawable);
        }

        // title
        titleView.setText(typedArray.getString(R.styleable.PTopBar_title));

        // hide navigation
        boolean hideNavigation = typedArray.getBoolean(R.styleable.PTopBar_hideNavigation, false);
        // Hiding uses GONE, so the icon's space is removed from the layout as well.
        if (hideNavigation) {
            hideNavigation();
        }

        // menu text
        String menuString = typedArray.getString(R.styleable.PTopBar_menuText);
        // Only a present menuText attribute makes the menu text visible; without it, the view
        // keeps the visibility given in the layout.
        if (menuString != null) {
            menuText.setVisibility(View.VISIBLE);
            menuText.setText(menuString);
        }

        // title color
        titleColor = typedArray.getColor(R.styleable.PTopBar_titleColor, Color.BLACK);
        setTitleColor(titleColor);

        typedArray.recycle();
    }

    public final void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_top_bar, this, true);
        navigationIcon = rootView.findViewById(R.id.top_bar_navigation);
        titleView = rootView.findViewById(R.id.top_bar_title);
        menuText = rootView.findViewById(R.id.top_bar_menu_text);
        menuLayout = rootView.findViewById(R.id.top_bar_menu_layout);
    }

    public void setNavigationDrawable(Drawable drawable) {
        if (navigationIcon != null) {
            navigationIcon.setImageDrawable(drawable);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleColor(@ColorInt int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setMenuTextColor(@ColorInt int color) {
        // Unlike the other setters this one has no null check, so it depends on construction
        // having found the menu text view.
        menuText.setTextColor(color);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        if (navigationIcon != null) {
            navigationIcon.setOnClickListener(listener);
        }
    }

    public void setMenuTextEnable(boolean isEnable) {
        if (menuText != null) {
            menuText.setEnabled(isEnable);
            // A disabled TextView does not deliver clicks, so this also gates the menu click
            // listener; the enabled color comes from the current theme color rather than a fixed
            // resource.
            if (isEnable) {
                menuText.setTextColor(ThemeColors.getThemeColor(getContext()));
            } else {
                // disable
                menuText.setTextColor(getResources().getColor(R.color.text_disabled));
            }
        }
    }

    public void setMenuTextOnclickListener(View.OnClickListener listener) {
        if (menuText != null) {
            menuText.setOnClickListener(listener);
        }
    }
}
