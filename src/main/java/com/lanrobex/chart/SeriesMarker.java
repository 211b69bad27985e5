package com.lanrobex.chart;

import android.graphics.Rect;

/**
 * Draws a series of a ChartRenderer as columns from the zero line to each value, in the series
 * colour with a darker edge. A side-by-side marker shares the column with the others; otherwise it
 * overlaps them. Its starting width is the narrowest column it wants; the renderer then sets its
 * width and its offset within the column.
 */
public class SeriesMarker {

    private final ChartRenderer chart;
    private final DataSeries series;
    private final boolean sideBySide;
    private float width;
    private float offset;

    public SeriesMarker(ChartRenderer chart, DataSeries series, boolean sideBySide, float width) {
        this.chart = chart;
        this.series = series;
        this.sideBySide = sideBySide;
        this.width = width;
    }

    public void draw(CanvasPainter p) {
        for (double x = series.getMinX(); x < series.getMaxX(); x++) {
            if (series.hasValue(x)) {
                int left = Math.round(chart.xToPixel(x) + offset);
                int value = Math.round(chart.valueToPixel(series.getValue(x)));
                int zero = Math.round(chart.getZeroY());
                Rect rect = new Rect(left, Math.min(value, zero), Math.round(left + width), Math.max(value, zero));
                p.fillRect(rect, series.getColor());
                p.drawRect(rect, ChartRenderer.darken(series.getColor()));
            }
        }
    }

    public boolean isSideBySide() {
        return sideBySide;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getWidth() {
        return width;
    }
}
