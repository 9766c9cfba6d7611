// Stand-in for MPAndroidChart (a chart renderer served only outside Maven Central): the members the
// init task bar view calls, keeping the chart's settings and data; the chart draws plain stacked bars.
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) { this.position = position; }

    public XAxisPosition getPosition() { return position; }
}
