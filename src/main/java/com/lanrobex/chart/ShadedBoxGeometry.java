package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class ShadedBoxGeometry extends ShapeGeometry {

	private double arcX;
	private double midX;
	private double midTop;
	private double midBottom;
	private double innerLeft;
	private double innerRight;

	@Override
	public final Rect2 getTextRect() {
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List<Path2> buildPaths() {
		List<Path2> paths = new ArrayList<Path2>();

		// The frame and the icon are subpaths of one path, so this pass fills both together.
		Path2 path = new Path2();
		path.stroke = false;
		path.fill = false;

		path.add(new MoveTo(0, 0));
		path.add(new LineTo(width, 0));
		path.add(new LineTo(width, height));
		path.add(new LineTo(0, height));
		path.add(new ClosePath());

		path.add(new MoveTo(this.arcX, height / 2.0));

		path.add(new LineTo(this.midX, this.midTop));
		path.add(new LineTo(this.midX, this.midBottom));
		path.add(new ClosePath());

		path.add(new MoveTo(this.innerLeft, midTop));
		path.add(new LineTo(this.innerRight, this.midTop));
		path.add(new LineTo(this.innerRight, this.midBottom));
		path.add(new LineTo(this.innerLeft, this.midBottom));
		path.add(new ClosePath());

		paths.add(path);

		// Darkened icon
		path = new Path2();

		path.stroke = false;
		path.fillMode = Path2.FillMode.Darken;
		path.fill = false;

		path.add(new MoveTo(this.arcX, height / 2.0));

		path.add(new LineTo(this.midX, this.midTop));
		path.add(new LineTo(this.midX, this.midBottom));
		path.add(new ClosePath());

		path.add(new MoveTo(this.innerLeft, midTop));
		path.add(new LineTo(this.innerRight, this.midTop));
		path.add(new LineTo(this.innerRight, this.midBottom));
		path.add(new LineTo(this.innerLeft, this.midBottom));
		path.add(new ClosePath());

		paths.add(path);

		// Icon outline
		path = new Path2();

		path.stroke = true;
		path.fillMode = Path2.FillMode.None;

		path.add(new MoveTo(this.arcX, height / 2.0));

		path.add(new LineTo(this.midX, this.midTop));
		path.add(new LineTo(this.midX, this.midBottom));
		path.add(new ClosePath());

		path.add(new MoveTo(this.innerLeft, midTop));
		path.add(new LineTo(this.innerLeft, this.midBottom));
		path.add(new LineTo(this.innerRight, this.midBottom));
		path.add(new LineTo(this.innerRight, this.midTop));
		path.add(new ClosePath());

		paths.add(path);

		// Frame outline
		path = new Path2();
		path.fillMode = Path2.FillMode.None;

		path.add(new MoveTo(0, 0));
		path.add(new LineTo(width, 0));
		path.add(new LineTo(width, height));
		path.add(new LineTo(0, height));
		path.add(new ClosePath());

		paths.add(path);

		return paths;
	}

	@Override
	public final void computeGuides() {
		// The icon is a centred square whose side is 3/4 of the shorter side, and off is its
		// half-side. For 200×100: off 37.5, x 62.5..137.5, y 12.5..87.5.
		double off = Math.min(width, height) * 3.0 / 8.0;
		this.midTop = height / 2.0 + 0.0
				- off;
		this.midBottom = height / 2.0 + off - 0.0;
		this.innerRight = width / 2.0 + 0.0
				- off;
		this.midX = width / 2.0 + off - 0.0;

		double w = Math.min(width, height) * 3.0 / 4.0;
		double h = 1.0 * w;

		// innerRight holds the square's left edge. The bar runs from there to h/8 inside (71.875).
		// The triangle's tip sits at h/4 (81.25) and points left, with its base on midX, the right
		// edge.
		this.innerLeft = this.innerRight + h / 8.0 - 0.0;
		this.arcX = this.innerRight + h / 4.0 - 0.0;

	}
}
