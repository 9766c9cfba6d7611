// Stand-in for MPAndroidChart (a chart renderer served only outside Maven Central): the members the
// init task bar view calls, keeping the chart's settings and data; the chart draws plain stacked bars,
// one slot of the width per entry, and a tap on a bar selects its entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class BarChart extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartValueSelectedListener listener;
    private BarData data;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean highlightFullBar = true;
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() { return description; }
    public XAxis getXAxis() { return xAxis; }
    public Legend getLegend() { return legend; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public boolean isPinchZoomEnabled() { return pinchZoom; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    public void setHighlightFullBarEnabled(boolean enabled) { highlightFullBar = enabled; }
    public void setFitBars(boolean enabled) { fitBars = enabled; }
    public BarData getData() { return data; }

    public void setData(BarData data) {
        this.data = data;
    }

    private int entryCount() {
        return data == null || data.getDataSets().isEmpty() ? 0 : data.getDataSets().get(0).getEntryCount();
    }

    private float maxValue() {
        float max = 0f;
        IBarDataSet set = data.getDataSets().get(0);
        for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = entryCount();
        if (n == 0 || getWidth() == 0 || getHeight() == 0) return;
        IBarDataSet set = data.getDataSets().get(0);
        List<Integer> colors = set.getColors();
        float max = Math.max(maxValue(), 1f);
        float slot = getWidth() / (float) n;
        for (int i = 0; i < n; i++) {
            BarEntry e = set.getEntryForIndex(i);
            float bottom = getHeight();
            float[] vals = e.getYVals() == null ? new float[] {e.getY()} : e.getYVals();
            for (int k = 0; k < vals.length; k++) {
                float h = vals[k] / max * getHeight();
                paint.setColor(colors.isEmpty() ? 0xFF000000 : colors.get(k % colors.size()));
                canvas.drawRect(i * slot + slot * 0.1f, bottom - h, (i + 1) * slot - slot * 0.1f, bottom, paint);
                bottom -= h;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        int n = entryCount();
        int index = n == 0 || getWidth() == 0 ? -1 : (int) (event.getX() / (getWidth() / (float) n));
        if (listener != null) {
            if (index >= 0 && index < n) {
                BarEntry e = data.getDataSets().get(0).getEntryForIndex(index);
                listener.onValueSelected(e, new Highlight(e.getX(), e.getY(), 0));
            } else {
                listener.onNothingSelected();
            }
        }
        return true;
    }
}
