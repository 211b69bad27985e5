/*
 * Defines the Hyperlink character style: text colour 0x0563C1 and a single underline (103 set to
 * 1).
 */
package com.lanrobex.chart;

/** The built-in style "Hyperlink". */
public class HyperlinkStyle extends PropertyHolder {
	public HyperlinkStyle(int basedOn) {
		name = "Hyperlink";
		this.basedOn = basedOn;
		properties.put(108, new ColorProperty(0x0563C1));
		properties.put(103, new IntProperty(1));
	}
}
