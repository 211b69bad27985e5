package com.lanrobex.chart;

/** The category axis. */
public class CategoryAxis extends Axis {

    private int interval = 1;

    /** Categories between tick marks. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int interval() {
        return interval;
    }
}
