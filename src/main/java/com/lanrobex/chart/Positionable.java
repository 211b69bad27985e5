package com.lanrobex.chart;

/** A floating object placed on a page: its wrap, line, fill and distance from the text. */
public interface Positionable {

    /** Horizontal alignment. */
    enum Alignment { Left, Center, Right }

    ChartStyle.WrapResult computeWrap(Geometry geometry);

    boolean hasLine();

    double getDistance(Geometry geometry);

    boolean isFilled();

    PaintSource resolveFillPaint(Context2 context);

    PaintSource resolveLinePaint(Context2 context);
}
