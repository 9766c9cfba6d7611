/*
 * Shows a spinning loader image whose drawable is chosen by two XML attributes, loaderType and
 * loaderStyle. Construction reads both attributes, inflates spinner_layout's image, sets the
 * drawable through updateIcon and attaches an endless rotation about the image's centre. The style
 * and type fields hold the chosen values, so updateIcon can be called again after they change to
 * swap the drawable.
 */
package com.dalveren.ui.component.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.dalveren.foody.driver.id.R;

public class PSpinnerLoader extends ConstraintLayout{
    public ConstraintLayout container;
    public ImageView spinnerImage;
    /**
     * Style index from loaderStyle; 0 to 3 select a drawable, and any other value falls back to
     * style 1.
     */
    public int style;
    /**
     * Type from loaderType; 0 selects the type0 drawables and any other value selects type1.
     */
    public int type;

    public PSpinnerLoader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PSpinnerLoader(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // Both attributes default to 1 when they are absent, which gives spinner_type1_style1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PSpinnerLoader);

        this.style = typedArray.getInt(R.styleable.PSpinnerLoader_loaderStyle,
                1);
        this.type = typedArray.getInt(R.styleable.PSpinnerLoader_loaderType,
                1);
        // The TypedArray is recycled once both values have been copied into fields, before
        // anything else runs.
        typedArray.recycle();

        container = (ConstraintLayout) LayoutInflater.from(context)
                .inflate(R.layout.spinner_loader, this, true);

        // updateIcon writes to spinnerImage, so this lookup must come before the call below.
        spinnerImage = container.findViewById(R.id.SPINNER_IMAGE);

        updateIcon();

        // Turns 0 to 360 degrees about the point halfway across the image's own width and height,
        // so it spins in place.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinnerImage.setAnimation(rotateAnimation);
        // One full turn takes 1080 ms, and INFINITE makes it repeat for as long as the animation
        // stays on the view.
        rotateAnimation.setDuration(1080);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        spinnerImage.setAnimation(rotateAnimation);
    }

    // Picks the spinner drawable from the type and style attributes
    public final void updateIcon() {
        // Any nonzero type takes this branch; for example, type 5 with style 7 reaches the default
        // case and shows spinner_type1_style1.
        if (this.type != 0) {
            switch (this.style) {
                case 0:
                    spinnerImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.spinner_type1_style0, null));
                    break;
                case 1:
                    spinnerImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.spinner_type1_style1, null));
                    break;
                case 2:
                    spinnerImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.spinner_type1_style2, null));
                    break;
                case 3:
                    spinnerImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.spinner_type1_style3, null));
                    break;
                // An unknown style falls back to style 1, the same drawable the attribute default
                // picks.
                default:
                    spinnerImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.spinner_type1_style1, null));
             }
        } else {
            // Type 0 uses the same style mapping with the type0 drawables.
            switch (this.style) {
                case 0:
                    spinnerImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.spinner_type0_style0, null));
                    break;
                case 1:
                    spinnerImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.spinner_type0_style1, null));
                    break;
                case 2:
                    spinnerImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.spinner_type0_style2, null));
                    break;
                case 3:
                    spinnerImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.spinner_type0_style3, null));
                    break;
                default:
                    spinnerImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.spinner_type0_style1, null));
            }
        }
    }
}
