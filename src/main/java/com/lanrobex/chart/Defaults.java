package com.lanrobex.chart;

/** Sentinels compared with equals. */
public final class Defaults {

    /** A grid style equal to AUTO takes the chart style's line instead of the axis' own. */
    public static final Object AUTO = new Object();
    /** CartesianPlot's name for {@link #AUTO}. */
    public static final Object NONE = AUTO;
    /** A shape fill or line equal to this counts as unset, so the context's paint applies. */
    public static final FillFormat locked = new FillFormat(null);

    private Defaults() {
    }
}
