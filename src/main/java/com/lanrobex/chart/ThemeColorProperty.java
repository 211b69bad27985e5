package com.lanrobex.chart;

/** A colour taken from the theme: index 0 means none, else the theme slot and its ARGB colour. */
public class ThemeColorProperty extends PropertyValue {
	private final int themeIndex;
	private final int themeColor;

	public ThemeColorProperty(int themeIndex, int themeColor) {
		this.themeIndex = themeIndex;
		this.themeColor = themeColor;
	}

	public int getThemeIndex() {
		return themeIndex;
	}

	public int getThemeColor() {
		return themeColor;
	}
}
