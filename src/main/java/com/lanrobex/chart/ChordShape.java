package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class ChordShape extends PresetShape {
	private double leftX, topY, innerRightX, bottomY, rightX, centerX;
	public ChordShape() {

	}
	@Override
	public final Rect2 getBounds() {
		return new Rect2(0,(int)0,(int)(width),(int)(height));
	}
	@Override
	public final List<Path2> getPaths() {
		// The triangle and bar repeat in three paths that differ only in stroke, fill and
		// fillMode, so edit all three together.
		List<Path2> paths = new ArrayList<Path2>();
		Path2 p;
		p = new Path2();
		p.add(new MoveTo(0, 0));
		p.add(new LineTo(width + 0, 0));
		p.add(new LineTo(width + 0, height + 0));
		p.add(new LineTo(0, height + 0));
		p.add(new ClosePath());
		p.add(new MoveTo(centerX, height / (double) 2));
		p.add(new LineTo(leftX, topY));
		p.add(new LineTo(leftX, bottomY));
		p.add(new ClosePath());
		p.add(new MoveTo(innerRightX, topY));
		p.add(new LineTo(rightX, topY));
		p.add(new LineTo(rightX, bottomY));
		p.add(new LineTo(innerRightX, bottomY));
		p.add(new ClosePath());
		p.stroke = false;
		p.fill = false;
		paths.add(p);
		p = new Path2();
		p.add(new MoveTo(centerX, height / (double) 2));
		p.add(new LineTo(leftX, topY));
		p.add(new LineTo(leftX, bottomY));
		p.add(new ClosePath());
		p.add(new MoveTo(innerRightX, topY));
		p.add(new LineTo(rightX, topY));
		p.add(new LineTo(rightX, bottomY));
		p.add(new LineTo(innerRightX, bottomY));
		p.add(new ClosePath());
		p.stroke = false;
		p.fillMode = Path2.FillMode.Darken;
		p.fill = false;
		paths.add(p);
		p = new Path2();
		// This copy lists the triangle in the reverse order of the earlier copies.
		p.add(new MoveTo(centerX, height / (double) 2));
		p.add(new LineTo(leftX, bottomY));
		p.add(new LineTo(leftX, topY));
		p.add(new ClosePath());
		p.add(new MoveTo(innerRightX, topY));
		p.add(new LineTo(rightX, topY));
		p.add(new LineTo(rightX, bottomY));
		p.add(new LineTo(innerRightX, bottomY));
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
		// The icon fills a square centred in the box whose side is 3/4 of the shorter side; d is
		// half that side.
		double d = Math.min(width, height) * 3 / (double) 8;
		topY = height / (double) 2 + 0 - d;
		bottomY = height / (double) 2 + d - 0;
		leftX = width / (double) 2 + 0 - d;
		rightX = width / (double) 2 + d - 0;
		// Example: 200 by 100 gives leftX 62.5, rightX 137.5, centerX 118.75 and innerRightX
		// 128.125, so the gap after the tip and the bar are each 9.375.
		double size = Math.min(width, height) * 3 / (double) 4;
		centerX = leftX + 3 * size / (double) 4 - 0;
		innerRightX = leftX + size * 7 / (double) 8 - 0;
	}
}
