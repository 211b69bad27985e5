package com.lanrobex.chart;

/** Fill or line format of a floating shape. Property 1804 is its fill type. */
public class FillFormat {

    public static final int FILL_TYPE = 1804;

    private final LineFormat type;

    public FillFormat(LineFormat type) {
        this.type = type;
    }

    public Object getProperty(int id) {
        return id == FILL_TYPE ? type : null;
    }
}
