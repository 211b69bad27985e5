package com.lanrobex.chart;

/** A shape description that can be turned into a path or a named preset. */
public interface Shape2 {
	ShapeResult buildPath();
}
