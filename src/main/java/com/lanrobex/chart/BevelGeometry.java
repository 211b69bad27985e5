package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every guide stays 0 until computeGuides runs, so call it after width or height change and before
 * buildPaths or getTextRect.
 */
public class BevelGeometry extends ShapeGeometry {

	private double adjust = 8333;

	private double inset;
	private double edgeX;
	private double edgeY;
	private double rightCurveX;
	private double rightInsetX;
	private double topLeftY;
	private double bottomLeftY;
	private double textLeft;
	private double textRight;
	private double textBottom;

	public BevelGeometry() {
	}

	/**
	 * Constructs a BevelGeometry from a constant default adjustment.
	 *
	 * @param adjust
	 *            The adj constant.
	 */
	public BevelGeometry(double adjust) {
		this();
		this.adjust = adjust;
	}

	/**
	 * Constructs an BevelGeometry from shape formula.
	 *
	 * @param shapeFormula
	 *            Shape formula.
	 */
	public BevelGeometry(Map<String, Double> shapeFormula) {
		this();
		// A missing "adj" key keeps the default adjustment.
		Double adj = shapeFormula.get("adj");
		if (adj != null) {
			this.adjust = adj;
		}
	}

	@Override
	public final Rect2 getTextRect() {
		// The top inset equals the bottom one (height - textBottom). The casts truncate toward
		// zero.
		return new Rect2((int) textLeft, (int) (height - textBottom), (int) textRight,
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

		path.add(new MoveTo(edgeX, height));

		path.add(new ArcTo(inset, inset, 5400000, 5400000));
		// angles: 5.4e6=90 degrees, 0=0 degrees

		path.add(new LineTo(inset, edgeY));
		// A negative sweep turns the other way. This arc and the next meet at (0, height/2) and
		// form the point on the left side.
		path.add(new ArcTo(inset, inset, 0, -5400000));

		path.add(new ArcTo(inset, inset, 5400000, -5400000));

		path.add(new LineTo(inset, inset));
		// 10800000 is 180° and 16200000 is 270° in the same units.
		path.add(new ArcTo(inset, inset, 10800000, 5400000));

		path.add(new LineTo(rightCurveX, 0));
		path.add(new ArcTo(inset, inset, 16200000, 5400000));

		path.add(new LineTo(rightInsetX, topLeftY));
		// These two arcs mirror the left ones and meet at (width, height/2).
		path.add(new ArcTo(inset, inset, 10800000, -5400000));

		path.add(new ArcTo(inset, inset, 16200000, -5400000));

		path.add(new LineTo(rightInsetX, bottomLeftY));
		path.add(new ArcTo(inset, inset, 0, 5400000));
		path.add(new ClosePath());

		paths.add(path);

		// The outline
		path = new Path2();
		path.fillMode = Path2.FillMode.None;

		path.add(new MoveTo(edgeX, height));

		path.add(new ArcTo(inset, inset, 5400000, 5400000));
		// angles: 5.4e6=90 degrees, 0=0 degrees

		path.add(new LineTo(inset, edgeY));
		path.add(new ArcTo(inset, inset, 0, -5400000));

		path.add(new ArcTo(inset, inset, 5400000, -5400000));

		path.add(new LineTo(inset, inset));
		path.add(new ArcTo(inset, inset, 10800000, 5400000));

		// MoveTo leaves the top edge unstroked, and there is no ClosePath, so the bottom stays
		// open too. Only the two side curves are outlined.
		path.add(new MoveTo(rightCurveX, 0));
		path.add(new ArcTo(inset, inset, 16200000, 5400000));

		path.add(new LineTo(rightInsetX, topLeftY));
		path.add(new ArcTo(inset, inset, 10800000, -5400000));

		path.add(new ArcTo(inset, inset, 16200000, -5400000));

		path.add(new LineTo(rightInsetX, bottomLeftY));
		path.add(new ArcTo(inset, inset, 0, 5400000));

		paths.add(path);

		return paths;
	}

	@Override
	public final void computeGuides() {
		double adj = this.adjust;
		// The clamp to 0..25000 keeps inset at most a quarter of the shorter side and edgeX at
		// most half, so curves from opposite sides never cross.
		if (adj < 0.0)
			adj = 0.0;
		else if (adj > 25000.0)
			adj = 25000.0;

		this.inset = adj * Math.min(width, height) / 100000.0;

		// Dividing by 50000 makes edgeX twice inset. For 200×100 with adj 8333: inset 8.333, edgeX
		// 16.667, rightCurveX 183.33, topLeftY 41.67, edgeY 58.33, bottomLeftY 91.67.
		this.edgeX = adj * Math.min(width, height) / 50000.0;

		this.rightCurveX = width - this.edgeX;

		this.rightInsetX = width - this.inset;

		this.topLeftY = height / 2.0 - this.inset;

		this.edgeY = height / 2.0 + this.inset;

		this.bottomLeftY = height - this.inset;

		// 0.29289 ≈ 1 − √2/2, which is how far the 45° point of a corner arc of radius inset lies
		// inside its corner. In the same case textInset ≈ 2.44 and textLeft ≈ 10.77.
		double textInset = this.inset * 29289.0 / 100000.0;
		this.textLeft = textInset + this.inset;

		this.textRight = width - this.textLeft;

		this.textBottom = height - textInset;
	}
}
