package com.lanrobex.chart;

/** PropertyScope for paragraphs: findParagraphProperty gives the value set by the text or styles. */
public abstract class PropertyResolver extends PropertyScope {
	public PropertyValue findParagraphProperty(int id) {
		return null;
	}
}
