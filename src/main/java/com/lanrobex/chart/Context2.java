package com.lanrobex.chart;

/** Where a shape with no fill or line of its own takes them from. */
public interface Context2 {

    PaintSource getFillPaint();

    PaintSource getLinePaint();
}
