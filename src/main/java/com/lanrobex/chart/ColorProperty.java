package com.lanrobex.chart;

/**
 * A colour property: a 0xRRGGBB value, or null (automatic) when made with no value.
 */
public class ColorProperty extends PropertyValue {
	private final boolean isNull;
	private final int rgb;

	/** The automatic (null) colour. */
	public ColorProperty() {
		this.isNull = true;
		this.rgb = 0;
	}

	public ColorProperty(int rgb) {
		this.isNull = false;
		this.rgb = rgb & 0xFFFFFF;
	}

	public boolean isNull() {
		return isNull;
	}

	/** The colour as opaque ARGB. */
	public int getColor() {
		return 0xFF000000 | rgb;
	}

	/** The stored 0xRRGGBB value. */
	public int getRawValue() {
		return rgb;
	}

	@Override
	public boolean isEqual(PropertyValue other) {
		return other instanceof ColorProperty && ((ColorProperty) other).isNull == isNull
				&& ((ColorProperty) other).rgb == rgb;
	}
}
