package com.lanrobex.chart;

/**
 * Walks property bags: next gives the next PropertyBag, and nextChange the text position where
 * it applies (for an iterator of changes).
 */
public interface PropertyIterator<T> {
	boolean hasNext();

	Object next();

	int nextChange();
}
