package com.lanrobex.chart;

/**
 * A line: colour, width in EMU and dash. It is used three ways: as a series or default line
 * (CartesianChart), as a chart's format naming its built-in style with {@link #styleId()}
 * (CartesianPlot), and as the fill type of a shape's {@link FillFormat}, where {@link NoFill}
 * means no fill. A colour with alpha 0 and a width of 0 are unset.
 */
public class LineFormat {

    private final int color;
    private final int accent;
    private final float shade;
    private final int width;
    private final float[] dash;
    private final int styleId;

    /** A chart format that names built-in chart style styleId (see {@link StyleFactory}). */
    public LineFormat(int styleId) {
        this(0, -1, 1f, 0, null, styleId);
    }

    /** A line of a fixed colour; dash lengths are in multiples of the width, none for solid. */
    public LineFormat(int color, int width, float... dash) {
        this(color, -1, 1f, width, dash.length == 0 ? null : dash, 0);
    }

    /** A line in theme accent colour accent, scaled by shade (below 1 darker, above 1 lighter). */
    LineFormat(int color, int accent, float shade, int width, float[] dash, int styleId) {
        this.color = color;
        this.accent = accent;
        this.shade = shade;
        this.width = width;
        this.dash = dash;
        this.styleId = styleId;
    }

    public int styleId() {
        return styleId;
    }

    /** The concrete line: a theme accent becomes its colour (with no theme it stays unset). */
    public Fill resolve(ChartTheme theme) {
        int c = accent >= 0 && theme != null ? theme.accent(accent, shade) : color;
        return new Fill(c, width, dash == null ? new float[0] : dash);
    }

    /** The no-fill type: nothing is drawn. */
    public static class NoFill extends LineFormat {
        public NoFill() {
            super(0, 0);
        }
    }
}
