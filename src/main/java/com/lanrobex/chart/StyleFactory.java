package com.lanrobex.chart;

/**
 * Built-in chart style styleId: 1 greys, 2 the theme accents in turn, 3 to 8 shades of accent
 * 0 to 5; any other id is 2. Series index of count picks a variant; every style draws axes and
 * grids in fixed greys. The results are theme-relative until resolved against a theme.
 */
public class StyleFactory implements StyleScheme, StyleProvider {

    static final int SERIES_LINE = 28575;
    static final int THIN_LINE = 9525;

    private final int styleId;

    public StyleFactory(int styleId) {
        this.styleId = styleId >= 1 && styleId <= 8 ? styleId : 2;
    }

    /** Style 1 colours series in greys from dark to light; the others leave the fixed colour unset. */
    private int grey(int index, int count, float shade) {
        if (styleId != 1) {
            return 0;
        }
        int g = Math.round((64 + 128 * (count > 1 ? (float) index / (count - 1) : 0f)) * shade);
        return 0xFF000000 | g << 16 | g << 8 | g;
    }

    private int accent(int index) {
        return styleId == 1 ? -1 : styleId == 2 ? index : styleId - 3;
    }

    /** Style 2 darkens each round of six series by 20%; styles 3 to 8 run from dark to light. */
    private float shade(int index, int count) {
        if (styleId == 2) {
            return Math.max(0.2f, 1f - 0.2f * (index / 6));
        }
        return 0.6f + (count > 1 ? (float) index / (count - 1) : 0f);
    }

    public LineFormat style(int index, int count) {
        return new LineFormat(grey(index, count, 1f), accent(index), shade(index, count), SERIES_LINE, null, styleId);
    }

    public LineFormat pattern(int index, int count) {
        return style(index, count);
    }

    public ShapeFormat seriesFillStyle(int index, int count) {
        return new ShapeFormat(grey(index, count, 1f), accent(index), shade(index, count));
    }

    /** The outline of series index: its fill colour at three quarters, in a thin line. */
    public LineFormat seriesOutlineStyle(int index, int count) {
        return new LineFormat(grey(index, count, 0.75f), accent(index), shade(index, count) * 0.75f, THIN_LINE, null, styleId);
    }

    public LineFormat axisLines() {
        return new LineFormat(0xFF8C8C8C, THIN_LINE);
    }

    public LineFormat majorGridLines() {
        return new LineFormat(0xFFD9D9D9, THIN_LINE);
    }

    public LineFormat minorGridLines() {
        return new LineFormat(0xFFF0F0F0, THIN_LINE);
    }

    /** CartesianPlot's name for {@link #axisLines()}. */
    public LineFormat axisLineStyle() {
        return axisLines();
    }

    public LineFormat majorGridlineStyle() {
        return majorGridLines();
    }

    public LineFormat minorGridlineStyle() {
        return minorGridLines();
    }
}
