package com.lanrobex.chart;

/** A yes or no option, no by default. */
public final class Flag extends Option<Boolean> {

    private Flag(boolean value) {
        super(value, Boolean.FALSE);
    }

    public static Flag of(boolean value) {
        return new Flag(value);
    }
}
