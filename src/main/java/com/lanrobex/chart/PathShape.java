package com.lanrobex.chart;

/** A shape given by its decoded paths. */
public final class PathShape extends ShapeResult {
	public final Path3 path;

	public PathShape(Path3 path) {
		this.path = path;
	}
}
