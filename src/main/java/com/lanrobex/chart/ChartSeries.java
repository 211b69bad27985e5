package com.lanrobex.chart;

/** Element type of {@link Geometry#series} as CartesianPlot reads it. */
public abstract class ChartSeries extends SeriesBase {
}
