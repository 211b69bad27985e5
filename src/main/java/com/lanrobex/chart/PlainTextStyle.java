/*
 * Built-in style linked to "Plain Text Char", setting the same two values as that style.
 */
package com.lanrobex.chart;

/** The built-in style "Plain Text". */
public class PlainTextStyle extends PropertyHolder {
	public PlainTextStyle(int basedOn, Story story) {
		name = "Plain Text";
		// A basedOn of -1 means the style is based on no other.
		this.basedOn = basedOn;
		link = "Plain Text Char";
		properties.put(110, new ObjectProperty("Courier New"));
		properties.put(112, new IntProperty(21));
	}
}
