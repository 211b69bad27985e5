package com.lanrobex.chart;

/** CartesianChart's fourth constructor argument; the chart calls none. */
public interface ChartCallback {
}
