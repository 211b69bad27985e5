/*
 * Defines the heading 1 paragraph style: outline level 0, kept with the next paragraph, 240 space
 * above, bold, at 28 half points, linked to its character style.
 */
package com.lanrobex.chart;

/** The built-in style "heading 1". */
public class Heading1Style extends PropertyHolder {
	public Heading1Style(int basedOn) {
		name = "heading 1";
		this.basedOn = basedOn;
		link = "Heading 1 Char";
		properties.put(201, new IntProperty(0));
		properties.put(207, new BooleanProperty(true));
		properties.put(208, new IntProperty(240));
		properties.put(101, new BooleanProperty(true));
		properties.put(112, new IntProperty(28));
	}
}
