package com.lanrobex.chart;

/** CartesianPlot's name for {@link ValueAxis}. */
public class SeriesOptions extends ValueAxis {

    public AxisScale scale(Geometry data) {
        return new AxisScale.NumericData((AxisRange.DataValues) range(data));
    }
}
