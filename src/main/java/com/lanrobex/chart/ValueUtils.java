package com.lanrobex.chart;

/** Value conversions. */
public final class ValueUtils {
	private ValueUtils() {
	}

	/** The measurement's number in its own unit. */
	public static double toDouble(WidthValue value) {
		return value.getValue();
	}
}
