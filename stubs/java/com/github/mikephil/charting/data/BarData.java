// Stand-in for MPAndroidChart (a chart renderer served only outside Maven Central): the members the
// init task bar view calls, keeping the chart's settings and data; the chart draws plain stacked bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private int valueTextColor = 0xFF000000;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public List<IBarDataSet> getDataSets() { return dataSets; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getValueTextColor() { return valueTextColor; }

    public int getEntryCount() {
        int n = 0;
        for (IBarDataSet set : dataSets) n += set.getEntryCount();
        return n;
    }
}
