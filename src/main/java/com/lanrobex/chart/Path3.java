package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A shape outline made of several paths, each with its own fill mode, stroke and path box, in a
 * coordinate space of width x height.
 */
public final class Path3 {
	public final List<Path2> paths;
	public final double width;
	public final double height;

	private Path3(List<Path2> paths, double width, double height) {
		this.paths = Collections.unmodifiableList(paths);
		this.width = width;
		this.height = height;
	}

	/**
	 * Collects paths. startPath opens a new path; the style setters and the drawing commands act
	 * on the open one (a first command opens one itself). Values come as PathPoints; angles are
	 * in 60000ths of a degree.
	 */
	public static final class PathBuilder {
		private final List<Path2> paths = new ArrayList<Path2>();
		private Path2 current;
		private double width, height;

		public void setSize(double width, double height) {
			this.width = width;
			this.height = height;
		}

		public void startPath() {
			current = new Path2();
			paths.add(current);
		}

		private Path2 current() {
			if (current == null)
				startPath();
			return current;
		}

		public void setFillMode(Path2.FillMode mode) {
			current().fillMode = mode;
		}

		public void setStroke(boolean stroke) {
			current().stroke = stroke;
		}

		/** Width of the open path's coordinate box. */
		public void setWidth(double width) {
			current().pathWidth = width;
		}

		public void setHeight(double height) {
			current().pathHeight = height;
		}

		public void moveTo(PathPoint x, PathPoint y) {
			current().add(new MoveTo(x.value, y.value));
		}

		public void lineTo(PathPoint x, PathPoint y) {
			current().add(new LineTo(x.value, y.value));
		}

		/**
		 * An arc of the ellipse that fills the box (left, top, width, height), from the angle
		 * start over sweep. A line joins the current point to the arc's start; in an empty path
		 * the arc's start is moved to instead.
		 */
		public void arcTo(PathPoint left, PathPoint top, PathPoint width, PathPoint height,
				PathPoint start, PathPoint sweep) {
			double rx = width.value / 2.0, ry = height.value / 2.0;
			double[] p = ShapeGeometry.ellipsePoint(rx, ry, start.value / 60000.0);
			double x = left.value + rx + p[0], y = top.value + ry + p[1];
			Path2 path = current();
			path.add(path.segments.isEmpty() ? new MoveTo(x, y) : new LineTo(x, y));
			path.add(new ArcTo(rx, ry, start.value, sweep.value));
		}

		public void quadTo(PathPoint x1, PathPoint y1, PathPoint x2, PathPoint y2) {
			current().add(new QuadTo(x1.value, y1.value, x2.value, y2.value));
		}

		public void cubicTo(PathPoint x1, PathPoint y1, PathPoint x2, PathPoint y2, PathPoint x3,
				PathPoint y3) {
			current().add(new CubicTo(x1.value, y1.value, x2.value, y2.value, x3.value, y3.value));
		}

		public void close() {
			current().add(new ClosePath());
		}

		public Path3 build() {
			return new Path3(new ArrayList<Path2>(paths), width, height);
		}
	}
}
