package com.lanrobex.chart;

/** Element type of {@link Geometry#series} as CartesianChart reads it. */
public abstract class SeriesBase {
}
