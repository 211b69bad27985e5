/*
 * Every nonzero underline kind maps to the same plain UnderlineSpan. Zero gives null, and makeSpan
 * ignores the value it gets.
 */
package com.lanrobex.chart;

import android.text.style.UnderlineSpan;

/** Any underline (103 not 0) as an UnderlineSpan. */
public class UnderlineSpanBuilder extends SpanBuilder {
	@Override
	protected Object valueOf(PropertyScope run, PropertySource source) {
		return intValue(run, 103) != 0 ? Boolean.TRUE : null;
	}

	@Override
	protected Object makeSpan(Object value) {
		return new UnderlineSpan();
	}
}
