/*
 * Properties 101 and 102 are OR-ed into one Typeface style, so a bold italic run yields the value
 * BOLD|ITALIC and one StyleSpan.
 */
package com.lanrobex.chart;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/** Bold (101) and italic (102) as a StyleSpan. */
public class StyleSpanBuilder extends SpanBuilder {
	@Override
	protected Object valueOf(PropertyScope run, PropertySource source) {
		int style = (isSet(run, 101) ? Typeface.BOLD : 0) | (isSet(run, 102) ? Typeface.ITALIC : 0);
		// A run with neither property set gives null instead of the value 0.
		return style == 0 ? null : Integer.valueOf(style);
	}

	@Override
	protected Object makeSpan(Object value) {
		return new StyleSpan((Integer) value);
	}
}
