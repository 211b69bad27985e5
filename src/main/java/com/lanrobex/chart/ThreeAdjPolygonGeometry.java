package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThreeAdjPolygonGeometry extends ShapeGeometry {
	private double adjX = 9257.0;
	private double xLeft;
	private double yBottom;
	private double xRight;
	private double adjY = 18514.0;
	private double xMidStart;
	private double yTop;
	private double xInner;
	private double adjZ = 7200.0;

	public ThreeAdjPolygonGeometry() {
		this.adjX = 9257.0;
		this.adjY = 18514.0;
		this.adjZ = 7200.0;
	}

	/**
	 * Guide fields are set only by computeGuides, not by the constructors.
	 */
	public ThreeAdjPolygonGeometry(double adj1, double adj2, double adj3) {
		adjX = adj1;
		adjY = adj2;
		adjZ = adj3;
	}

	public ThreeAdjPolygonGeometry(Map<String, Double> adjustments) {
		Double v;

		this.adjX = 9257.0;

		this.adjY = 18514.0;

		this.adjZ = 7200.0;

		if ((v = adjustments.get("adj1")) != null) {
			this.adjX = v;
		}
		if ((v = adjustments.get("adj2")) != null) {
			this.adjY = v;
		}
		if ((v = adjustments.get("adj3")) != null) {
			this.adjZ = v;
		}
	}

	@Override
	public final List<Path2> buildPaths() {
		List<Path2> paths = new ArrayList<Path2>();

		Path2 path0 = new Path2();
		path0.pathWidth = 21600.0;
		path0.pathHeight = 21600.0;
		path0.addSegment(new MoveTo(xMidStart, 0.0));
		path0.addSegment(new LineTo(xLeft, yBottom));
		path0.addSegment(new LineTo(xInner, yBottom));
		path0.addSegment(new LineTo(xInner, yTop));
		path0.addSegment(new LineTo(0, yTop));
		path0.addSegment(new LineTo(0, 21600.0));
		path0.addSegment(new LineTo(xRight, 21600.0));
		path0.addSegment(new LineTo(xRight, yBottom));
		path0.addSegment(new LineTo(21600.0, yBottom));
		path0.addSegment(new ClosePath());
		paths.add(path0);
		return paths;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) (shapeWidth * 0.0),
				(int) (yTop / 21600.0 * shapeHeight),
				(int) (xRight / 21600.0 * shapeWidth),
				(int) (shapeHeight * 1.0));
	}

	@Override
	protected final void computeGuides() {
		xLeft = adjX;

		xRight = adjY;

		yBottom = adjZ;

		// Defaults give 9257 / 2 + 10800 = 15428.5, the top point of the outline.
		xMidStart = adjX * 1.0 / 2.0 + 10800.0 - 0.0;

		// Defaults give 9257 + 21600 - 18514 = 12343.
		xInner = adjX + 21600.0 - adjY;

		// yTop scales xInner by 21600 / adjY; defaults give 12343 * 21600 / 18514 ≈ 14400.4. An
		// adjY of 0 yields an infinite or NaN value, since double division does not throw.
		yTop = (adjX + 21600.0 - adjY) * 21600.0 / adjY;
	}
}
