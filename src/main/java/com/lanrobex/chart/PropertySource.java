package com.lanrobex.chart;

/** Gives the property bags that apply at the current text position (fields and the like). */
public interface PropertySource {
	PropertyIterator<StyleNames> getProperties();
}
