/*
 * Gives CartesianPlot an automatic axis range under tick names: NumericData wraps a DataValues
 * instance, exposing its major values, minor positions and log base, and defers min and max to it.
 */
package com.lanrobex.chart;

import java.util.List;

/** CartesianPlot's name for {@link AxisRange}. */
public abstract class AxisScale {

    public abstract double max();

    public abstract double min();

    /** CartesianPlot's name for {@link AxisRange.DataValues}. */
    public static final class NumericData extends AxisScale {

        public final List<Double> majorTicks;
        public final List<Double> minorTicks;
        public final Double logBase;
        private final AxisRange range;

        NumericData(AxisRange.DataValues range) {
            this.range = range;
            // Shares the range's unmodifiable lists instead of copying them.
            this.majorTicks = range.values;
            this.minorTicks = range.positions;
            this.logBase = range.logBase;
        }

        public double max() {
            return range.max();
        }

        public double min() {
            return range.min();
        }
    }
}
