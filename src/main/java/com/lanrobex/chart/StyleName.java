package com.lanrobex.chart;

/** The name of the style a shape takes its formats from. */
public final class StyleName {

    public final String name;

    private StyleName(String name) {
        this.name = name;
    }

    public static StyleName named(String name) {
        return new StyleName(name);
    }
}
