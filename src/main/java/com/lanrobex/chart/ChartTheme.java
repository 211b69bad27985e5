package com.lanrobex.chart;

import android.graphics.Color;

/**
 * Colours and defaults a chart draws with: six accent colours for series, background colours, the
 * default text style and the default line. CartesianChart reaches it as env, CartesianPlot as host.
 */
public class ChartTheme {

    private final int[] accents;
    public int background = Color.WHITE;
    public int plotBackground = Color.WHITE;
    public TextStyle text = new TextStyle(12f, 0xFF404040, false);
    /** Line whose width and colour apply where a line format leaves them unset. */
    public final LineFormat defaultLine = new LineFormat(0xFF808080, StyleFactory.THIN_LINE);
    /** CartesianPlot's name for {@link #defaultLine}, handed on to FillPainter. */
    public final LineFormat resources = defaultLine;

    public ChartTheme() {
        this(0xFF1F5FBF, 0xFFD0402A, 0xFF2E9E44, 0xFFF09A1A, 0xFF7B4BB0, 0xFF1A9AA0);
    }

    public ChartTheme(int... accents) {
        this.accents = accents;
    }

    /** The theme itself, as the source of colours for theme-relative styles. */
    public ChartTheme theme() {
        return this;
    }

    /** CartesianChart's name for {@link #theme()}. */
    public ChartTheme defaultFill() {
        return this;
    }

    /** Accent colour index (cycling), each channel scaled by shade: below 1 toward black, above toward white. */
    public int accent(int index, float shade) {
        int c = accents[Math.abs(index) % accents.length];
        return Color.rgb(scale(Color.red(c), shade), scale(Color.green(c), shade), scale(Color.blue(c), shade));
    }

    private static int scale(int channel, float shade) {
        float v = shade <= 1f ? channel * shade : channel + (255 - channel) * (shade - 1f);
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
