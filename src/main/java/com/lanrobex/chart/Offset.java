package com.lanrobex.chart;

/** A position offset; an unset one reads as null. */
public final class Offset extends Option<Integer> {

    private Offset(Integer value) {
        super(value, null);
    }

    public static Offset of(int value) {
        return new Offset(value);
    }
}
