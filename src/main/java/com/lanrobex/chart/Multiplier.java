/*
 * Wraps one immutable double that is used as a fraction in layouts.
 */
package com.lanrobex.chart;

/** A fractional layout property. */
public class Multiplier {

    private final double value;

    public Multiplier(double value) {
        this.value = value;
    }

    public double value() {
        return value;
    }
}
