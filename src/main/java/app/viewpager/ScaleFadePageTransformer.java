package app.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;

/**
 * Scale and fade style page transformation for ViewPager
 */
public class ScaleFadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NotNull View view, float position) {
        if (position < -1f || position > 1f) {
            // View is off-screen
            view.setAlpha(0.5f);
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
        } else {
            // View is partially visible

            // Calculate alpha based on position
            if (position <= 0f) {
                // Page is on the left side
                view.setAlpha(0.5f + (position + 1f) * 0.5f);
            } else {
                // Page is on the right side
                view.setAlpha(0.5f + (1f - position) * 0.5f);
            }

            // Calculate scale based on position
            float scale = Math.max(0.9f, 1f - Math.abs(position));
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
