package com.lanrobex.chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * Makes a stroke Paint from a line. Solid colours need no box, so box, w and h only say what the
 * paint is for. An unset width or colour comes from defaultLine.
 */
public class PaintBuilder {

    public void apply(Paint paint, LineFormat line, ViewBox box, float w, float h, LineFormat defaultLine, ChartContext context) {
        if (line instanceof LineFormat.NoFill) {
            stroke(paint, new Fill(Color.TRANSPARENT, 0), null, context);
        } else {
            stroke(paint, line.resolve(null), defaultLine, context);
        }
    }

    /** The same for a theme-relative line from a chart style. */
    public void apply(Paint paint, LineFormat style, ChartTheme theme, ViewBox box, float w, float h, LineFormat defaultLine, ChartContext context) {
        stroke(paint, style.resolve(theme), defaultLine, context);
    }

    static void stroke(Paint paint, FillPaint line, LineFormat defaultLine, ChartContext context) {
        FillPaint base = defaultLine == null ? line : defaultLine.resolve(null);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.alpha(line.color) == 0 && defaultLine != null ? base.color : line.color);
        float width = context.dimension(line.width > 0 ? line.width : base.width);
        paint.setStrokeWidth(width);
        if (line.dash != null) {
            float[] intervals = new float[line.dash.length];
            for (int i = 0; i < intervals.length; i++) {
                intervals[i] = line.dash[i] * Math.max(width, 1f);
            }
            paint.setPathEffect(new DashPathEffect(intervals, 0));
        } else {
            paint.setPathEffect(null);
        }
    }
}
