package com.lanrobex.chart;

import java.util.HashMap;
import java.util.Map;

/**
 * Default layout properties of an automatic plot area. 3004 and 3005 are the x and y anchors,
 * 3008 and 3009 the right and bottom edges as fractions of the chart size. Other ids give null.
 */
public class Registry {

    public static final Registry instance = new Registry();

    private final Map<Integer, Object> values = new HashMap<Integer, Object>();

    protected Registry() {
        values.put(3004, new EnumProperty(BarAnchor.Edge));
        values.put(3005, new EnumProperty(BarAnchor.Edge));
        values.put(3008, new DoubleProperty(0.95));
        values.put(3009, new DoubleProperty(0.85));
    }

    public Object get(int id) {
        return values.get(id);
    }
}
