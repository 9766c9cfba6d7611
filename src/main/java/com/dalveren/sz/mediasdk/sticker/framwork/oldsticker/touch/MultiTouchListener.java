package com.dalveren.sz.mediasdk.sticker.framwork.oldsticker.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves, pinches and turns one sticker view. One finger drags it (when movable), two fingers scale
 * it between the minimum and the lower of the maximum and the scale limit (unless its size is
 * fixed) and turn it (when rotatable). A touch that ends without moving is a click; one that ends
 * over the delete view removes the sticker; any other tells the shape listener the view's new
 * centre, scale and angle.
 */
public abstract class MultiTouchListener implements View.OnTouchListener {

    public interface OnSelectListener {
        void onSelect(View view);
    }

    public interface OnShapeChangeListener {
        void onViewShapeChanged(int pointX, int pointY, float scale, float angle);

        void onRemoveView(View removeView);

        void onClick();

        ViewGroup getRootContainer();

        void onTouchStateChanged(boolean touching);

        ViewGroup getTouchContainer();
    }

    private static final float TOUCH_SLOP = 8F;

    public final View editLayer;
    public final View guideView;
    public final View frameView;
    public final boolean isFlip;
    public View touchView;
    public View deleteView;
    public boolean movable = true;
    public boolean scaleEnabled = true;
    public boolean fixSize;
    public boolean rotatable = true;
    public int touchMode;
    public float maxScale = Float.MAX_VALUE;
    /** A further bound on the scale, below maxScale for some stickers. */
    public float scaleLimit = Float.MAX_VALUE;
    /** Set by onScaledDown: a sticker placed below the minimum scale may stay that small. */
    public float scaledDownFloor = Float.MAX_VALUE;
    public OnSelectListener onSelectListener;
    public OnShapeChangeListener onShapeChangeListener;

    private float lastRawX;
    private float lastRawY;
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startRotation;
    private boolean moved;
    private boolean pointerLifted;

    public MultiTouchListener(View editLayer, View guideView, View frameView, boolean isFlip) {
        this.editLayer = editLayer;
        this.guideView = guideView;
        this.frameView = frameView;
        this.isFlip = isFlip;
    }

    public abstract void onEditStateChanged(boolean editVisible, boolean isSwitch);

    public abstract float getMinScale();

    public abstract void updateSelection(String stickImageId, boolean selected);

    public abstract boolean isSelected(String stickImageId);

    public void setTouchView(View view) {
        this.touchView = view;
    }

    public void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setFixSize(boolean fixSize) {
        this.fixSize = fixSize;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnShapeChangeListener(OnShapeChangeListener onShapeChangeListener) {
        this.onShapeChangeListener = onShapeChangeListener;
    }

    public void onScaledDown(View view) {
        scaledDownFloor = view.getScaleX();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                moved = false;
                if (onSelectListener != null) {
                    onSelectListener.onSelect(v);
                }
                if (onShapeChangeListener != null) {
                    onShapeChangeListener.onTouchStateChanged(true);
                }
                onEditStateChanged(true, false);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startScale = v.getScaleX();
                    startRotation = v.getRotation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerLifted = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (pointerLifted) {
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        pointerLifted = false;
                    }
                    float dx = event.getRawX() - lastRawX;
                    float dy = event.getRawY() - lastRawY;
                    if (movable && (moved || Math.abs(dx) + Math.abs(dy) > TOUCH_SLOP)) {
                        v.setX(v.getX() + dx);
                        v.setY(v.getY() + dy);
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        moved = true;
                    }
                } else {
                    if (scaleEnabled && !fixSize && startDistance > 0) {
                        float min = Math.min(getMinScale(), scaledDownFloor);
                        float max = Math.min(maxScale, scaleLimit);
                        float scale = Math.max(min, Math.min(max, startScale * distance(event) / startDistance));
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    }
                    if (rotatable) {
                        v.setRotation(startRotation + angle(event) - startAngle);
                    }
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onShapeChangeListener != null) {
                    onShapeChangeListener.onTouchStateChanged(false);
                    if (isOverDeleteView(event)) {
                        onShapeChangeListener.onRemoveView(v);
                    } else if (!moved) {
                        onShapeChangeListener.onClick();
                    } else {
                        int centerX = (int) (v.getX() + v.getWidth() / 2F);
                        int centerY = (int) (v.getY() + v.getHeight() / 2F);
                        onShapeChangeListener.onViewShapeChanged(centerX, centerY, v.getScaleX(), v.getRotation());
                    }
                }
                onEditStateChanged(false, true);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isOverDeleteView(MotionEvent event) {
        if (deleteView == null || deleteView.getVisibility() != View.VISIBLE || !moved) {
            return false;
        }
        int[] location = new int[2];
        deleteView.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + deleteView.getWidth(), location[1] + deleteView.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
