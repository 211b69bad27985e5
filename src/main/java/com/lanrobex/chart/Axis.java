package com.lanrobex.chart;

/**
 * What value and category axes share: value order, tick marks, gridlines, axis line, text style and
 * where the axis crosses the other one. CartesianChart reads scale, majorGridStyle and
 * minorGridStyle; CartesianPlot reads the same under wrapType, majorGridlines and minorGridlines.
 * The setters keep each pair equal. A grid style equal to {@link Defaults#AUTO} takes the chart
 * style's line; otherwise it is the axis' own {@link Fill}.
 */
public class Axis {

    public ChartStyle scale = ChartStyle.MIN_MAX;
    public ChartStyle wrapType = scale;
    public TextStyle textStyle;
    public Object majorGridStyle = Defaults.AUTO;
    public Object minorGridStyle = Defaults.AUTO;
    public Object majorGridlines = Defaults.NONE;
    public Object minorGridlines = Defaults.NONE;
    private ChartStyle.TickStyle majorTick = ChartStyle.TickStyle.Out;
    private ChartStyle.TickStyle minorTick = ChartStyle.TickStyle.None;
    private boolean majorGrid;
    private boolean minorGrid;
    private Fill line;
    private double crosses;

    public void setOrder(ChartStyle.ScaleOrder order) {
        scale = wrapType = order == ChartStyle.ScaleOrder.MaxMin ? ChartStyle.MAX_MIN : ChartStyle.MIN_MAX;
    }

    public void setTickMarks(ChartStyle.TickStyle major, ChartStyle.TickStyle minor) {
        majorTick = major;
        minorTick = minor;
    }

    /** Major gridlines on or off; fill null draws them in the chart style's line. */
    public void setMajorGrid(boolean on, Fill fill) {
        majorGrid = on;
        majorGridStyle = majorGridlines = fill == null ? Defaults.AUTO : fill;
    }

    public void setMinorGrid(boolean on, Fill fill) {
        minorGrid = on;
        minorGridStyle = minorGridlines = fill == null ? Defaults.AUTO : fill;
    }

    /** The axis line; null draws it in the chart style's line. */
    public void setLine(Fill line) {
        this.line = line;
    }

    /**
     * Where this axis crosses the other one, in the other axis' units: on a value axis a 1-based
     * category number (0, the default, is the first edge), on a category axis a value (default 0).
     */
    public void setCrossesAt(double crosses) {
        this.crosses = crosses;
    }

    public ChartStyle.TickStyle majorTickMark() {
        return majorTick;
    }

    public ChartStyle.TickStyle minorTickMark() {
        return minorTick;
    }

    public double crossesAt(Geometry data) {
        return crosses;
    }

    public boolean hasMajorGrid() {
        return majorGrid;
    }

    public boolean hasMinorGrid() {
        return minorGrid;
    }

    public boolean hasMajorGridlines() {
        return hasMajorGrid();
    }

    public boolean hasMinorGridlines() {
        return hasMinorGrid();
    }

    public FillPaint majorGridFill() {
        return majorGridlineFill();
    }

    public FillPaint minorGridFill() {
        return minorGridlineFill();
    }

    public FillPaint axisLine() {
        return lineFill();
    }

    public Fill majorGridlineFill() {
        return majorGridlines instanceof Fill ? (Fill) majorGridlines : null;
    }

    public Fill minorGridlineFill() {
        return minorGridlines instanceof Fill ? (Fill) minorGridlines : null;
    }

    public Fill lineFill() {
        return line;
    }
}
