package com.dalveren.ui.component.picker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the selected item sits in the middle row with two rows above and below;
 * dragging scrolls it, and on release it settles on the nearest item and tells its listener.
 * Subclasses give the text of an item through getItemText.
 */
public class WheelPicker<T> extends View {
    private static final int HALF_VISIBLE = 2;

    private List<T> dataList = new ArrayList<>();
    private int selectedItemPosition;
    private String itemMaximumWidthText;
    private OnWheelChangeListener<T> onWheelChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    /** How far the wheel is dragged from the selected item, in pixels (down is negative). */
    private float scrollOffset;
    private float lastY;
    private ValueAnimator animator;

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (paint.getFontSpacing() * 2);
    }

    public void setDataList(List<T> dataList) {
        this.dataList = new ArrayList<>(dataList);
        selectedItemPosition = Math.max(0, Math.min(selectedItemPosition, this.dataList.size() - 1));
        requestLayout();
        invalidate();
    }

    public List<T> getDataList() {
        return dataList;
    }

    /** The text whose width the wheel is measured for, e.g. "00" for two digits. */
    public void setItemMaximumWidthText(String text) {
        itemMaximumWidthText = text;
        requestLayout();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        onWheelChangeListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    /** Selects the item at position (clamped to the list); a smooth scroll rolls the wheel there. */
    public void setSelectedItemPosition(int position, boolean smoothScroll) {
        if (dataList.isEmpty()) {
            return;
        }
        int target = Math.max(0, Math.min(position, dataList.size() - 1));
        if (animator != null) {
            animator.cancel();
        }
        if (smoothScroll && target != selectedItemPosition) {
            animator = ValueAnimator.ofFloat((selectedItemPosition - target) * itemHeight, 0f);
            animator.addUpdateListener(a -> {
                scrollOffset = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            scrollOffset = 0;
        }
        selectedItemPosition = target;
        invalidate();
    }

    /** The text shown for the item at position. */
    public String getItemText(int position) {
        return String.valueOf(dataList.get(position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        if (itemMaximumWidthText != null) {
            textWidth = paint.measureText(itemMaximumWidthText);
        }
        for (int i = 0; i < dataList.size(); i++) {
            textWidth = Math.max(textWidth, paint.measureText(getItemText(i)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + itemHeight;
        int height = itemHeight * (HALF_VISIBLE * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float baseline = -(paint.ascent() + paint.descent()) / 2f;
        int shift = Math.round(scrollOffset / itemHeight);
        for (int i = -HALF_VISIBLE - 1; i <= HALF_VISIBLE + 1; i++) {
            int position = selectedItemPosition + shift + i;
            if (position < 0 || position >= dataList.size()) {
                continue;
            }
            float y = centerY + (i + shift) * itemHeight - scrollOffset;
            paint.setColor(position == selectedItemPosition && shift == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(getItemText(position), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset += lastY - event.getY();
                int target = Math.max(0, Math.min(selectedItemPosition + Math.round(scrollOffset / itemHeight),
                        dataList.size() - 1));
                scrollOffset = 0;
                boolean changed = target != selectedItemPosition;
                selectedItemPosition = target;
                invalidate();
                if (changed && onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelChanged(dataList.get(target), target);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnWheelChangeListener<T> {
        void onWheelChanged(T item, int position);
    }
}
