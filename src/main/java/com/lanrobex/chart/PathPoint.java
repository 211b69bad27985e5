package com.lanrobex.chart;

/** One coordinate, length or angle handed to a Path3.PathBuilder. */
public final class PathPoint {
	public final double value;

	public PathPoint(double value) {
		this.value = value;
	}
}
