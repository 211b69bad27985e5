package com.lanrobex.chart;

import android.graphics.Color;
import android.graphics.Paint;

/** CartesianPlot's PaintBuilder: makes the fill Paint of a bar body. An unset colour comes from resources. */
public class FillPainter extends PaintBuilder {

    public void apply(Paint paint, ShapeFormat format, DrawingContext box, float w, float h, LineFormat resources, ChartContext context) {
        fill(paint, format.color(null), resources);
    }

    /** The same for a theme-relative fill from a chart style. */
    public void apply(Paint paint, ShapeFormat style, ChartTheme theme, DrawingContext box, float w, float h, LineFormat resources, ChartContext context) {
        fill(paint, style.color(theme), resources);
    }

    private static void fill(Paint paint, int color, LineFormat resources) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.alpha(color) == 0 && resources != null ? resources.resolve(null).color : color);
    }
}
