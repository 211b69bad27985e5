/*
 * Draws a centred glyph made of a curved hook, a short stem and a round dot inside a rectangular
 * frame, as four paths: the frame with the glyph, the glyph in Darken mode, the glyph stroked, and
 * the bare frame. computeGuides sets every value that buildPaths uses from width and height. The
 * three glyph paths repeat the same steps, so a change to the glyph has to be made in each of
 * them.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class ShadedTubeGeometry extends ShapeGeometry {

	private double guideLeft;
	private double guideTop;
	private double guideX1;
	private double guideY1;
	private double guideY2;
	private double guideX2;
	private double guideY3;
	private double guideX3;
	private double guideY4;
	private double guideX4;
	private double guideY5;
	private double guideBottom;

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

		path.add(new MoveTo(this.guideLeft, this.guideTop));
		// The outer curve is a half turn of radius guideX1 over the top, then two quarter-ellipse
		// steps inward and down that end at (guideX3, guideY5), the stem's top right; for 200×100
		// the steps end at (121.43, 33.93), (110.71, 50) and (105.36, 58.04), so these radii and
		// the stem guides must change together.
		path.add(new ArcTo(this.guideX1, guideX1, 10800000, 10800000));

		path.add(new ArcTo(this.guideY1, this.guideY2, 0, 5400000));
		path.add(new ArcTo(this.guideX2, this.guideY3, 16200000, -5400000));

		path.add(new LineTo(this.guideX3, this.guideY4));
		path.add(new LineTo(this.guideX4, this.guideY4));
		path.add(new LineTo(this.guideX4, this.guideY5));

		// The inner curve uses the same radii in reverse, rising from the stem's top left
		// (guideX4, guideY5) to a half turn of radius guideY1 that ends at guideTop, x 89.29 for
		// 200×100; ClosePath then adds the flat end back to guideLeft.
		path.add(new ArcTo(this.guideY1, this.guideY2, 10800000, 5400000));
		path.add(new ArcTo(this.guideX2, this.guideY3, 5400000, -5400000));
		path.add(new ArcTo(this.guideY1, guideY1, 0, -10800000));
		path.add(new ClosePath());

		path.add(new MoveTo(width / 2.0, this.guideBottom));
		// A full turn that starts at the circle's top point (width/2, guideBottom), so the dot is
		// centred under the stem, side/28 below its bottom edge guideY4.
		path.add(new ArcTo(this.guideY3, guideY3, 16200000, 21600000));
		path.add(new ClosePath());

		paths.add(path);

		path = new Path2();

		path.stroke = false;
		// This path and the stroked one below repeat the glyph without the frame, so only the
		// glyph is darkened and outlined.
		path.fillMode = Path2.FillMode.Darken;
		path.fill = false;

		path.add(new MoveTo(this.guideLeft, this.guideTop));
		path.add(new ArcTo(this.guideX1, guideX1, 10800000, 10800000));

		path.add(new ArcTo(this.guideY1, this.guideY2, 0, 5400000));
		path.add(new ArcTo(this.guideX2, this.guideY3, 16200000, -5400000));

		path.add(new LineTo(this.guideX3, this.guideY4));
		path.add(new LineTo(this.guideX4, this.guideY4));
		path.add(new LineTo(this.guideX4, this.guideY5));

		path.add(new ArcTo(this.guideY1, this.guideY2, 10800000, 5400000));
		path.add(new ArcTo(this.guideX2, this.guideY3, 5400000, -5400000));
		path.add(new ArcTo(this.guideY1, guideY1, 0, -10800000));
		path.add(new ClosePath());

		path.add(new MoveTo(width / 2.0, this.guideBottom));
		path.add(new ArcTo(this.guideY3, guideY3, 16200000, 21600000));
		path.add(new ClosePath());

		paths.add(path);

		path = new Path2();

		path.stroke = true;
		path.fillMode = Path2.FillMode.None;

		path.add(new MoveTo(this.guideLeft, this.guideTop));
		path.add(new ArcTo(this.guideX1, guideX1, 10800000, 10800000));

		path.add(new ArcTo(this.guideY1, this.guideY2, 0, 5400000));
		path.add(new ArcTo(this.guideX2, this.guideY3, 16200000, -5400000));

		path.add(new LineTo(this.guideX3, this.guideY4));
		path.add(new LineTo(this.guideX4, this.guideY4));
		path.add(new LineTo(this.guideX4, this.guideY5));

		path.add(new ArcTo(this.guideY1, this.guideY2, 10800000, 5400000));
		path.add(new ArcTo(this.guideX2, this.guideY3, 5400000, -5400000));
		path.add(new ArcTo(this.guideY1, guideY1, 0, -10800000));
		path.add(new ClosePath());

		path.add(new MoveTo(width / 2.0, this.guideBottom));
		path.add(new ArcTo(this.guideY3, guideY3, 16200000, 21600000));
		path.add(new ClosePath());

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
		// The icon is a centred square with side 3/4 of the shorter side, and topY and leftX are
		// its top-left corner.
		double off = Math.min(width, height) * 3.0 / 8.0;
		double topY = height / 2.0 - off;
		double leftX = width / 2.0 - off;

		double side = Math.min(width, height) * 3.0 / 4.0;

		// In buildPaths, guideY1, guideY2, guideX1, guideX2 and guideY3 serve only as arc radii,
		// not positions; for 200×100 they are 10.71, 16.07, 21.43, 5.36 and 8.04.
		this.guideY1 = side / 7.0;
		this.guideY2 = 3.0 * side / 14.0;
		this.guideX1 = 2.0 * side / 7.0;
		this.guideTop = topY + this.guideX1;

		this.guideX2 = side / 14.0;
		this.guideY3 = 3.0 * side / 28.0;

		this.guideY5 = topY + 17.0 * side / 28.0;
		this.guideY4 = topY + 21.0 * side / 28.0;
		// The dot starts at guideBottom and has radius 3/28 of side, so its lowest point is topY +
		// side, the square's bottom (87.5 for 200×100).
		this.guideBottom = topY + 11.0 * side / 14.0;

		// guideLeft plus radius guideX1 puts the top arc's centre at leftX + side/2, the icon's
		// horizontal centre. For 200×100: side is 75, guideLeft 78.57, guideTop 33.93, the stem
		// spans x 94.64..105.36, guideY5 is 58.04 and guideY4 is 68.75.
		this.guideLeft = leftX + this.guideY2;

		this.guideX4 = leftX + 3.0 * side / 7.0;
		this.guideX3 = leftX + 4.0 * side / 7.0;

	}
}
