/*
 * Turns a run's font name (property 110, when held as an ObjectProperty) into a TypefaceSpan. Any
 * other value gives no span.
 */
package com.lanrobex.chart;

import android.text.style.TypefaceSpan;

/** The font name (110) as a TypefaceSpan. */
public class FontSpanBuilder extends SpanBuilder {
	@Override
	protected Object valueOf(PropertyScope run, PropertySource source) {
		PropertyValue p = run.getProperty(110);
		return p instanceof ObjectProperty ? ((ObjectProperty) p).getObject() : null;
	}

	@Override
	protected Object makeSpan(Object value) {
		return new TypefaceSpan(value.toString());
	}
}
