package com.lanrobex.chart;

/** The built-in style "Default Paragraph Font". */
public class DefaultParagraphFontStyle extends PropertyHolder {
	public DefaultParagraphFontStyle() {
		name = "Default Paragraph Font";
	}
}
