/*
 * Wraps one BarAnchor value, fixed at construction and read back through value().
 */
package com.lanrobex.chart;

/** A layout anchor property. */
public class AnchorOption {

    private final BarAnchor value;

    public AnchorOption(BarAnchor value) {
        this.value = value;
    }

    public BarAnchor value() {
        return value;
    }
}
