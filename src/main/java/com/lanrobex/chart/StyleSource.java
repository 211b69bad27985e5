package com.lanrobex.chart;

/** The built-in chart style a line chart takes its lines from. */
public class StyleSource {

    private final int styleId;

    public StyleSource(int styleId) {
        this.styleId = styleId;
    }

    public int value() {
        return styleId;
    }
}
