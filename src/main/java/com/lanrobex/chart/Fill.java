package com.lanrobex.chart;

/** CartesianPlot's name for {@link FillPaint}. */
public class Fill extends FillPaint {

    public Fill(int color, int width, float... dash) {
        super(color, width, dash.length == 0 ? null : dash);
    }
}
