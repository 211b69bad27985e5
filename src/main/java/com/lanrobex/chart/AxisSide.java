package com.lanrobex.chart;

/** Where a chart legend sits. */
public enum AxisSide { Bottom, TopRight, Left, Right, Top }
