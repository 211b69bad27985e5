/*
 * Holds one boolean fixed at construction; isEqual matches only another BooleanProperty carrying
 * the same flag.
 */
package com.lanrobex.chart;

/** A flag property value. */
public class BooleanProperty extends PropertyValue {
	private final boolean value;

	public BooleanProperty(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	@Override
	public boolean isEqual(PropertyValue other) {
		return other instanceof BooleanProperty && ((BooleanProperty) other).value == value;
	}
}
