package com.lanrobex.chart;

/** Closes the current figure with a line back to its start. */
public class ClosePath extends PathSegment {
	public ClosePath() {
	}
}
