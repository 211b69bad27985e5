package com.lanrobex.chart;

import java.util.Vector;

/**
 * Walks a document model by paragraph, span and change. Set nextPosition, then advanceParagraph
 * moves paragraph there, advanceRun enters the span there, and advanceChange skips the changes
 * up to it.
 */
public final class SpanIterator implements PropertySource {
	public final DocumentModel model;
	public int nextPosition;
	public boolean paragraphChanged;
	public boolean spanChanged;
	public boolean cellChanged;
	public PropertyIterator<?> changes;
	public Vector<Object> paragraphs;
	public Vector<Object> runs;
	public Vector<Object> cells;
	public ParagraphLayoutState paragraph;
	public RunState run;

	public SpanIterator(DocumentModel model) {
		this.model = model;
	}

	public void advanceParagraph() {
		if (paragraph == null)
			paragraph = new ParagraphLayoutState();
		paragraph.moveTo(model.getStory(), model, nextPosition);
	}

	public void advanceRun() {
		if (run == null)
			run = new RunState();
		run.enterSpan(model.getStory(), model, nextPosition);
	}

	public void advanceChange() {
		while (changes != null && changes.hasNext() && changes.nextChange() <= nextPosition)
			changes.next();
	}

	@Override
	public PropertyIterator<StyleNames> getProperties() {
		return model.getProperties(nextPosition);
	}
}
