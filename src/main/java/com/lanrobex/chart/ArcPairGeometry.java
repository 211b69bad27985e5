package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArcPairGeometry extends ShapeGeometry {
	/**
	 * Angles use 1/65536 degree: 1.179648e7 is 180 degrees, 5.89824e6 is 90 and 2.359296e7 is 360.
	 */
	private double adj1 = 1.179648e+007;
	private double startAngle, endAngle;
	private double adj2 = 5400.0;
	private double  leftX, topY, rightX, bottomY;
	private double sweepAngle;
	private double backSweepAngle;
	private double radius;

	public ArcPairGeometry() {
	}

	public ArcPairGeometry(double adj1, double adj2) {
		this.adj1 = adj1;
		this.adj2 = adj2;
	}

	public ArcPairGeometry(Map<String, Double> adjustments) {
		Double v;

		this.adj1 = 1.179648e+007;

		this.adj2 = 5400.0;

		if ((v = adjustments.get("adj1")) != null) {
			this.adj1 = v;
		}
		if ((v = adjustments.get("adj2")) != null) {
			this.adj2 = v;
		}
	}

	@Override
	public final List<Path2> buildPaths() {
		List<Path2> paths = new ArrayList<Path2>();

		Path2 path0 = new Path2();
		path0.pathWidth = 21600.0;
		path0.pathHeight = 21600.0;
		{
			double[] point = ellipsePoint(radius, radius, startAngle / -65536.0);
			path0.addSegment(new MoveTo(point[0] + 21600.0/2.0, point[1]
					+ 21600.0/2.0));
		}
		// Dividing by -65536 flips the sign and gives degrees, and the factor 60000 scales those
		// degrees for ArcTo. The first arc uses adj2 as both radii and the second uses 10800, both
		// about (10800, 10800).
		path0.addSegment(new ArcTo(radius, radius, (startAngle / -65536.0) * 60000.0, (sweepAngle / -65536.0) * 60000.0));
		{
			double[] point = ellipsePoint(21600.0/2.0, 21600.0/2.0, endAngle / -65536.0);
			path0.addSegment(new LineTo(point[0] + 21600.0/2.0, point[1]
					+ 21600.0/2.0));
		}
		path0.addSegment(new ArcTo(21600.0/2.0, 21600.0/2.0, (endAngle / -65536.0) * 60000.0, (backSweepAngle / -65536.0) * 60000.0));
		path0.addSegment(new ClosePath());
		paths.add(path0);
		return paths;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) (leftX / 21600.0 * shapeWidth),
				(int) (topY / 21600.0 * shapeHeight),
				(int) (rightX / 21600.0 * shapeWidth),
				(int) (bottomY / 21600.0 * shapeHeight));
	}

	@Override
	protected final void computeGuides() {
		radius = adj2;

		startAngle = 0.0 - adj1;

		endAngle = adj1 - 1.179648e+007;

		// sweep of the arcs, wrapped into range twice
		double sweep = (Math.abs(adj1) - 5.89824e+006 > 0.0 ? adj1 + 5.89824e+006 : adj1 - 5.89824e+006)
				* 2.0;
		// Default adj1 of 180 degrees: sweep = (180 + 90) * 2 = 540, then 540 - 360 = 180 is still
		// positive, so the second step gives -180.
		double sweep1 = sweep > 0.0 ? sweep - 2.359296e+007 : sweep;
		double sweep2 = sweep1 > 0.0 ? sweep1 - 2.359296e+007 : sweep1;

		sweepAngle = sweep2;

		// The second arc runs back the other way before ClosePath.
		backSweepAngle = 0.0 - sweep2;

		double angle = Math.toRadians(adj1 / 65536.0);

		boolean noLeft = adj1 + 5.89824e+006 > 0.0 && (!(adj1 > 0.0) || adj1 - 5.89824e+006 > 0.0);
		// left is 0 when adj1 lies in (-90, 0] degrees or above 90; otherwise it is the cosine
		// point on the radius-10800 circle. rightX mirrors it about 10800.
		double left = noLeft ? 0.0 : Math.cos(angle) * 10800.0 + 10800.0;

		leftX = left;

		rightX = 21600.0 - left;

		if (adj1 + 5.89824e+006 > 0.0) {
			if (adj1 > 0.0) {
				if (adj1 - 5.89824e+006 > 0.0) {
					topY = 0.0;
				} else {
					topY = adj2 * Math.sin(angle) + 10800.0;
				}
			} else {
				topY = Math.sin(angle) * 10800.0 + 10800.0;
			}
		} else {
			topY = 0.0;
		}

		// bottom stays 21600 while adj1 lies in (-90, 90] degrees.
		double bottom = 21600.0;
		if (adj1 + 5.89824e+006 > 0.0) {
			if (adj1 - 5.89824e+006 > 0.0) {
				bottom = Math.sin(angle) * 10800.0 + 10800.0;
			}
		} else {
			bottom = adj2 * Math.sin(angle) + 10800.0;
		}
		bottomY = bottom;
	}
}
