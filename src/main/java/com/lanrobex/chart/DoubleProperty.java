package com.lanrobex.chart;

/** CartesianPlot's name for {@link Multiplier}. */
public class DoubleProperty extends Multiplier {

    public DoubleProperty(double value) {
        super(value);
    }
}
