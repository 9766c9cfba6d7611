/*
 * Shows three dots that bounce up and down in a staggered wave. Construction reads loaderType,
 * inflates the matching dots layout into this view and collects the three dot images. Attaching to
 * a window starts one animation chain per dot, and detaching clears them. Because the animations
 * restart on every attach, a view that is detached and attached again begins the wave afresh.
 */
package com.dalveren.ui.component.loading.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import com.dalveren.foody.driver.id.R;

public class PDefaultLoader extends ConstraintLayout {

    public ConstraintLayout container;
    public int type;
    /**
     * Filled in init in DOT_1, DOT_2, DOT_3 order; the list index sets each dot's start delay.
     */
    public List<ImageView> dotViews = new ArrayList<>();

    public PDefaultLoader(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDefaultLoader(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PDefaultLoader);
        this.type = typedArray.getInt(R.styleable.PDefaultLoader_loaderType,
                1);
        typedArray.recycle();

        int layoutId;
        // Type 0 uses loader_dots_type_0, and any other value, including the default 1, uses
        // loader_dots_type_1.
        if (this.type == 0) {
            layoutId = R.layout.loader_dots_type_0;

        } else if (this.type == 1) {
            layoutId = R.layout.loader_dots_type_1;

        } else {
            layoutId = R.layout.loader_dots_type_1;
        }

        container = (ConstraintLayout) LayoutInflater.from(context)
                .inflate(layoutId, this, true);

        // Clearing first keeps the list at exactly the three dots of the layout just inflated,
        // even if init runs again.
        dotViews.clear();
        dotViews.add(container.findViewById(R.id.DOT_1));
        dotViews.add(container.findViewById(R.id.DOT_2));
        dotViews.add(container.findViewById(R.id.DOT_3));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler();
        for (int i = 0; i < dotViews.size(); i++) {
            ImageView dot = dotViews.get(i);
            // A translation from 0 to 0 does not move the dot; it only acts as a delay of i × 150
            // ms, giving 0, 150 and 300 ms for the three dots.
            TranslateAnimation firstTranslate =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0);

            firstTranslate.setDuration(i * 150);
            // Moves the dot from 20% of its own height above its place to 20% below, then REVERSE
            // brings it back; each leg takes 300 ms and repeats forever.
            TranslateAnimation upDownTranslate =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -0.2f,
                            Animation.RELATIVE_TO_SELF, 0.2f);
            upDownTranslate.setDuration(300);
            upDownTranslate.setRepeatCount(Animation.INFINITE);
            upDownTranslate.setRepeatMode(Animation.REVERSE);

            firstTranslate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bounce begins only after the delay animation ends, which creates the
                    // stagger between dots.
                    dot.startAnimation(upDownTranslate);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            dot.startAnimation(firstTranslate);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dotViews != null) {
            for (int i = 0; i < dotViews.size(); i++) {
                // Stops each dot's running animation so nothing keeps animating once the view has
                // left the window.
                dotViews.get(i).clearAnimation();
            }
        }
    }
}
