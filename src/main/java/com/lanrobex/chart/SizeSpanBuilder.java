package com.lanrobex.chart;

import android.text.style.AbsoluteSizeSpan;

/** A font size (112, half points) other than the default as an AbsoluteSizeSpan. */
public class SizeSpanBuilder extends SpanBuilder {
	@Override
	protected Object valueOf(PropertyScope run, PropertySource source) {
		int size = intValue(run, 112);
		return size == ((IntProperty) DefaultProperties.INSTANCE.getValue(112)).getValue() ? null : Integer.valueOf(size);
	}

	@Override
	protected Object makeSpan(Object value) {
		// half points to whole points, as device-independent pixels
		return new AbsoluteSizeSpan(Math.round((Integer) value / 2f), true);
	}
}
