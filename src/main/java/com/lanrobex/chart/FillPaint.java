package com.lanrobex.chart;

/** A concrete line or fill: ARGB colour, width in EMU (0 = unset) and dash. */
public class FillPaint {

    final int color;
    final int width;
    final float[] dash;

    /** The paint of a shape format: the colour and width of its fill type (none: transparent). */
    public FillPaint(FillFormat format) {
        this(type(format).resolve(null));
    }

    private FillPaint(FillPaint line) {
        this(line.color, line.width, line.dash);
    }

    FillPaint(int color, int width, float[] dash) {
        this.color = color;
        this.width = width;
        this.dash = dash;
    }

    private static LineFormat type(FillFormat format) {
        Object type = format.getProperty(FillFormat.FILL_TYPE);
        return type instanceof LineFormat ? (LineFormat) type : new LineFormat.NoFill();
    }

    /** Width in EMU. */
    public int value() {
        return width;
    }

    public int color() {
        return color;
    }
}
