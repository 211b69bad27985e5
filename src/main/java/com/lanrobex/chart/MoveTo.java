package com.lanrobex.chart;

/** Starts a new figure at (x, y). */
public class MoveTo extends PathSegment {
	public final double x;
	public final double y;

	public MoveTo(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
