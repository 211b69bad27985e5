package com.lanrobex.chart;

/** The built-in style "No List". */
public class NoListStyle extends PropertyHolder {
	public NoListStyle() {
		name = "No List";
	}
}
