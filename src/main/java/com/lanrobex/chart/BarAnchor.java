package com.lanrobex.chart;

/** Edge: a layout fraction is taken from the chart's edge; Factor: from the plot's own left or top. */
public enum BarAnchor { Edge, Factor }
