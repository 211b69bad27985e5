package com.lanrobex.chart;

/**
 * One series' formats. id and index are both the series' position, which picks its style
 * variant. Unset formats come from the chart style.
 */
public class SeriesItem extends ChartSeries {

    public final int id;
    public final int index;
    /** Line chart: colour and dash of the series line. */
    public LineFormat lineFormat;
    /** Bar chart: the bar body fill. */
    public ShapeFormat format;
    private Fill line;

    public SeriesItem(int index) {
        this.id = index;
        this.index = index;
    }

    /** Line chart: the series line, whose width the chart draws it with. */
    public FillPaint fill() {
        return line;
    }

    /** Bar chart: the bar outline. */
    public Fill outlineFill() {
        return line;
    }

    public void setLine(Fill line) {
        this.line = line;
    }
}
