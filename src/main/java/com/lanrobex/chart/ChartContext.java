package com.lanrobex.chart;

/**
 * Size of the chart in pixels and the text state it measures with. The current style is the one
 * last applied by the chart; lengths in EMU become pixels at 96 dpi.
 */
public class ChartContext {

    private static final float EMU_PER_PIXEL = 9525f;

    final float width;
    final float height;
    private TextStyle style;

    public ChartContext(float width, float height) {
        this.width = width;
        this.height = height;
    }

    void use(TextStyle style) {
        this.style = style;
    }

    /** The current text style. */
    public TextStyle metrics() {
        return style;
    }

    /** CartesianPlot's name for {@link #metrics()}. */
    public TextStyle font() {
        return style;
    }

    /** EMU to pixels. */
    public float dimension(int emu) {
        return emu / EMU_PER_PIXEL;
    }
}
