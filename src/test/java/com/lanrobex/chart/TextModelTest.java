/*
 * Checks how the text model resolves styles and formatting on small documents built with TestDoc.
 * The style tests read the StyleCache back through names, which prints each style's id, name and
 * basedOn id. The paragraph tests move a fresh ParagraphLayoutState to a position and flatten it
 * into a nine-value array. The run tests move one RunState from span to span with enterSpan and
 * read its resolved values. The last two tests build PropertyBags directly, to check how borders
 * compare between spans and what ParagraphPropertyHolder writes out.
 */
package com.lanrobex.chart;

import static com.lanrobex.chart.TestDoc.bag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Built-in styles, paragraph and run formatting, paragraph property holder. */
public class TextModelTest {
	/**
	 * Lists the styles as "id=name<basedOn" in id order, separated by spaces, with the trailing
	 * space trimmed. It stops at the first id for which getStyle returns null, so ids must run
	 * without gaps from zero; a gap would hide every later style.
	 */
	static String names(StyleCache c) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; c.getStyle(i) != null; i++)
			sb.append(i).append('=').append(c.getStyle(i).getName()).append('<').append(c.getStyle(i).basedOn)
					.append(' ');
		return sb.toString().trim();
	}

	@Test
	public void builtInStylesAreMadeOnceWithTheirBases() {
		Story s = new Story(new StyleCache(null));
		// Asking for the same name twice gives id 1 both times, so the second lookup adds nothing.
		// The expected listing shows that Normal takes id 0 as heading 1's base before heading 1
		// itself is added.
		assertEquals(1, BuiltInStyles.getStyleId("heading 1", s));
		assertEquals(1, BuiltInStyles.getStyleId("heading 1", s));
		// The character style's own base, Default Paragraph Font, is created first at 2, which
		// places Heading 1 Char at 3.
		assertEquals(3, BuiltInStyles.getStyleId("Heading 1 Char", s));
		assertEquals("0=Normal<-1 1=heading 1<0 2=Default Paragraph Font<-1 3=Heading 1 Char<2", names(s.getStyles()));
		// The paragraph style and its character style point at each other through linkId: 1 links
		// to 3 and 3 links back to 1.
		assertEquals(3, s.getStyles().getStyle(1).linkId);
		assertEquals(1, s.getStyles().getStyle(3).linkId);
	}

	@Test
	public void otherBuiltInStylesAndUnknownNames() {
		Story s = new Story(new StyleCache(null));
		// For "Title", ensureNamedStyle returns -1 and adds no style, since getStyle(0) is still
		// null afterwards.
		assertEquals(-1, BuiltInStyles.ensureNamedStyle("Title", s));
		assertNull(s.getStyles().getStyle(0));
		// Hyperlink's base, Default Paragraph Font, is created first and takes id 0.
		assertEquals(1, BuiltInStyles.getStyleId("Hyperlink", s));
		// Asking for Plain Text Char also creates Plain Text (4) and that style's base Normal (3).
		// That is why Normal Table lands on 5 and No List on 6.
		assertEquals(2, BuiltInStyles.getStyleId("Plain Text Char", s));
		assertEquals(5, BuiltInStyles.getStyleId("Normal Table", s));
		assertEquals(6, BuiltInStyles.getStyleId("No List", s));
		// getDefaultCharStyleId finds the existing style at 0 rather than adding one; the listing
		// still ends at id 6.
		assertEquals(0, BuiltInStyles.getDefaultCharStyleId(s));
		assertEquals("0=Default Paragraph Font<-1 1=Hyperlink<0 2=Plain Text Char<0 3=Normal<-1 4=Plain Text<3"
				+ " 5=Normal Table<-1 6=No List<-1", names(s.getStyles()));
		assertEquals(4, s.getStyles().getStyle(2).linkId);
	}

	/**
	 * Moves a fresh ParagraphLayoutState to pos and returns its values in a fixed order: left
	 * indent, right indent, outline level, space above, space below, alignment, collapsed space
	 * before, collapsed space after, and 1 when a list layout applies. The tests index into this
	 * array (for example [6] is the collapsed space before), so the order must stay as it is.
	 */
	static int[] paragraph(TestDoc d, int pos) {
		ParagraphLayoutState p = new ParagraphLayoutState();
		p.moveTo(d.story, d, pos);
		return new int[] { p.getIndentLeft(), p.getIndentRight(), p.getOutlineLevel(), p.getSpacingAbove(),
				p.getSpacingBelow(), p.getAlignment(), p.getSpaceBeforeCollapsed(), p.getSpaceAfterCollapsed(),
				p.getListLayout() == null ? 0 : 1 };
	}

	@Test
	public void paragraphFormattingResolvesDirectListStyleAndDefaults() {
		TestDoc d = TestDoc.sample();
		// direct indent, right indent from Normal under heading 1, outline level and space above from
		// heading 1, space below from the story defaults
		assertEquals("[720, 50, 0, 240, 160, 0, 240, 0, 0]", java.util.Arrays.toString(paragraph(d, 0)));
		// the list level's indent wins over Normal's; space after collapses against the 240 before it
		assertEquals("[360, 50, 9, 0, 160, 0, 0, 0, 1]", java.util.Arrays.toString(paragraph(d, 8)));
		// At 11 there is no list layout, and both collapsed values are non-zero: 60 before and 100
		// after.
		assertEquals("[100, 50, 9, 0, 160, 0, 60, 100, 0]", java.util.Arrays.toString(paragraph(d, 11)));
		ParagraphLayoutState item = new ParagraphLayoutState();
		item.moveTo(d.story, d, 6);
		// Position 6 resolves to a paragraph with a list layout, and the label's properties are
		// read from that ListLayout rather than from the paragraph.
		ListLayout label = item.getListLayout();
		assertEquals(16, ((IntProperty) label.getProperty(112)).getValue());
		assertEquals(1031, ((IntProperty) label.getProperty(114)).getValue()); // from the paragraph mark
		assertEquals(360, ((IntProperty) item.getProperty(200)).getValue());
	}

	@Test
	public void spaceCollapsesBySameStyleAndKeepNext() {
		// Four two-paragraph documents share one story and differ only in the arguments given to
		// para at 0 and 2. Each case checks the first paragraph's collapsed space before, element
		// [6].
		Story s = TestDoc.story(null);
		TestDoc keep = new TestDoc(s, "A\nB\n").para(0, 0, 1, 204, 240).para(2, 0, 1, 203, 120).span(0);
		assertEquals(0, paragraph(keep, 0)[6]); // heading 1 keeps with next
		// This case uses 0 as the third argument on both paragraphs and adds the pair 207, true on
		// the second; the result is 120 rather than 0 or 240.
		TestDoc next = new TestDoc(s, "A\nB\n").para(0, 0, 0, 204, 240).para(2, 0, 0, 203, 120, 207, true).span(0);
		assertEquals(120, paragraph(next, 0)[6]);
		// The only difference from keep is the first paragraph's third argument, 0 instead of 1,
		// and that alone moves [6] from 0 to 240.
		TestDoc other = new TestDoc(s, "A\nB\n").para(0, 0, 0, 204, 240).para(2, 0, 1, 203, 120).span(0);
		assertEquals(240, paragraph(other, 0)[6]);
		// With no third argument, 100 under 204 on the first paragraph against 120 under 203 on
		// the second also gives 0.
		TestDoc small = new TestDoc(s, "A\nB\n").para(0, 204, 100).para(2, 203, 120).span(0);
		assertEquals(0, paragraph(small, 0)[6]);
	}

	@Test
	public void runFormattingResolvesSpanStylesAndDefaults() {
		TestDoc d = TestDoc.sample();
		// One RunState is reused for all spans. Each enterSpan replaces the resolved values with
		// those of the span at the given position, and endPos gives where that span stops: 4 for
		// the span at 0.
		RunState r = new RunState();
		r.enterSpan(d.story, d, 0);
		assertEquals(28, r.getFontSize()); // heading 1
		assertEquals(4, r.endPos);
		// Colours are ARGB ints with full alpha. With nothing set, the run resolves to opaque
		// black text on an opaque white background.
		assertEquals(0xFF000000, r.getForegroundColor());
		assertEquals(0xFFFFFFFF, r.getBackgroundColor());
		assertEquals(1033, r.getLanguage());
		assertFalse(r.isHidden() || r.isStrike() || r.isSuperscript() || r.hasSpecialFormatting());
		r.enterSpan(d.story, d, 6);
		assertEquals(20, r.getFontSize());
		assertEquals(0xFFFF0000, r.getForegroundColor());
		assertEquals(0xFFFF0000, r.getHighlightColor());
		assertEquals(0xFF00FFFF, r.getBackgroundColor());
		r.enterSpan(d.story, d, 11);
		assertEquals(24, r.getFontSize());
		// A bookmark start on the span at 11 counts as special formatting.
		assertTrue(r.hasBookmarkStart() && r.hasSpecialFormatting());
		assertFalse(r.hasBookmarkEnd() || r.hasAnnotation());
		r.enterSpan(d.story, d, 16);
		assertTrue(r.hasAnnotation());
		assertEquals(3, r.propertyStack.size());
	}

	@Test
	public void hyperlinkStyleGivesWayToAnExternalLinkField() {
		Story s = TestDoc.story(null);
		// Span 1 repeats span 0's arguments and adds the pair 115, 1. The field list at 0 holds
		// one bag with a HYPERLINK instruction to an external address.
		TestDoc d = new TestDoc(s, "ab\n").para(0).span(0, 0, 4).span(1, 0, 4, 115, 1);
		d.fields.put(0, java.util.Arrays.asList(bag(700, "HYPERLINK \"http://x\"")));
		RunState r = new RunState();
		r.enterSpan(s, d, 0);
		// Span 0 resolves to opaque black, not the 0xFF0563C1 that span 1 shows just after.
		assertEquals(0xFF000000, r.getForegroundColor());
		r.enterSpan(s, d, 1);
		assertEquals(0xFF0563C1, r.getForegroundColor());
		// The extra 115, 1 pair is the only difference from span 0, and it makes span 1
		// superscript but not subscript.
		assertTrue(r.isSuperscript() && !r.isSubscript());
		TestDoc bare = new TestDoc(new Story(null), "a").para(0).span(0);
		// reset clears the state left by the earlier spans before the bare document is read; with
		// nothing set there, the font size falls back to 20.
		r.reset();
		r.enterSpan(bare.story, bare, 0);
		assertEquals(20, r.getFontSize());
	}

	/**
	 * Builds a span bag whose property 138 holds a group that points, through entry 1805, at the
	 * given key, and stores a BorderSet of the code/value pairs under that same key. codes must
	 * alternate Integer code and Integer value: an odd count throws ArrayIndexOutOfBoundsException
	 * at the last code, and a non-Integer throws ClassCastException.
	 */
	static PropertyBag bordered(BorderKey key, Object... codes) {
		PropertyGroup group = new PropertyGroup();
		group.put(1805, new ObjectProperty(key));
		PropertyBag b = bag(138, new ObjectProperty(group));
		BorderSet set = new BorderSet();
		for (int i = 0; i < codes.length; i += 2)
			set.put((Integer) codes[i], new IntProperty((Integer) codes[i + 1]));
		b.putBorderSet(key, set);
		return b;
	}

	@Test
	public void bordersAreComparedWithThePreviousSpan() {
		// One key is shared by every span, so each span's set is found under the same key.
		BorderKey k = new BorderKey();
		TestDoc d = new TestDoc(TestDoc.story(null), "abcde").para(0);
		// Spans 1 and 2 carry the same pairs. Span 0 differs from span 1 only in code 1's value, 4
		// against 8, and span 3 has no code 1 at all.
		d.spans.put(0, bordered(k, 1, 4, 140, 1));
		d.spans.put(1, bordered(k, 1, 8, 140, 1));
		d.spans.put(2, bordered(k, 1, 8, 140, 1));
		d.spans.put(3, bordered(k, 140, 1, 150, 2));
		d.span(4);
		RunState r = new RunState();
		r.enterSpan(d.story, d, 0);
		assertFalse(r.hasDifferentBorder()); // nothing before
		assertTrue(r.hasVisibleBorder());
		r.enterSpan(d.story, d, 1);
		assertTrue(r.hasDifferentBorder());
		r.enterSpan(d.story, d, 2);
		// Span 2 matches span 1 but differs from span 0, so each span is compared with the one
		// just before it, not with the first.
		assertFalse(r.hasDifferentBorder());
		r.enterSpan(d.story, d, 3);
		assertFalse(r.hasVisibleBorder()); // only codes above 130
		assertEquals(2, d.spans.get(3).getBorderSet(k).entries.size()); // the copy was changed
		r.enterSpan(d.story, d, 4);
		// Span 4 is added through span without a border set, so it reports neither a change from
		// span 3 nor a visible border.
		assertFalse(r.hasDifferentBorder() || r.hasVisibleBorder());
	}

	@Test
	public void paragraphHolderKeepsItsListAndWritesItsBags() {
		ParagraphPropertyHolder h = new ParagraphPropertyHolder();
		assertEquals(-1, h.getListId());
		PropertyBag props = bag(209, 7, 200, 360);
		// Once the bag with 209 set to 7 and 200 set to 360 is applied, the holder reports list id
		// 7 and kind 3.
		h.setParagraphProps(props);
		assertEquals(7, h.getListId());
		assertEquals(3, h.getKind());
		final List<PropertyBag> written = new ArrayList<>();
		// writeProperties hands two bags to the consumer in order: first a non-null bag, then the
		// very bag that was set.
		h.writeProperties(written::add);
		assertEquals(2, written.size());
		assertEquals(props, written.get(1));
		assertNotNull(written.get(0));
	}
}
