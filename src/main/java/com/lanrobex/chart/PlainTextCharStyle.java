/*
 * Built-in character style linked to "Plain Text", setting Courier New under property 110 and a
 * size under 112.
 */
package com.lanrobex.chart;

/** The built-in style "Plain Text Char". */
public class PlainTextCharStyle extends PropertyHolder {
	public PlainTextCharStyle(int basedOn, Story story) {
		name = "Plain Text Char";
		this.basedOn = basedOn;
		link = "Plain Text";
		properties.put(110, new ObjectProperty("Courier New"));
		// Property 112 is in half points, so 21 gives 10.5 points.
		properties.put(112, new IntProperty(21));
	}
}
