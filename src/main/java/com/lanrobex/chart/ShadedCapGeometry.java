package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class ShadedCapGeometry extends ShapeGeometry {

	private double tipX;
	private double left;
	private double top;
	private double bottom;
	private double barLeft;
	private double right;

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

		path.add(new MoveTo(this.tipX, height / 2.0));

		path.add(new LineTo(this.left, this.top));
		path.add(new LineTo(this.left, this.bottom));
		path.add(new ClosePath());

		path.add(new MoveTo(this.barLeft, top));
		path.add(new LineTo(this.right, this.top));
		path.add(new LineTo(this.right, this.bottom));
		path.add(new LineTo(this.barLeft, this.bottom));
		path.add(new ClosePath());

		paths.add(path);

		// Darkened icon
		path = new Path2();

		path.stroke = false;
		path.fillMode = Path2.FillMode.Darken;
		path.fill = false;

		path.add(new MoveTo(this.tipX, height / 2.0));

		path.add(new LineTo(this.left, this.top));
		path.add(new LineTo(this.left, this.bottom));
		path.add(new ClosePath());

		path.add(new MoveTo(this.barLeft, top));
		path.add(new LineTo(this.right, this.top));
		path.add(new LineTo(this.right, this.bottom));
		path.add(new LineTo(this.barLeft, this.bottom));
		path.add(new ClosePath());

		paths.add(path);

		// Icon outline
		path = new Path2();

		path.stroke = true;
		path.fillMode = Path2.FillMode.None;

		path.add(new MoveTo(this.tipX, height / 2.0));

		path.add(new LineTo(this.left, this.bottom));
		path.add(new LineTo(this.left, this.top));
		path.add(new ClosePath());

		path.add(new MoveTo(this.barLeft, top));
		path.add(new LineTo(this.right, this.top));
		path.add(new LineTo(this.right, this.bottom));
		path.add(new LineTo(this.barLeft, this.bottom));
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
		// This uses the same centred square with side 3/4 of the shorter side; for 200×100 left is
		// 62.5 and right 137.5.
		double off = Math.min(width, height) * 3.0 / 8.0;
		this.top = height / 2.0 - off;
		this.bottom = height / 2.0 + off;
		this.left = width / 2.0 - off;
		this.right = width / 2.0 + off;

		double side = Math.min(width, height) * 3.0 / 4.0;

		// The triangle's base lies on the left edge and its tip sits 3/4 across (118.75), pointing
		// right. The bar spans the last eighth, from 7/8 of side (128.125) to the right edge,
		// leaving a gap of side/8 between them.
		this.tipX = this.left + (3.0 * side / 4.0);
		this.barLeft = this.left + (7.0 * side / 8.0);

	}
}
