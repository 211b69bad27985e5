package com.lanrobex.chart;

/** The theme fill style a shape refers to, by its index in the theme's list. */
public class FillStyle {

    public final int index;

    public FillStyle(int index) {
        this.index = index;
    }
}
