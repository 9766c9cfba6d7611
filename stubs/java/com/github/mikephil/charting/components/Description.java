// Stand-in for MPAndroidChart (a chart renderer served only outside Maven Central): the members the
// init task bar view calls, keeping the chart's settings and data; the chart draws plain stacked bars.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
}
