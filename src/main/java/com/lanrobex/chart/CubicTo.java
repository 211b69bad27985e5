package com.lanrobex.chart;

/** A cubic Bezier curve from the current point through (x1, y1) and (x2, y2) to (x3, y3). */
public class CubicTo extends PathSegment {
	public final double x1, y1, x2, y2, x3, y3;

	public CubicTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
	}
}
