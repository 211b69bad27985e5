/*
 * Defines the character half of the heading 1 pair: bold, at 28 half points (14 pt), linked to the
 * paragraph style.
 */
package com.lanrobex.chart;

/** The built-in style "Heading 1 Char". */
public class Heading1CharStyle extends PropertyHolder {
	public Heading1CharStyle(int basedOn) {
		name = "Heading 1 Char";
		this.basedOn = basedOn;
		link = "heading 1";
		properties.put(101, new BooleanProperty(true));
		properties.put(112, new IntProperty(28));
	}
}
