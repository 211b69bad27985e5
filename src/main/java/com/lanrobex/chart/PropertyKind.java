package com.lanrobex.chart;

/** The run structures of a document model: character spans, paragraphs and table cells. */
public enum PropertyKind {
	spanProperties, paragraphProperties, cellProperties
}
