package com.lanrobex.chart;

/** CartesianPlot's name for {@link AnchorOption}. */
public class EnumProperty extends AnchorOption {

    public EnumProperty(BarAnchor value) {
        super(value);
    }
}
