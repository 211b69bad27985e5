package com.lanrobex.chart;

/** CartesianChart's name for a chart model ({@link ChartPart}). */
public abstract class ChartHost extends ChartPart {

    protected ChartHost(Geometry geometry) {
        super(geometry);
    }
}
