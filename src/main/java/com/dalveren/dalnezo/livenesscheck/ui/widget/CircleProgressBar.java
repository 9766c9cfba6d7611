package com.dalveren.dalnezo.livenesscheck.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalveren.foody.driver.id.R;

/**
 * The check's progress (0-100) as an arc round the face circle, drawn clockwise from the top.
 */
public class CircleProgressBar extends View {

    private static final long ANIMATION_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    @Nullable
    private ValueAnimator animator;

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setColor(context.getColor(R.color.liveness_progress));
    }

    public float getProgress() {
        return progress;
    }

    /** Moves the arc from where it is to the new progress (clamped to 0-100). */
    public void setProgressWithAnimation(int target) {
        float to = Math.max(0, Math.min(100, target));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, to);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, paint);
    }
}
