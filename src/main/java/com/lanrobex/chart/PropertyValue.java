package com.lanrobex.chart;

/**
 * A value held in a PropertyBag under a numeric id. isEqual compares values; the base compares
 * identity, and value types override it.
 */
public abstract class PropertyValue implements Cloneable {
	public boolean isEqual(PropertyValue other) {
		return this == other;
	}
}
