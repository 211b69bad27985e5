package com.lanrobex.chart;

/** CartesianChart's name for {@link ChartContext}. */
public class ChartSettings extends ChartContext {

    public ChartSettings(float width, float height) {
        super(width, height);
    }
}
