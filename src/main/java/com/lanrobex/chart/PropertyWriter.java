package com.lanrobex.chart;

/** Receives the property bags a holder writes out. */
public interface PropertyWriter {
	void write(PropertyBag bag);
}
