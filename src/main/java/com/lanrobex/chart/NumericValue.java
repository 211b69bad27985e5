package com.lanrobex.chart;

/** A shape property holding a plain number. */
public class NumericValue extends ShapeProperty {
	private final int value;

	public NumericValue(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
