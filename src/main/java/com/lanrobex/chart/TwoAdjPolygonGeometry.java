/*
 * Builds one closed outline of straight lines and two quadrant arcs on a 21600 grid, positioned by
 * two adjustments. The constructors only store the adjustments, so every guide field stays zero
 * until computeGuides runs. Many of the fixed coordinates are constants, and only the listed
 * guides move with the adjustments.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TwoAdjPolygonGeometry extends ShapeGeometry {
	private double cornerX = 15126.0;
	private double yBottom;
	private double yTop;
	private double xMid;
	private double xLeft;
	private double xRight;
	private double cornerY;

	/**
	 * cornerX keeps its field default of 15126, and only cornerY is set here.
	 */
	public TwoAdjPolygonGeometry() {
		this.cornerY = 2912.0;
	}

	public TwoAdjPolygonGeometry(double adj1, double adj2) {
		cornerX = adj1;
		cornerY = adj2;
	}

	public TwoAdjPolygonGeometry(Map<String, Double> adjustments) {
		Double v;

		this.cornerX = 15126.0;

		this.cornerY = 2912.0;

		if ((v = adjustments.get("adj1")) != null) {
			this.cornerX = v;
		}
		if ((v = adjustments.get("adj2")) != null) {
			this.cornerY = v;
		}
	}

	@Override
	public final List<Path2> buildPaths() {
		List<Path2> paths = new ArrayList<Path2>();

		Path2 path0 = new Path2();
		path0.pathWidth = 21600.0;
		path0.pathHeight = 21600.0;
		path0.addSegment(new MoveTo(21600.0, 6079.0));
		path0.addSegment(new LineTo(xLeft, 0));
		path0.addSegment(new LineTo(xLeft, yBottom));
		path0.addSegment(new LineTo(12427.0, yBottom));
		// The two quadrant arcs take opposite first arguments and meet the straight runs at y =
		// 12158.
		path0.addSegment(quadrantArc(true, 12427.0, yBottom, 0, 12158.0));
		path0.addSegment(new LineTo(0, 21600.0));
		path0.addSegment(new LineTo(xMid, 21600.0));
		path0.addSegment(new LineTo(xMid, 12158.0));
		path0.addSegment(quadrantArc(false, xMid, 12158.0, 12427.0, yTop));
		path0.addSegment(new LineTo(xLeft, yTop));
		path0.addSegment(new LineTo(xLeft, 12158.0));
		path0.addSegment(new ClosePath());
		paths.add(path0);
		return paths;
	}

	@Override
	public final Rect2 getTextRect() {
		// The left edge is a fixed fraction of the width, while the other three sides come from
		// guides scaled to the shape size.
		return new Rect2(
				(int) (shapeWidth * 0.575324074074074),
				(int) (yBottom / 21600.0 * shapeHeight),
				(int) (xRight / 21600.0 * shapeWidth),
				(int) (yTop / 21600.0 * shapeHeight));
	}

	@Override
	protected final void computeGuides() {
		xLeft = cornerX;

		yBottom = cornerY;

		// Default: 12158 - 2912 = 9246.
		yTop = 12158.0 - cornerY;

		// Default: (12158 - 5824) * 32768 / 32059 ≈ 6474.1.
		xMid = (12158.0 - cornerY - cornerY) * 32768.0 / 32059.0;

		// xRight lies on the edge from (cornerX, 0) to (21600, 6079), taken at height cornerY. The
		// defaults give 6474 * 2912 / 6079 + 15126 ≈ 18227.2. A cornerY of 6079 gives exactly
		// 21600.
		xRight = (21600.0 - cornerX) * cornerY / 6079.0 + cornerX;
	}
}
