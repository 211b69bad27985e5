package com.lanrobex.chart;

/** What Shape2.buildPath gives: a PathShape or a NamedShapeResult. */
public abstract class ShapeResult {
}
