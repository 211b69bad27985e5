package com.lanrobex.chart;

import junit.framework.Assert;

/**
 * A measurement given by a type code and an integral value. Type codes:
 * 0 nil, 1 promils, 2 twips, 3 EMUs, 4 points, 5 auto.
 */
public final class WidthValue extends PropertyValue {

	public static final WidthValue NIL = new WidthValue(5,
			0L);
	public static final WidthValue PROMILS = new WidthValue(
			1, 0L);
	public static final WidthValue ZERO = new WidthValue(0,
			0L);
	public static final WidthValue EMUS = new WidthValue(3,
			0L);

	/**
	 * Type 5 always yields the shared NIL instance, so its value is dropped: of(5, 42) has value
	 * 0. A zero type-1 value reuses PROMILS.
	 */
	public static WidthValue of(int type, long value) {
		if (type == 5)
			return NIL;
		else if (type == 1 && value == 0)
			return PROMILS;
		else
			return new WidthValue(type, value);
	}

	/**
	 * type code, 0 to 5
	 */
	private int type;

	private long value;

	/**
	 * Creates a new width entry from a type code and value.
	 *
	 * @param t
	 *            a type code from 0 to 5
	 * @param v
	 *            a value
	 */
	public WidthValue(int t, long v) {
		Assert.assertTrue(t >= 0);
		Assert.assertTrue(t <= 5);
		this.type = t;
		this.value = v;
	}

	/**
	 * Returns the type of this width value.
	 *
	 * @return the type code
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns the value of this width value.
	 *
	 * @return the value
	 */
	public long getValue() {
		return value;
	}

	/**
	 * Converts this value to another type.
	 *
	 * @param targetType
	 *            the target type to convert to
	 * @return the converted value
	 */
	public double convertTo(int targetType) {
		// Only pairs among twips, EMUs and points are converted; any other pair returns the value
		// unchanged. For example, 12700 EMUs give 20 twips and 20 twips give 12700 EMUs. Type 4
		// counts hundredths of a point, so 20 twips give 100 and 127 EMUs give 1.
		if (this.type == targetType)
			return value;
		if (2 == targetType) {
			switch (this.type) {
			case 3:
				return (double) value / 12700.0 * 20.0;
			case 4:
				return (double) value * 20.0 / 100.0;
			}
		} else if (3 == targetType) {
			if (this.type == 2)
				return (double) value * 127.0 * 100.0 / 20.0;
			else if (this.type == 4)
				return value * 127L;
		} else if (4 == targetType) {
			switch (this.type) {
			case 2:
				return (double) value * 100.0 / 20.0;
			case 3:
				return (double)value / 127.0;
			}
		}
		return value;
	}

	@Override
	public boolean isEqual(PropertyValue value) {
		if (value instanceof WidthValue) {
			WidthValue other = (WidthValue) value;
			return this.type == other.type && this.value == other.value;
		} else
			return false;
	}

	@Override
	public String toString() {
		switch (this.type) {
		case 0:
			return "Width: NIL value " + value;
		case 1:
			return "Width: PROMILS value " + value;
		case 2:
			// One twip is 635 EMUs and one centimeter is 360000 EMUs, so 567 twips print as about
			// 1.0 CM.
			return "Width: TWIPS value " + value + " CM: " + ((double)this.value * 127.0 * 100.0 / 20.0 / 360000.0);
		case 3:
			return "Width: EMUS value " + value + "CM: " + ((double)this.value / 360000.0);
		case 4:
			return "Width: POINT value " + value;
		case 5:
			return "Width: AUTO value " + value;
		}
		throw new IllegalStateException("Illegal value type " + type);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.copy();
	}

	/**
	 * Goes through of(), so copies of type 5 or of a zero type-1 value are the shared constants.
	 */
	public WidthValue copy() throws CloneNotSupportedException {
		return WidthValue.of(type, value);
	}

}
