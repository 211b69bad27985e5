package com.lanrobex.chart;

/** A property of a binary shape description, read as an integer. */
public abstract class ShapeProperty {
	public abstract int getValue();
}
