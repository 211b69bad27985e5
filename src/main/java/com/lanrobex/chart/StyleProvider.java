package com.lanrobex.chart;

/** Series fills and outlines of a chart style, as CartesianPlot asks for them. */
public interface StyleProvider {

    ShapeFormat seriesFillStyle(int index, int count);

    LineFormat seriesOutlineStyle(int index, int count);
}
