package com.lanrobex.chart;

/**
 * Makes one kind of Android span for TextExtractor. A builder follows one value (a colour, a
 * size...) from run to run: the four-argument apply starts with the first run at an offset; the
 * five-argument apply is given the next run and the offset where it starts, and when the value
 * changes there it returns the span of the old value (null when the old value needs none), sets
 * range.start to where that span began and starts again; apply(TextSource, SpanRange) does the
 * same at the end of the text.
 */
public abstract class SpanBuilder {
	private Object value;
	private int start;

	/** The value for the run, or null when the run looks as the defaults make it. */
	protected abstract Object valueOf(PropertyScope run, PropertySource source);

	protected abstract Object makeSpan(Object value);

	public Object apply(ParagraphLayoutState paragraph, PropertyScope run, PropertySource source,
			int pos) {
		value = valueOf(run, source);
		start = pos;
		return null;
	}

	public Object apply(ParagraphLayoutState paragraph, PropertyScope run, PropertySource source,
			int end, SpanRange range) {
		Object next = valueOf(run, source);
		if (next == null ? value == null : next.equals(value))
			return null;
		Object span = close(range);
		value = next;
		start = end;
		return span;
	}

	public Object apply(TextSource source, SpanRange range) {
		Object span = close(range);
		value = null;
		return span;
	}

	private Object close(SpanRange range) {
		range.start = start;
		return value == null ? null : makeSpan(value);
	}

	static int intValue(PropertyScope run, int id) {
		PropertyValue p = run.getProperty(id);
		return p instanceof IntProperty ? ((IntProperty) p).getValue() : 0;
	}

	static boolean isSet(PropertyScope run, int id) {
		PropertyValue p = run.getProperty(id);
		return p instanceof BooleanProperty && ((BooleanProperty) p).getValue();
	}
}
