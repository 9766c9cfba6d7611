/*
 * Tests whether a view's centre lies strictly inside a container's measured area, working in
 * fractions of the container's width and height.
 */
package app.util;

import android.view.View;

public class ViewBounds {
    public static boolean isCenterWithin(View container, View shapeView) {
        final int width = container.getMeasuredWidth();
        final int height = container.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            // Without a measured container size the view is treated as inside
            return true;
        }
        // The view position is truncated and the size is halved with integer division. For
        // example, x 10.7 and width 31 give 10 + 15 = 25.
        final int viewCenterX = (int) shapeView.getX() + shapeView.getMeasuredWidth() / 2;
        final int viewCenterY = (int) shapeView.getY() + shapeView.getMeasuredHeight() / 2;
        final float rateX = (float) viewCenterX / container.getMeasuredWidth();
        final float rateY = (float) viewCenterY / container.getMeasuredHeight();
        // A centre exactly on an edge counts as outside: a rate of 0 or 1 returns false.
        return rateX <= 0.0f || rateY <= 0.0f || rateX >= 1.0f || rateY >= 1.0f ? false : true;
    }
}
