package com.lanrobex.chart;

/** The body fill of a bar or column: a fixed ARGB colour or a theme accent. Alpha 0 is unset. */
public class ShapeFormat {

    private final int color;
    private final int accent;
    private final float shade;

    public ShapeFormat(int color) {
        this(color, -1, 1f);
    }

    ShapeFormat(int color, int accent, float shade) {
        this.color = color;
        this.accent = accent;
        this.shade = shade;
    }

    int color(ChartTheme theme) {
        return accent >= 0 && theme != null ? theme.accent(accent, shade) : color;
    }
}
