package com.lanrobex.chart;

import java.util.Collections;
import java.util.List;

/**
 * A bar or column chart: CartesianPlot's names for a {@link CartesianModel}, plus the kind and
 * the gap and overlap between bars, in percent of a bar's thickness.
 */
public class ChartModel extends CartesianModel {

    private final ChartKind kind;
    private int gapWidth = 150;
    private int overlap;

    public ChartModel(ChartKind kind, Geometry geometry) {
        super(geometry, new SeriesOptions(), new LabelOptions());
        this.kind = kind;
    }

    public ChartModel primaryPlot() {
        return this;
    }

    /** The secondary plot group (set as a ChartModel), or null. */
    public ChartModel secondaryPlot() {
        return (ChartModel) secondaryAxis();
    }

    public List<LabelOptions> categoryAxes() {
        return Collections.singletonList(categoryAxis());
    }

    public List<SeriesOptions> valueAxes() {
        return Collections.singletonList(valueAxis());
    }

    @Override
    public LabelOptions categoryAxis() {
        return (LabelOptions) super.categoryAxis();
    }

    @Override
    public SeriesOptions valueAxis() {
        return (SeriesOptions) super.valueAxis();
    }

    public ChartKind kind() {
        return kind;
    }

    public int gapWidth() {
        return gapWidth;
    }

    public int overlap() {
        return overlap;
    }

    public void setGap(int gapWidth, int overlap) {
        this.gapWidth = gapWidth;
        this.overlap = overlap;
    }

    /** The chart's format, naming its built-in style; null without a style. */
    public LineFormat lineFormat() {
        return styleSource() == null ? null : new LineFormat(styleSource().value());
    }
}
