/*
 * Draws a frame plus a triangle pointing right and a bar just past its tip, all fitted in a
 * centred square whose side is 3/4 of the shorter side. computeGuides sets the shared corner
 * fields from width and height, and getPaths reads them, so the guides must be computed first. The
 * four returned paths are layered: an unstroked, unfilled path holding frame and figure, a
 * Darken-mode copy of the figure, a stroked copy, and the frame alone with no fill mode.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class ChordShape extends PresetShape {
	private double leftX, topY, barLeftX, bottomY, rightX, tipX;
	public ChordShape() {

	}
	@Override
	public final Rect2 getBounds() {
		return new Rect2(0, 0, (int) width, (int) height);
	}
	@Override
	public final List<Path2> getPaths() {
		List<Path2> paths = new ArrayList<Path2>();
		Path2 p;
		p = new Path2();
		p.add(new MoveTo(0, 0));
		p.add(new LineTo(width, 0));
		p.add(new LineTo(width, height));
		p.add(new LineTo(0, height));
		p.add(new ClosePath());
		p.add(new MoveTo(tipX, height / 2));
		p.add(new LineTo(leftX, topY));
		p.add(new LineTo(leftX, bottomY));
		p.add(new ClosePath());
		p.add(new MoveTo(barLeftX, topY));
		p.add(new LineTo(rightX, topY));
		p.add(new LineTo(rightX, bottomY));
		p.add(new LineTo(barLeftX, bottomY));
		p.add(new ClosePath());
		p.stroke = false;
		p.fill = false;
		paths.add(p);
		p = new Path2();
		p.add(new MoveTo(tipX, height / 2));
		p.add(new LineTo(leftX, topY));
		p.add(new LineTo(leftX, bottomY));
		p.add(new ClosePath());
		p.add(new MoveTo(barLeftX, topY));
		p.add(new LineTo(rightX, topY));
		p.add(new LineTo(rightX, bottomY));
		p.add(new LineTo(barLeftX, bottomY));
		p.add(new ClosePath());
		p.stroke = false;
		p.fillMode = Path2.FillMode.Darken;
		p.fill = false;
		paths.add(p);
		p = new Path2();
		// The stroked copy visits the triangle's base corners in the reverse order of the first
		// two paths.
		p.add(new MoveTo(tipX, height / 2));
		p.add(new LineTo(leftX, bottomY));
		p.add(new LineTo(leftX, topY));
		p.add(new ClosePath());
		p.add(new MoveTo(barLeftX, topY));
		p.add(new LineTo(rightX, topY));
		p.add(new LineTo(rightX, bottomY));
		p.add(new LineTo(barLeftX, bottomY));
		p.add(new ClosePath());
		p.stroke = true;
		p.fillMode = Path2.FillMode.None;
		paths.add(p);
		p = new Path2();
		p.fillMode = Path2.FillMode.None;
		p.add(new MoveTo(0, 0));
		p.add(new LineTo(width, 0));
		p.add(new LineTo(width, height));
		p.add(new LineTo(0, height));
		p.add(new ClosePath());
		paths.add(p);
		return paths;
	}
	@Override
	public final void computeGuides() {
		// d is half the square's side, so topY to bottomY and leftX to rightX each span 3/4 of the
		// shorter side around the centre.
		double d = Math.min(width, height) * 3 / 8;
		topY = height / 2 - d;
		bottomY = height / 2 + d;
		leftX = width / 2 - d;
		rightX = width / 2 + d;
		// Example: 200 by 100 gives leftX 62.5, rightX 137.5, tipX 118.75 and barLeftX
		// 128.125, so the gap after the tip and the bar are each 9.375.
		double size = Math.min(width, height) * 3 / 4;
		tipX = leftX + 3 * size / 4;
		barLeftX = leftX + size * 7 / 8;
	}
}
