package com.lanrobex.chart;

/** The built-in style "Normal". */
public class NormalStyle extends PropertyHolder {
	public NormalStyle() {
		name = "Normal";
	}
}
