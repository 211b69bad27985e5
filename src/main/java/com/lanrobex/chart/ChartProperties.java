package com.lanrobex.chart;

/** CartesianPlot's name for {@link Registry}. */
public final class ChartProperties extends Registry {

    public static final ChartProperties current = new ChartProperties();

    private ChartProperties() {
    }
}
