package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * One DrawingML path of a shape: its segments and how it is painted. stroke and fill (which
 * DrawingML calls extrusionOk) default to true and fillMode to Norm, so a path sets only what
 * differs. A non-zero pathWidth/pathHeight is the coordinate box that is scaled to the shape
 * size when drawn; zero means the segments are already in shape units.
 */
public class Path2 {
	/** DrawingML path fill: none, the shape fill, or a lighter or darker shade of it. */
	public enum FillMode {
		None, Norm, Lighten, LightenLess, Darken, DarkenLess
	}

	public final List<PathSegment> segments = new ArrayList<PathSegment>();
	public double pathWidth;
	public double pathHeight;
	public boolean fill = true;
	public boolean stroke = true;
	public FillMode fillMode = FillMode.Norm;

	public void add(PathSegment segment) {
		segments.add(segment);
	}

	public void addSegment(PathSegment segment) {
		add(segment);
	}
}
