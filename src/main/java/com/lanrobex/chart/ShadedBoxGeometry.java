/*
 * Draws a centred icon of a bar and a left-pointing triangle inside a rectangular frame, as four
 * paths: the frame with the icon, the icon alone in Darken mode, the icon outline with stroke on,
 * and the bare frame. buildPaths reads only the fields that computeGuides sets from width and
 * height, so computeGuides has to run first.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class ShadedBoxGeometry extends ShapeGeometry {

	private double tipX;
	private double right;
	private double top;
	private double bottom;
	private double barRight;
	private double left;

	@Override
	public final Rect2 getTextRect() {
		// Text may use the whole frame; the casts truncate fractional sizes.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List<Path2> buildPaths() {
		List<Path2> paths = new ArrayList<Path2>();

		Path2 path = new Path2();
		path.stroke = false;
		path.fill = false;

		path.add(new MoveTo(0, 0));
		path.add(new LineTo(width, 0));
		path.add(new LineTo(width, height));
		path.add(new LineTo(0, height));
		path.add(new ClosePath());

		// The triangle and bar follow the frame as extra subpaths of this same path.
		path.add(new MoveTo(this.tipX, height / 2.0));

		path.add(new LineTo(this.right, this.top));
		path.add(new LineTo(this.right, this.bottom));
		path.add(new ClosePath());

		path.add(new MoveTo(this.barRight, top));
		path.add(new LineTo(this.left, this.top));
		path.add(new LineTo(this.left, this.bottom));
		path.add(new LineTo(this.barRight, this.bottom));
		path.add(new ClosePath());

		paths.add(path);

		// Darkened icon
		path = new Path2();

		path.stroke = false;
		path.fillMode = Path2.FillMode.Darken;
		path.fill = false;

		path.add(new MoveTo(this.tipX, height / 2.0));

		path.add(new LineTo(this.right, this.top));
		path.add(new LineTo(this.right, this.bottom));
		path.add(new ClosePath());

		path.add(new MoveTo(this.barRight, top));
		path.add(new LineTo(this.left, this.top));
		path.add(new LineTo(this.left, this.bottom));
		path.add(new LineTo(this.barRight, this.bottom));
		path.add(new ClosePath());

		paths.add(path);

		// Icon outline
		path = new Path2();

		path.stroke = true;
		path.fillMode = Path2.FillMode.None;

		path.add(new MoveTo(this.tipX, height / 2.0));

		path.add(new LineTo(this.right, this.top));
		path.add(new LineTo(this.right, this.bottom));
		path.add(new ClosePath());

		// The bar is traced in the reverse order of the two paths above, but it covers the same
		// rectangle.
		path.add(new MoveTo(this.barRight, top));
		path.add(new LineTo(this.barRight, this.bottom));
		path.add(new LineTo(this.left, this.bottom));
		path.add(new LineTo(this.left, this.top));
		path.add(new ClosePath());

		paths.add(path);

		// Frame outline
		path = new Path2();
		// After the icon paths, the bare frame is added again with no fill.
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
		// off is half the icon square's side, so top..bottom and left..right bound a square of
		// side 3/4 of the shorter side: for 200×100, 12.5..87.5 and 62.5..137.5.
		double off = Math.min(width, height) * 3.0 / 8.0;
		this.top = height / 2.0 - off;
		this.bottom = height / 2.0 + off;
		this.left = width / 2.0 - off;
		this.right = width / 2.0 + off;

		double side = Math.min(width, height) * 3.0 / 4.0;

		// The bar runs from the left edge to side/8 inside (71.875). The triangle's tip sits at
		// side/4 (81.25) and points left, with its base on the right edge.
		this.barRight = this.left + side / 8.0;
		this.tipX = this.left + side / 4.0;

	}
}
