/*
 * Adds entryTextStyle, which passes each index to item and so gets the one style shared by all
 * entries.
 */
package com.lanrobex.chart;

/** CartesianPlot's name for {@link LegendOptions}. */
public class Legend extends LegendOptions {

    public Legend(AxisSide position) {
        super(position);
    }

    public TextStyle entryTextStyle(int index) {
        return item(index);
    }
}
