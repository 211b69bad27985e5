package com.lanrobex.chart;

import android.graphics.RectF;

/** The box a paint is built for: the plot rectangle. */
public class ViewBox {

    public final RectF box;

    public ViewBox(RectF box) {
        this.box = box;
    }
}
