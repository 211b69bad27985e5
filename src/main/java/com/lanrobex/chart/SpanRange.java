package com.lanrobex.chart;

/** Where the span a SpanBuilder hands back starts. */
public final class SpanRange {
	public int start;
}
