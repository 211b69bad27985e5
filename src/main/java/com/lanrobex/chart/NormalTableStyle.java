package com.lanrobex.chart;

/** The built-in style "Normal Table". */
public class NormalTableStyle extends PropertyHolder {
	public NormalTableStyle() {
		name = "Normal Table";
	}
}
