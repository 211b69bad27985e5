package com.lanrobex.chart;

/** A straight line from the current point to (x, y). */
public class LineTo extends PathSegment {
	public final double x;
	public final double y;

	public LineTo(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
