package com.lanrobex.chart;

import android.text.style.ForegroundColorSpan;

/** A text colour other than the default black as a ForegroundColorSpan. */
public class ColorSpanBuilder extends SpanBuilder {
	@Override
	protected Object valueOf(PropertyScope run, PropertySource source) {
		if (!(run instanceof RunState))
			return null;
		int color = ((RunState) run).getForegroundColor();
		return color == 0xFF000000 ? null : Integer.valueOf(color);
	}

	@Override
	protected Object makeSpan(Object value) {
		return new ForegroundColorSpan((Integer) value);
	}
}
