/*
 * Turns a run's colour property into a BackgroundColorSpan: valueOf picks the colour and makeSpan
 * wraps it.
 */
package com.lanrobex.chart;

import android.text.style.BackgroundColorSpan;

/** The highlight (113), else the background colour (109), as a BackgroundColorSpan. */
public class BackgroundSpanBuilder extends SpanBuilder {
	@Override
	protected Object valueOf(PropertyScope run, PropertySource source) {
		// Property 113 is checked before 109, so it wins when both hold a non-null colour; null is
		// returned when neither does.
		for (int id : new int[] { 113, 109 }) {
			PropertyValue p = run.getProperty(id);
			if (p instanceof ColorProperty && !((ColorProperty) p).isNull())
				return Integer.valueOf(((ColorProperty) p).getColor());
		}
		return null;
	}

	@Override
	protected Object makeSpan(Object value) {
		return new BackgroundColorSpan((Integer) value);
	}
}
