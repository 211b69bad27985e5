package com.lanrobex.chart;

import android.graphics.RectF;

/** A legend: where it sits, an optional manual layout (fractions of the chart size) and its text style. */
public class LegendOptions {

    private final AxisSide position;
    /** Manual layout, or null for the automatic one beside the plot. */
    public RectF layout;
    /** Text style of every entry; null takes the theme's. */
    public TextStyle textStyle;

    public LegendOptions(AxisSide position) {
        this.position = position;
    }

    public AxisSide position() {
        return position;
    }

    public TextStyle item(int index) {
        return textStyle;
    }
}
