package com.lanrobex.chart;

/**
 * An orientation value with its nested style enums. CartesianChart and CartesianPlot read an axis'
 * value order through {@link #order()}; Shape keeps one as its wrap type.
 */
public class ChartStyle {

    /** Tick mark placement: none, across the axis, inside or outside the plot. */
    public enum TickStyle { None, Cross, In, Out }

    /** MinMax runs an axis from its minimum, MaxMin mirrors it. */
    public enum ScaleOrder { MinMax, MaxMin }

    /** How a floating shape relates to the text around it. */
    public enum WrapRelation { NextTo, Behind, InFront }

    /** Which sides of a floating shape text may wrap around. */
    public enum WrapSide { Cross, Left, Right, Largest }

    /** Result type of {@link Positionable#computeWrap}. */
    public static final class WrapResult {
    }

    public static final ChartStyle MIN_MAX = new ChartStyle(ScaleOrder.MinMax);
    public static final ChartStyle MAX_MIN = new ChartStyle(ScaleOrder.MaxMin);

    private final ScaleOrder order;

    public ChartStyle(ScaleOrder order) {
        this.order = order;
    }

    public ScaleOrder order() {
        return order;
    }
}
