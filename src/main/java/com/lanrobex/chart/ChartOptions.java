package com.lanrobex.chart;

/** Options handed to a CartesianPlot; the plot reads none. */
public class ChartOptions {
}
