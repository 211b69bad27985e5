package com.lanrobex.chart;

import java.util.Arrays;
import java.util.List;

/**
 * A chart with a category axis and a value axis. The model is its own primary axis group; a
 * secondary group, with its own data and axes, draws over the same plot.
 */
public class CartesianModel extends ChartHost {

    private final ValueAxis valueAxis;
    private final CategoryAxis categoryAxis;
    private CartesianModel secondary;

    public CartesianModel(Geometry geometry) {
        this(geometry, new ValueAxis(), new CategoryAxis());
    }

    protected CartesianModel(Geometry geometry, ValueAxis valueAxis, CategoryAxis categoryAxis) {
        super(geometry);
        this.valueAxis = valueAxis;
        this.categoryAxis = categoryAxis;
    }

    public CartesianModel primaryAxis() {
        return this;
    }

    /** The secondary axis group, or null. */
    public CartesianModel secondaryAxis() {
        return secondary;
    }

    public void setSecondary(CartesianModel group) {
        this.secondary = group;
    }

    public ValueAxis valueAxis() {
        return valueAxis;
    }

    public CategoryAxis categoryAxis() {
        return categoryAxis;
    }

    public List<?> series() {
        return geometry().series;
    }

    public List<String> categories() {
        return Arrays.asList(geometry().categories());
    }
}
