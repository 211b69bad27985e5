package com.lanrobex.chart;

/**
 * A story's text with its formatting, addressed by character position. Each PropertyKind splits
 * the text into runs (spans, paragraphs, cells) that each carry one PropertyBag. Positions run
 * from 0 to getParagraphCount(), the end of the text; at the end the last run answers.
 */
public interface DocumentModel {
	/** The end position of the text: its length, through the last paragraph mark. */
	int getParagraphCount();

	/** The bag of the run of this kind that holds pos. */
	PropertyBag getPropertyBag(int pos, PropertyKind kind);

	/** The first position of the run of this kind that holds pos. */
	int getRunStart(int pos, PropertyKind kind);

	/** The count of positions from pos to the end of its run of this kind (at least 1). */
	int getRunLength(int pos, PropertyKind kind);

	/** The table cell index at pos; 0 outside tables. */
	int getCellIndex(int pos);

	/** The object that identifies the cell's properties at pos; equal cells share one object. */
	Object getCellProperty(int pos, int cell, PropertyKind kind);

	/** Held while iterating getProperties. */
	Object getLock();

	/** The bags that apply at pos besides its runs: fields (700) and the like. */
	PropertyIterator<StyleNames> getProperties(int pos);

	CharSequence getText(int start, int length);

	/** The positions in [start, end] where such bags begin or end, in order; may be null. */
	PropertyIterator<?> getPropertyIterator(int start, int end);

	/** The story whose styles and lists the formatting refers to. */
	Story getStory();
}
