package com.lanrobex.chart;

/** CartesianPlot's name for {@link CategoryAxis}. */
public class LabelOptions extends CategoryAxis {

    public int tickMarkSkip() {
        return interval();
    }
}
