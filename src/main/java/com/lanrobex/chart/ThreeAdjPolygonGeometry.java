/*
 * Draws a closed polygon on a 21600 by 21600 grid, shaped by three adjustments. The constructors
 * only store adj1 to adj3, so every guide field stays zero until computeGuides runs. computeGuides
 * turns the adjustments into the x and y positions that buildPaths and getTextRect read.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThreeAdjPolygonGeometry extends ShapeGeometry {
	private double adj1 = 9257.0;
	private double xLeft;
	private double yBottom;
	private double xRight;
	private double adj2 = 18514.0;
	private double xMidStart;
	private double yTop;
	private double xInner;
	private double adj3 = 7200.0;

	public ThreeAdjPolygonGeometry() {
		this.adj1 = 9257.0;
		this.adj2 = 18514.0;
		this.adj3 = 7200.0;
	}

	public ThreeAdjPolygonGeometry(double adj1, double adj2, double adj3) {
		this.adj1 = adj1;
		this.adj2 = adj2;
		this.adj3 = adj3;
	}

	public ThreeAdjPolygonGeometry(Map<String, Double> adjustments) {
		Double v;

		this.adj1 = 9257.0;

		this.adj2 = 18514.0;

		this.adj3 = 7200.0;

		if ((v = adjustments.get("adj1")) != null) {
			this.adj1 = v;
		}
		if ((v = adjustments.get("adj2")) != null) {
			this.adj2 = v;
		}
		if ((v = adjustments.get("adj3")) != null) {
			this.adj3 = v;
		}
	}

	@Override
	public final List<Path2> buildPaths() {
		List<Path2> paths = new ArrayList<Path2>();

		Path2 path0 = new Path2();
		path0.pathWidth = 21600.0;
		path0.pathHeight = 21600.0;
		// The outline starts at the top edge, goes down to yBottom, steps in to xInner and drops
		// to yTop. It then runs along the left and bottom edges and climbs the right side back to
		// yBottom before closing.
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
		// The text box runs from yTop to the bottom and from the left edge to xRight. Both are
		// scaled from 21600 units to the shape size.
		return new Rect2(0,
				(int) (yTop / 21600.0 * shapeHeight),
				(int) (xRight / 21600.0 * shapeWidth),
				(int) shapeHeight);
	}

	@Override
	protected final void computeGuides() {
		xLeft = adj1;

		xRight = adj2;

		yBottom = adj3;

		// Defaults: xMidStart = 9257 / 2 + 10800 = 15428.5, and xInner = 9257 + 21600 - 18514 =
		// 12343.
		xMidStart = adj1 / 2.0 + 10800.0;

		xInner = adj1 + 21600.0 - adj2;

		// yTop scales xInner by 21600 / adj2; defaults give 12343 * 21600 / 18514 ≈ 14400.4. An
		// adj2 of 0 yields an infinite or NaN value, since double division does not throw.
		yTop = (adj1 + 21600.0 - adj2) * 21600.0 / adj2;
	}
}
