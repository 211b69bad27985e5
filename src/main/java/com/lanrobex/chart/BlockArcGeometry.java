/*
 * Builds the outline of an arc between two angles, cropped to the arc's own bounding box.
 * computeGuides finds which part of a circle of radius 21600 the arc covers, shifts that box to
 * the origin and stores the endpoints, box corners and center in public fields. buildPaths reads
 * those fields, so each constructor runs computeGuides before any path is built. Two paths result:
 * an open, unfilled arc, and the same arc closed back through the center.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlockArcGeometry extends ShapeGeometry {
	private double startAngle = -5898240.0;
	private double endAngle = 0.0;
	private double outerRadius = 0.0;
	private double innerRadius = 21600.0;
	private double thickness = 21600.0;
	/**
	 * Guide results, written only by computeGuides and all expressed in the shifted frame whose
	 * box starts at (0, 0).
	 */
	public double startX, startY, endX, endY;
	public double innerStartX, innerStartY, innerEndX, innerEndY;
	public double pt1X, pt1Y, pt2X, pt2Y;
	public double innerX1, innerY1, innerX2, innerY2;
	public double centerX, centerY;
	public double width, height;

	public BlockArcGeometry() {
		this.computeGuides();
	}

	/**
	 * adj1 and adj2 are the start and end angles in 1/65536 degree. adj3 to adj5 are stored here
	 * but are not read by computeGuides.
	 */
	public BlockArcGeometry(double adj1, double adj2, double adj3, double adj4,
			double adj5) {
		startAngle = adj1;
		endAngle = adj2;
		outerRadius = adj3;
		innerRadius = adj4;
		thickness = adj5;
		this.computeGuides();
	}

	/**
	 * Keys that are absent keep the same defaults as the no-argument constructor.
	 */
	public BlockArcGeometry(Map<String, Double> adjustments) {
		Double v;

		this.startAngle = -5898240.0;

		this.endAngle = 0.0;

		this.outerRadius = 0.0;

		this.innerRadius = 21600.0;

		this.thickness = 21600.0;

		if ((v = adjustments.get("adj1")) != null) {
			this.startAngle = v;
		}
		if ((v = adjustments.get("adj2")) != null) {
			this.endAngle = v;
		}
		if ((v = adjustments.get("adj3")) != null) {
			this.outerRadius = v;
		}
		if ((v = adjustments.get("adj4")) != null) {
			this.innerRadius = v;
		}
		if ((v = adjustments.get("adj5")) != null) {
			this.thickness = v;
		}
		this.computeGuides();
	}

	@Override
	public final List<Path2> buildPaths() {
		List<Path2> paths = new ArrayList<Path2>();

		// The first path has its fill turned off and its fill mode set to None, leaving only the
		// arc line.
		Path2 path0 = new Path2();
		path0.pathWidth = width;
		path0.pathHeight = height;
		path0.fill = false;
		path0.fillMode = Path2.FillMode.None;
		path0.addSegment(new MoveTo(startX, startY));
		// pt1 and pt2 span the full circle around the shifted center, and the arc runs from the
		// start point to the end point.
		path0.addSegment(arcPath(pt1X, pt1Y, pt2X, pt2Y, startX, startY, endX, endY, true));
		paths.add(path0);

		// The second path also has fill and stroke turned off. It repeats the arc and then joins
		// it to the center.
		Path2 path1 = new Path2();
		path1.pathWidth = width;
		path1.pathHeight = height;
		path1.fill = false;
		path1.stroke = false;
		path1.addSegment(new MoveTo(innerStartX, innerStartY));
		path1.addSegment(arcPath(innerX1, innerY1, innerX2, innerY2, innerStartX, innerStartY, innerEndX, innerEndY, true));
		path1.addSegment(new LineTo(centerX, centerY));
		path1.addSegment(new ClosePath());
		paths.add(path1);
		return paths;
	}

	@Override
	public final Rect2 getTextRect() {
		// Text uses the whole shape rather than a guide-based box.
		return new Rect2(0, 0, (int) shapeWidth, (int) shapeHeight);
	}

	@Override
	protected final void computeGuides() {
		// angles are given in 1/65536 degree
		final double sai = startAngle / 65536.0;
		final double eai = endAngle / 65536.0;
		final double sa = Math.toRadians(sai);
		// If the start and end angles are equal, the end becomes 360 degrees. The arc then covers
		// a full turn instead of collapsing to a point.
		final double ea = Math.toRadians(eai == sai ? 360.0 : eai);

		final double cosS, cosE, sinS, sinE;
		cosS = Math.cos(sa);
		sinS = Math.sin(sa);
		cosE = Math.cos(ea);
		sinE = Math.sin(ea);

		// bounding box of the arc on the unit circle, chosen by the quadrants
		// of the start and end points
		double rangeXL, rangeXR, rangeYA, rangeYB;

		// Example with the defaults of -90 and 0 degrees: cosS is a tiny positive value, sinS is
		// -1, cosE is 1 and sinE is 0. This leads to the sinS < 0, cosE >= 0, sinE >= sinS branch,
		// which gives x in [0, 1] and y in [-1, 0].
		if (cosS >= 0) {
			if (sinS >= 0) {
				if (cosE >= 0) {
					if (sinE >= sinS) {
						rangeXL = 0.0;
						rangeXR = cosS;
						rangeYA = 0.0;
						rangeYB = sinE;
					} else {
						// When the end lies clockwise below the start in the same quadrant, the
						// arc wraps almost all the way round. The box then spans most or all of
						// the circle.
						rangeXL = -1.0;
						rangeXR = sinE >= 0 ? 1.0 : Math.max(cosS, cosE);
						rangeYA = -1.0;
						rangeYB = 1.0;
					}
				} else {
					if (sinE >= 0) {
						rangeXL = cosE;
						rangeYA = 0.0;
					} else {
						rangeXL = -1.0;
						rangeYA = sinE;
					}
					rangeXR = cosS;
					rangeYB = 1.0;
				}
			} else {
				// sinS < 0
				if (cosE >= 0) {
					if (sinE >= sinS) {
						rangeXL = 0.0;
						rangeYA = sinS;
						if (sinE >= 0) {
							rangeXR = 1.0;
							rangeYB = sinE;
						} else {
							rangeXR = cosE;
							rangeYB = 0.0;
						}
					} else {
						rangeXL = -1.0;
						rangeXR = 1.0;
						rangeYA = -1.0;
						rangeYB = 1.0;
					}
				} else {
					rangeXL = sinE >= 0 ? cosE : -1.0;
					rangeXR = 1.0;
					rangeYA = Math.min(sinS, sinE);
					rangeYB = 1.0;
				}
			}
		} else {
			// cosS < 0
			if (sinS >= 0) {
				if (cosE >= 0) {
					rangeXL = -1.0;
					rangeXR = sinE >= 0 ? 1.0 : cosE;
					rangeYA = -1.0;
					rangeYB = Math.max(sinS, sinE);
				} else if (sinE <= sinS) {
					if (sinE >= 0) {
						rangeXL = cosE;
						rangeYA = 0.0;
					} else {
						rangeXL = -1.0;
						rangeYA = sinE;
					}
					rangeXR = 0.0;
					rangeYB = sinS;
				} else {
					rangeXL = -1.0;
					rangeXR = 1.0;
					rangeYA = -1.0;
					rangeYB = 1.0;
				}
			} else {
				// sinS < 0
				if (cosE >= 0) {
					rangeXL = cosS;
					if (sinE >= 0) {
						rangeXR = 1.0;
						rangeYB = sinE;
					} else {
						rangeXR = cosE;
						rangeYB = 0.0;
					}
					rangeYA = -1.0;
				} else if (sinE >= sinS) {
					rangeXL = sinE >= 0 ? Math.min(cosS, cosE) : -1.0;
					rangeXR = 1.0;
					rangeYA = -1.0;
					rangeYB = 1.0;
				} else {
					rangeXL = cosS;
					rangeXR = 0.0;
					rangeYA = sinE;
					rangeYB = 0.0;
				}
			}
		}

		// shift so the bounding box starts at the origin
		final double dA = -rangeXL * 21600.0;
		// Default trace: dA = 0 and dB = 21600, so the width and height are both 21600. The start
		// is (0, 0), the end is (21600, 21600) and the center is (0, 21600).
		final double dB = -rangeYA * 21600.0;
		this.width = (rangeXR - rangeXL) * 21600.0;
		this.height = (rangeYB - rangeYA) * 21600.0;

		// Corners of the square enclosing the whole circle, centered on (dA, dB).
		this.pt1X = dA - 21600.0;
		this.pt1Y = dB - 21600.0;
		this.pt2X = dA + 21600.0;
		this.pt2Y = dB + 21600.0;
		this.startX = cosS * 21600.0 + dA;
		this.startY = sinS * 21600.0 + dB;
		this.endX = cosE * 21600.0 + dA;
		this.endY = dB + sinE * 21600.0;

		// The inner path reuses the outer circle's geometry, so both paths trace the same arc.
		this.innerX1 = pt1X;
		this.innerY1 = pt1Y;
		this.innerX2 = pt2X;
		this.innerY2 = pt2Y;

		this.innerStartX = startX;
		this.innerStartY = startY;
		this.innerEndX = endX;
		this.innerEndY = endY;

		this.centerX = dA;
		this.centerY = dB;
	}
}
