/*
 * Builds a rectangle with quarter-turn corners of radius inset as a closed fill path and an open
 * outline path, and gives a text rectangle inset from all four sides. computeGuides turns the
 * clamped adjustment and the current width and height into the fields that buildPaths and
 * getTextRect read, so those two see zeros or stale values until it has run.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HalfBevelGeometry extends ShapeGeometry {

	/**
	 * Measured in 1/100000 of the shorter side; computeGuides clamps it to 0..50000, so inset is
	 * at most half the shorter side.
	 */
	private double adjust = 16667;

	private double inset;
	private double edgeX;
	private double edgeY;
	private double textLeft;
	private double textRight;
	private double textBottom;

	public HalfBevelGeometry() {
	}

	/**
	 * Constructs an HalfBevelGeometry from a constant default adjustment.
	 *
	 * @param adjust
	 *            The adj constant.
	 */
	public HalfBevelGeometry(double adjust) {
		this();
		this.adjust = adjust;
	}

	/**
	 * Constructs an HalfBevelGeometry from shape formula.
	 *
	 * @param shapeFormula
	 *            Shape formula.
	 */
	public HalfBevelGeometry(Map<String, Double> shapeFormula) {
		this();
		Double adj = shapeFormula.get("adj");
		if (adj != null) {
			this.adjust = adj;
		}
	}

	@Override
	public final Rect2 getTextRect() {
		// The top inset uses textLeft as well, so all four insets equal textLeft; the casts
		// truncate toward zero.
		return new Rect2((int) textLeft, (int) textLeft, (int) textRight,
				(int) textBottom);
	}

	@Override
	public final List<Path2> buildPaths() {
		List<Path2> paths = new ArrayList<Path2>();
		Path2 path;

		// The fill
		path = new Path2();
		path.stroke = false;
		path.fill = false;

		path.add(new MoveTo(0, this.inset));

		path.add(new ArcTo(
				inset, inset, 10800000, 5400000));
		// angles: 5.4e6=90 degrees, 0=0 degrees

		path.add(new LineTo(this.edgeX, 0));
		path.add(new ArcTo(inset, inset, 16200000, 5400000));

		path.add(new LineTo(width, edgeY));

		path.add(new ArcTo(inset, inset, 0, 5400000));

		path.add(new LineTo(this.inset, height));
		path.add(new ArcTo(inset, inset, 5400000, 5400000));

		path.add(new ClosePath());

		paths.add(path);

		// The outline
		path = new Path2();
		path.fillMode = Path2.FillMode.None;

		path.add(new MoveTo(this.inset, height));

		path.add(new ArcTo(inset, inset,
				5400000, 5400000));

		path.add(new LineTo(0, inset));
		path.add(new ArcTo(inset, inset, 10800000, 5400000));

		// This MoveTo leaves the top edge between the corners undrawn, and with no ClosePath the
		// bottom edge is skipped too, so only the two sides and their corners are stroked.
		path.add(new MoveTo(this.edgeX, 0));
		path.add(new ArcTo(inset, inset, 16200000, 5400000));

		path.add(new LineTo(width, edgeY));

		path.add(new ArcTo(inset, inset, 0, 5400000));

		paths.add(path);

		return paths;
	}

	@Override
	public final void computeGuides() {
		double off = this.adjust;
		if (off < 0.0)
			off = 0.0;
		else if (off > 50000.0)
			off = 50000.0;

		// For 200×100 with the default 16667: inset 16.67, edgeX 183.33, edgeY 83.33, textLeft
		// 4.88, textRight 195.12, textBottom 95.12.
		off = off * Math.min(width, height) / 100000.0;

		this.inset = off;

		this.edgeX = width - this.inset;

		this.edgeY = height - this.inset;

		double x = off;
		x = x * 29289.0 / 100000.0;
		this.textLeft = x;

		this.textRight = width - this.textLeft;

		this.textBottom = height - x;
	}
}
