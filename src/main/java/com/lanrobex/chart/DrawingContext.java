package com.lanrobex.chart;

import android.graphics.RectF;

/** CartesianPlot's name for {@link ViewBox}. */
public class DrawingContext extends ViewBox {

    public DrawingContext(RectF box) {
        super(box);
    }
}
