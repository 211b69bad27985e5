package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart data: series names, category names and values[series][category]; values may be null
 * when there are none. Each series has a {@link SeriesItem} in {@link #series} with its formats.
 * Shape hands one to its distance calculator.
 */
public class Geometry {

    @SuppressWarnings("rawtypes")
    public final List series;
    private final String[] names;
    private final String[] categories;
    private final double[][] values;

    public Geometry(String[] names, String[] categories, double[][] values) {
        this.names = names;
        this.categories = categories;
        this.values = values;
        List<SeriesItem> items = new ArrayList<SeriesItem>();
        for (int i = 0; i < names.length; i++) {
            items.add(new SeriesItem(i));
        }
        this.series = items;
    }

    public String[] labels() {
        return names;
    }

    public String[] seriesNames() {
        return labels();
    }

    public String[] categories() {
        return categories;
    }

    public double[][] matrix() {
        return values;
    }

    public double[][] values() {
        return matrix();
    }

    /** Number of series, which chart styles spread their colour variants over. */
    public int blockSize() {
        return series.size();
    }

    public int itemCount() {
        return blockSize();
    }
}
