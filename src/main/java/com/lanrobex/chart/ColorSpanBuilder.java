package com.lanrobex.chart;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/** A text colour other than the default black as a ForegroundColorSpan. */
public class ColorSpanBuilder extends SpanBuilder {
	@Override
	protected Object valueOf(PropertyScope run, PropertySource source) {
		if (!(run instanceof RunState))
			return null;
		int color = ((RunState) run).getForegroundColor();
		return color == Color.BLACK ? null : Integer.valueOf(color);
	}

	@Override
	protected Object makeSpan(Object value) {
		return new ForegroundColorSpan((Integer) value);
	}
}
