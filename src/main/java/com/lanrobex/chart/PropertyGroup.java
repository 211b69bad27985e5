package com.lanrobex.chart;

/** A group of properties held inside another property (as property 138 holds 1805). */
public class PropertyGroup extends PropertyBag {
	public PropertyValue getProperty(int id) {
		return getValue(id);
	}
}
