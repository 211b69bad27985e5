/*
 * Implements TextSource over a plain string, keeping span and paragraph property bags in TreeMaps
 * keyed by the position where each run begins. A run lasts from its start up to the next key, so
 * lookups use floorKey, floorEntry and higherKey, and positions past the end are pinned to the
 * last character. Field property bags stored at a position come back through getProperties. sample
 * builds the story, styles, list and runs that TextExtractorTest reads.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A small in-memory document for the text tests: span and paragraph runs by start position. */
class TestDoc implements TextSource {
	final String text;
	final Story story;
	final TreeMap<Integer, PropertyBag> spans = new TreeMap<>(), paras = new TreeMap<>();
	final Map<Integer, List<PropertyBag>> fields = new HashMap<>();

	TestDoc(Story story, String text) {
		this.story = story;
		this.text = text;
	}

	TestDoc span(int start, Object... kv) {
		spans.put(start, bag(kv));
		return this;
	}

	TestDoc para(int start, Object... kv) {
		paras.put(start, bag(kv));
		return this;
	}

	/** A bag from id, value pairs: Integer, Boolean and String values are wrapped. */
	static PropertyBag bag(Object... kv) {
		PropertyBag b = new PropertyBag();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			// kv alternates Integer ids and values; any value that isn't an Integer, Boolean or
			// String must already be a PropertyValue, or the cast fails.
			b.put((Integer) kv[i], v instanceof Integer ? new IntProperty((Integer) v)
					: v instanceof Boolean ? new BooleanProperty((Boolean) v)
					: v instanceof String ? new ObjectProperty(v) : (PropertyValue) v);
		}
		return b;
	}

	private TreeMap<Integer, PropertyBag> runs(PropertyKind kind) {
		return kind == PropertyKind.paragraphProperties ? paras : spans;
	}

	public int getParagraphCount() {
		// Returns the text length, the same bound the lookups below pin against.
		return text.length();
	}

	public PropertyBag getPropertyBag(int pos, PropertyKind kind) {
		// Pinning to length - 1 lets the end position of a range find the last run. A position
		// before the first key would make floorEntry return null, so each map needs a run starting
		// at 0.
		return runs(kind).floorEntry(Math.min(pos, text.length() - 1)).getValue();
	}

	public int getRunStart(int pos, PropertyKind kind) {
		return runs(kind).floorKey(Math.min(pos, text.length() - 1));
	}

	public int getRunLength(int pos, PropertyKind kind) {
		Integer next = runs(kind).higherKey(pos);
		// A run ends at the next start or at the end of the text, and the result is at least 1, so
		// a position at or past the end still advances. For example, at 0 the next key is 5,
		// giving length 5.
		return Math.max(1, (next == null ? text.length() : next) - pos);
	}

	public int getCellIndex(int pos) {
		return 0;
	}

	public Object getCellProperty(int pos, int cell, PropertyKind kind) {
		return null;
	}

	public Object getLock() {
		return this;
	}

	public PropertyIterator<StyleNames> getProperties(int pos) {
		// A position with no fields gives an empty list, so hasNext is false at once.
		final List<PropertyBag> list = fields.getOrDefault(pos, new ArrayList<>());
		return new PropertyIterator<StyleNames>() {
			int i;

			public boolean hasNext() {
				return i < list.size();
			}

			public Object next() {
				return list.get(i++);
			}

			public int nextChange() {
				return pos;
			}
		};
	}

	public CharSequence getText(int start, int length) {
		return text.substring(start, start + length);
	}

	public PropertyIterator<?> getPropertyIterator(int start, int end) {
		return null;
	}

	public Story getStory() {
		return story;
	}

	/** Styles Normal (0), heading 1 (1), Default Paragraph Font (2), Heading 1 Char (3), Hyperlink (4). */
	static Story story(PropertyBag defaults) {
		Story s = new Story(new StyleCache(defaults));
		BuiltInStyles.getStyleId("heading 1", s);
		BuiltInStyles.getStyleId("Hyperlink", s);
		return s;
	}

	/** "Title" in heading 1 with a left indent, "Item" (red, linked) in list 5, "Body"
	 * (bookmarked, 12 pt), then an annotated object. Normal sets left indent 100 and right indent 50. */
	static TestDoc sample() {
		Story s = story(bag(202, 160));
		s.setList(5, bag(200, 360, 112, 16));
		s.getStyles().getStyle(0).properties.put(200, new IntProperty(100));
		s.getStyles().getStyle(0).properties.put(206, new IntProperty(50));
		// Title occupies 0-4 with its newline at 5, Item 6-9 with its newline at 10, Body 11-14
		// with its newline at 15, and the object character U+FFFC sits at 16.
		TestDoc d = new TestDoc(s, "Title\nItem\nBody\n\uFFFC");
		// There is one paragraph run per line, starting at 0, 6, 11 and 16; the last one has no
		// properties.
		d.para(0, 0, 1, 200, 720, 204, 240).para(6, 209, 5, 203, 120).para(11, 0, 0, 203, 100, 204, 60)
				.para(16);
		// Span runs separate each line from its newline: the span at 10 covers only the newline
		// after Item, and the span at 16 covers the object character.
		d.span(0).span(5).span(6, 108, new ColorProperty(0xFF0000)).span(10, 114, 1031).span(11, 112, 24, 124, true)
				.span(15).span(16, 121, 3);
		// The field bag at 6, where Item starts, carries the hyperlink field text.
		d.fields.put(6, Arrays.asList(bag(700, " HYPERLINK \"http://a.b/c\" ")));
		return d;
	}
}
