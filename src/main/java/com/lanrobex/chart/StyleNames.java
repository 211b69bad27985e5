package com.lanrobex.chart;

/** Style and field names. */
public final class StyleNames {
	private StyleNames() {
	}

	/** Start of a hyperlink field instruction (property 700), e.g. HYPERLINK "http://a.b". */
	public static final String HYPERLINK_PREFIX = "HYPERLINK";
}
