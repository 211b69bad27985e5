/*
 * Holds one immutable int. isEqual accepts any IntProperty, subclasses included, that carries the
 * same number.
 */
package com.lanrobex.chart;

/** An integer property value. */
public class IntProperty extends PropertyValue {
	private final int value;

	public IntProperty(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public boolean isEqual(PropertyValue other) {
		return other instanceof IntProperty && ((IntProperty) other).value == value;
	}
}
