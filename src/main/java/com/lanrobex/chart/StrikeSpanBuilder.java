/*
 * Property 104 alone decides. valueOf gives TRUE for a struck run and null otherwise, and makeSpan
 * ignores the value and returns a new StrikethroughSpan.
 */
package com.lanrobex.chart;

import android.text.style.StrikethroughSpan;

/** Strike-through (104) as a StrikethroughSpan. */
public class StrikeSpanBuilder extends SpanBuilder {
	@Override
	protected Object valueOf(PropertyScope run, PropertySource source) {
		return isSet(run, 104) ? Boolean.TRUE : null;
	}

	@Override
	protected Object makeSpan(Object value) {
		return new StrikethroughSpan();
	}
}
