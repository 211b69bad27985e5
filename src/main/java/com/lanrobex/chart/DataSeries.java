package com.lanrobex.chart;

/**
 * A series of ChartRenderer: value i, with its optional X label, sits at x = i. Each value owns the
 * column from x to x + 1, so the X range is 0 to the value count. NaN marks a missing value.
 */
public class DataSeries {

    /** Legend label; null shows as "Series N". */
    public String label;
    private final int color;
    private final double[] values;
    private final String[] labels;
    private SeriesMarker marker;

    public DataSeries(String label, int color, double[] values, String[] labels) {
        this.label = label;
        this.color = color;
        this.values = values;
        this.labels = labels;
    }

    public double getMinX() {
        return 0;
    }

    public double getMaxX() {
        return values.length;
    }

    public double getMinY() {
        double min = Double.NaN;
        for (double v : values) {
            min = Double.isNaN(min) || v < min ? v : min;
        }
        return Double.isNaN(min) ? 0 : min;
    }

    public double getMaxY() {
        double max = Double.NaN;
        for (double v : values) {
            max = Double.isNaN(max) || v > max ? v : max;
        }
        return Double.isNaN(max) ? 0 : max;
    }

    public SeriesMarker getMarker() {
        return marker;
    }

    public void setMarker(SeriesMarker marker) {
        this.marker = marker;
    }

    public int getColor() {
        return color;
    }

    public String getLabel(double x) {
        int i = index(x);
        return i >= 0 && labels != null && i < labels.length ? labels[i] : null;
    }

    public boolean hasValue(double x) {
        return index(x) >= 0 && !Double.isNaN(values[index(x)]);
    }

    public double getValue(double x) {
        return values[index(x)];
    }

    private int index(double x) {
        return x == Math.floor(x) && x >= 0 && x < values.length ? (int) x : -1;
    }
}
