package com.lanrobex.chart;

/** A property holding an object: a text, a PropertyGroup or a BorderKey. */
public class ObjectProperty extends PropertyValue {
	private final Object object;

	public ObjectProperty(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
