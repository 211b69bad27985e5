package com.lanrobex.chart;

/** The value axis: its scale comes from the data, linear or logarithmic. Major gridlines are on. */
public class ValueAxis extends Axis {

    private Double logBase;

    public ValueAxis() {
        setMajorGrid(true, null);
    }

    /** A logarithmic scale of this base, or null for a linear one. */
    public void setLogBase(Double logBase) {
        this.logBase = logBase;
    }

    public AxisRange range(Geometry data) {
        return new AxisRange.DataValues(data.matrix(), logBase);
    }
}
