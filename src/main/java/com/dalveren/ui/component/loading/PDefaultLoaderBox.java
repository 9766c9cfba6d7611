/*
 * A ConstraintLayout that inflates the loader_box layout into itself when constructed and keeps
 * the result in container; it reads no attributes and starts no animation.
 */
package com.dalveren.ui.component.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalveren.foody.driver.id.R;

public class PDefaultLoaderBox extends ConstraintLayout {
    public ConstraintLayout container;
    public PDefaultLoaderBox(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDefaultLoaderBox(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // With attachToRoot set to true, inflate returns the parent passed in, so container refers
        // to this view itself and not to the layout's own root element.
        container = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.loader_box, this, true);
    }

}
