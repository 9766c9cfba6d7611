package com.dalveren.iv.inhousefacedetection;

/**
 * Smooths one landmark across frames: each new position moves the kept one by its distance
 * divided by the smoothing factor, so jitter below the factor's scale is damped.
 */
public class NoiseFilterSmooth {
    private final float factor;
    private final Point smoothed = new Point();

    public NoiseFilterSmooth(float factor, Point start) {
        this.factor = Math.max(1f, factor);
        smoothed.x = start.x;
        smoothed.y = start.y;
    }

    public Point update(Point current) {
        smoothed.x += (current.x - smoothed.x) / factor;
        smoothed.y += (current.y - smoothed.y) / factor;
        Point out = new Point();
        out.x = smoothed.x;
        out.y = smoothed.y;
        return out;
    }
}
