/*
 * Draws a centred house icon with roof, walls, chimney and door inside a rectangular frame, from
 * guides that computeGuides derives from width and height and buildPaths then reads. The frame
 * with the house outline comes first, then the chimney and the walls with a door notch in
 * DarkenLess mode, then the roof and door in Darken mode, then a stroked outline with its inner
 * edges, and last the bare frame.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class ShadedCrossGeometry extends ShapeGeometry {

	/**
	 * Each guide is an absolute coordinate in the shape's box; the X guides rise in the order
	 * guideLeft, guideX1, guideX6, guideX7, guideX5, guideX4, guideX2, guideX3, and the Y guides
	 * in the order guideTop, guideY3, guideY4, guideY2, height/2, guideY5, guideY1.
	 */
	private double guideLeft;
	private double guideTop;
	private double guideX1;
	private double guideY1;
	private double guideX2;
	private double guideX3;
	private double guideX4;
	private double guideY2;
	private double guideY3;
	private double guideX5;
	private double guideY4;
	private double guideX6;
	private double guideY5;
	private double guideX7;

	@Override
	public final Rect2 getTextRect() {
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

		// The outline runs from the apex down the left roof slope to the eave at half height, in
		// to the left wall, round the walls' base and out to the right eave, then up the right
		// slope to the chimney; the closing segment runs along the roof from (guideX5, guideY4)
		// back to the apex.
		path.add(new MoveTo(width / 2.0, this.guideTop));
		path.add(new LineTo(this.guideLeft, height / 2.0));

		path.add(new LineTo(this.guideX1, height / 2.0));
		path.add(new LineTo(this.guideX1, this.guideY1));

		path.add(new LineTo(this.guideX2, this.guideY1));
		path.add(new LineTo(this.guideX2, height / 2.0));

		path.add(new LineTo(this.guideX3, height / 2.0));
		path.add(new LineTo(this.guideX4, this.guideY2));
		path.add(new LineTo(this.guideX4, this.guideY3));

		path.add(new LineTo(this.guideX5, this.guideY3));
		path.add(new LineTo(this.guideX5, this.guideY4));
		path.add(new ClosePath());

		paths.add(path);

		path = new Path2();

		path.stroke = false;
		// DarkenLess covers the chimney and the walls; the walls' subpath rises to guideY5 between
		// guideX6 and guideX7, which leaves the door out of this shade.
		path.fillMode = Path2.FillMode.DarkenLess;
		path.fill = false;

		path.add(new MoveTo(this.guideX4, this.guideY2));

		path.add(new LineTo(this.guideX4, this.guideY3));
		path.add(new LineTo(this.guideX5, this.guideY3));
		path.add(new LineTo(this.guideX5, this.guideY4));
		// The closing segment follows the roof slope, so the chimney's lower edge meets the roof
		// triangle that the Darken path fills.
		path.add(new ClosePath());

		path.add(new MoveTo(this.guideX1, height / 2.0));
		path.add(new LineTo(this.guideX1, this.guideY1));
		path.add(new LineTo(this.guideX6, this.guideY1));
		path.add(new LineTo(this.guideX6, this.guideY5));
		path.add(new LineTo(this.guideX7, this.guideY5));
		path.add(new LineTo(this.guideX7, this.guideY1));
		path.add(new LineTo(this.guideX2, this.guideY1));
		path.add(new LineTo(this.guideX2, height / 2.0));

		path.add(new ClosePath());

		paths.add(path);

		path = new Path2();

		path.stroke = false;
		// Darken covers the roof triangle, from the apex to both eaves, and the door that the
		// DarkenLess walls leave open.
		path.fillMode = Path2.FillMode.Darken;
		path.fill = false;

		path.add(new MoveTo(width / 2.0, this.guideTop));
		path.add(new LineTo(this.guideLeft, height / 2.0));

		path.add(new LineTo(this.guideX3, height / 2.0));
		path.add(new ClosePath());

		path.add(new MoveTo(this.guideX6, this.guideY5));
		path.add(new LineTo(this.guideX7, this.guideY5));
		path.add(new LineTo(this.guideX7, this.guideY1));
		path.add(new LineTo(this.guideX6, this.guideY1));
		path.add(new ClosePath());

		paths.add(path);

		path = new Path2();

		path.stroke = true;
		path.fillMode = Path2.FillMode.None;

		path.add(new MoveTo(width / 2.0, this.guideTop));

		path.add(new LineTo(this.guideX5, this.guideY4));
		path.add(new LineTo(this.guideX5, this.guideY3));
		path.add(new LineTo(this.guideX4, this.guideY3));
		path.add(new LineTo(this.guideX4, this.guideY2));
		path.add(new LineTo(this.guideX3, height / 2.0));

		path.add(new LineTo(this.guideX2, height / 2.0));
		path.add(new LineTo(this.guideX2, this.guideY1));
		path.add(new LineTo(this.guideX1, this.guideY1));
		path.add(new LineTo(this.guideX1, height / 2.0));
		path.add(new LineTo(this.guideLeft, height / 2.0));
		path.add(new ClosePath());

		// These open segments stroke the inner edges that the outer loop skips: the chimney's base
		// on the roof, the eave line across the top of the walls, and three sides of the door,
		// whose bottom lies on the wall base already drawn.
		path.add(new MoveTo(this.guideX5, this.guideY4));
		path.add(new LineTo(this.guideX4, this.guideY2));

		path.add(new MoveTo(this.guideX2, height / 2.0));
		path.add(new LineTo(this.guideX1, height / 2.0));

		path.add(new MoveTo(this.guideX6, this.guideY1));
		path.add(new LineTo(this.guideX6, this.guideY5));

		path.add(new LineTo(this.guideX7, this.guideY5));
		path.add(new LineTo(this.guideX7, this.guideY1));

		paths.add(path);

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

		// guideLeft..guideX3 and guideTop..guideY1 bound a centred square with side 3/4 of the
		// shorter side. Its midline height/2 is where the roof meets the walls.
		double off = Math.min(width, height) * 3.0 / 8.0;
		this.guideTop = height / 2.0 - off;
		this.guideY1 = height / 2.0 + off;
		this.guideLeft = width / 2.0 - off;
		this.guideX3 = width / 2.0 + off;

		double side = Math.min(width, height) * 3.0 / 4.0;

		// The right roof slope drops one unit for each unit across, from (width/2, guideTop) to
		// (guideX3, height/2). Chimney corners at 11/16 and 13/16 of side therefore land on it 3/16
		// and 5/16 of side below the top, and changing one set of fractions means changing the
		// other.
		this.guideY3 = this.guideTop + side / 16.0;
		this.guideY4 = this.guideTop + 3.0 * side / 16.0;
		this.guideY2 = this.guideTop + 5.0 * side / 16.0;
		// For 200×100: side is 75, top 12.5, guideY3 17.19, guideY4 26.56, guideY2 35.94, guideY5
		// 68.75.
		this.guideY5 = this.guideTop + 12.0 * side / 16.0;

		// The walls span 1/8..7/8 of side, and the door spans 7/16..9/16, centred. In the same
		// case: guideX1 71.88, guideX6 95.31, guideX7 104.69, guideX5 114.06, guideX4 123.44,
		// guideX2 128.13.
		this.guideX1 = this.guideLeft + side / 8.0;
		this.guideX6 = this.guideLeft + 7.0 * side / 16.0;
		this.guideX7 = this.guideLeft + 9.0 * side / 16.0;

		this.guideX5 = this.guideLeft + 11.0 * side / 16.0;
		this.guideX4 = this.guideLeft + 13.0 * side / 16.0;
		this.guideX2 = this.guideLeft + 14.0 * side / 16.0;

	}
}
