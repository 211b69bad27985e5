package com.lanrobex.chart;

/** The format a shape is painted from. */
public final class PaintSource {

    public final FillFormat format;

    private PaintSource(FillFormat format) {
        this.format = format;
    }

    public static PaintSource from(FillFormat format) {
        return new PaintSource(format);
    }
}
