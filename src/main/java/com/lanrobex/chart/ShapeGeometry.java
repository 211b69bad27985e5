package com.lanrobex.chart;

import java.util.List;

/**
 * Base of the computed preset geometries. Set the size with setSize, which also runs
 * computeGuides; then buildPaths and getTextRect give the outline and the text box. width/height
 * and shapeWidth/shapeHeight both hold the shape size (subclasses use one pair or the other).
 */
public abstract class ShapeGeometry {
	protected double width;
	protected double height;
	protected double shapeWidth;
	protected double shapeHeight;

	public final void setSize(double width, double height) {
		this.width = this.shapeWidth = width;
		this.height = this.shapeHeight = height;
		computeGuides();
	}

	public abstract List<Path2> buildPaths();

	public abstract Rect2 getTextRect();

	protected abstract void computeGuides();

	/**
	 * The point at angleDeg degrees (clockwise from the x axis, y down) on the ellipse with radii
	 * rx and ry, as an offset from its centre.
	 */
	protected static double[] ellipsePoint(double rx, double ry, double angleDeg) {
		double a = Math.toRadians(angleDeg);
		return new double[] { rx * Math.cos(a), ry * Math.sin(a) };
	}

	/**
	 * VML arc segment: the ellipse fills the box l,t,r,b, and the arc runs from the ray through
	 * (x1, y1) to the ray through (x2, y2), clockwise on screen when clockwise is true. The
	 * result continues from the current point, which callers place on the first ray; equal rays
	 * give a full ellipse.
	 */
	protected static ArcTo arcPath(double l, double t, double r, double b, double x1, double y1,
			double x2, double y2, boolean clockwise) {
		double rx = Math.abs(r - l) / 2.0, ry = Math.abs(b - t) / 2.0;
		double cx = (l + r) / 2.0, cy = (t + b) / 2.0;
		double start = Math.toDegrees(Math.atan2((y1 - cy) / ry, (x1 - cx) / rx));
		double end = Math.toDegrees(Math.atan2((y2 - cy) / ry, (x2 - cx) / rx));
		double sweep = end - start;
		if (clockwise) {
			while (sweep <= 0)
				sweep += 360.0;
		} else {
			while (sweep >= 0)
				sweep -= 360.0;
		}
		return new ArcTo(rx, ry, start * 60000.0, sweep * 60000.0);
	}

	/**
	 * VML elliptical quadrant (qx when xFirst, else qy): a quarter ellipse from (x0, y0) to
	 * (x1, y1) that leaves its start along the x axis (qx) or the y axis (qy).
	 */
	protected static ArcTo quadrantArc(boolean xFirst, double x0, double y0, double x1, double y1) {
		double start, end;
		if (xFirst) {
			// centre (x0, y1): the start is the top or bottom of the ellipse
			start = y0 < y1 ? 270.0 : 90.0;
			end = x1 > x0 ? 0.0 : 180.0;
		} else {
			// centre (x1, y0): the start is the left or right end
			start = x0 < x1 ? 180.0 : 0.0;
			end = y1 < y0 ? 270.0 : 90.0;
		}
		double sweep = end - start;
		if (sweep > 180.0)
			sweep -= 360.0;
		else if (sweep <= -180.0)
			sweep += 360.0;
		return new ArcTo(Math.abs(x1 - x0), Math.abs(y1 - y0), start * 60000.0, sweep * 60000.0);
	}
}
