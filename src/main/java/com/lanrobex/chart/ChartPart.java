package com.lanrobex.chart;

import android.graphics.RectF;

/**
 * What every chart model has: its data, legend, optional manual plot layout, built-in style and
 * title. Manual layouts are fractions of the chart size.
 */
public abstract class ChartPart {

    private final Geometry geometry;
    private Legend legend;
    private RectF plotLayout;
    private StyleSource styleSource = new StyleSource(2);
    private String title;

    protected ChartPart(Geometry geometry) {
        this.geometry = geometry;
    }

    public Legend legend() {
        return legend;
    }

    public void setLegend(Legend legend) {
        this.legend = legend;
    }

    /** The manual plot layout, or null for the automatic one. */
    public RectF plot() {
        return plotLayout;
    }

    public RectF plotLayout() {
        return plot();
    }

    public void setPlotLayout(RectF fractions) {
        this.plotLayout = fractions;
    }

    public Geometry geometry() {
        return geometry;
    }

    public Geometry seriesData() {
        return geometry();
    }

    /** The built-in style (see {@link StyleFactory}); null leaves unformatted lines undrawn. */
    public StyleSource styleSource() {
        return styleSource;
    }

    public void setStyleSource(StyleSource styleSource) {
        this.styleSource = styleSource;
    }

    public String title() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
