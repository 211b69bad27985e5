package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class ShadedCapGeometry extends ShapeGeometry {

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

		// The frame and the icon share one path, so this pass fills both.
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

		path.add(new LineTo(this.midX, this.midBottom));
		path.add(new LineTo(this.midX, this.midTop));
		path.add(new ClosePath());

		path.add(new MoveTo(this.innerLeft, midTop));
		path.add(new LineTo(this.innerRight, this.midTop));
		path.add(new LineTo(this.innerRight, this.midBottom));
		path.add(new LineTo(this.innerLeft, this.midBottom));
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
		// This uses the same centred square with side 3/4 of the shorter side. Here midX is its
		// left edge and innerRight its right edge; for 200×100 that is 62.5 and 137.5.
		double off = Math.min(width, height) * 3.0 / 8.0;
		this.midTop = height / 2.0 + 0.0
				- off;
		this.midBottom = height / 2.0 + off - 0.0;
		this.midX = width / 2.0 + 0.0
				- off;
		this.innerRight = width / 2.0 + off - 0.0;

		double w = Math.min(width, height) * 3.0 / 4.0;
		double h = 1.0 * w;

		// The triangle's base lies on the left edge and its tip sits 3/4 across (118.75), pointing
		// right. The bar spans the last eighth, from 7h/8 (128.125) to the right edge, leaving a
		// gap of h/8 between them.
		this.arcX = this.midX + (3.0 * h / 4.0) - 0.0;
		this.innerLeft = this.midX + (7.0 * h / 8.0) - 0.0;

	}
}
