package com.lanrobex.chart;

/** Bar charts run values across, column charts up. */
public enum ChartKind { Bar, Column }
