package com.lanrobex.chart;

import java.util.List;

/**
 * ShapeGeometry under the names the glyph shapes use: getBounds is the text box and getPaths the
 * outline. Call setSize (or set the size and run computeGuides) first.
 */
public abstract class PresetShape extends ShapeGeometry {
	public abstract Rect2 getBounds();

	public abstract List<Path2> getPaths();

	@Override
	public final Rect2 getTextRect() {
		return getBounds();
	}

	@Override
	public final List<Path2> buildPaths() {
		return getPaths();
	}
}
