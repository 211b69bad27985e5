/*
 * Runs TextExtractor.extractText on TestDoc.sample and checks both the text and the spans it
 * carries. spans turns each span into a short label, such as style1 for a StyleSpan with style 1
 * or the URL for a URLSpan, followed by its half-open range, so a whole Spanned can be compared as
 * one string.
 */
package com.lanrobex.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Annotation;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** TextExtractor.extractText on the sample document (a library: no app Application). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextExtractorTest {
	static String spans(Spanned s) {
		StringBuilder sb = new StringBuilder();
		// The labels follow getSpans order, so the expected strings fix that order as well.
		for (Object o : s.getSpans(0, s.length(), Object.class)) {
			String v = o instanceof StyleSpan ? "style" + ((StyleSpan) o).getStyle()
					: o instanceof AbsoluteSizeSpan ? "size" + ((AbsoluteSizeSpan) o).getSize()
					: o instanceof ForegroundColorSpan ? Integer.toHexString(((ForegroundColorSpan) o).getForegroundColor())
					: o instanceof URLSpan ? ((URLSpan) o).getURL()
					: o instanceof Annotation ? ((Annotation) o).getKey() + ((Annotation) o).getValue()
					: o.getClass().getSimpleName();
			sb.append(v).append('[').append(s.getSpanStart(o)).append(',').append(s.getSpanEnd(o)).append(") ");
		}
		return sb.toString().trim();
	}

	@Test
	public void extractsStyledText() {
		TestDoc d = TestDoc.sample();
		// The range 0 to 11 covers Title, Item and both newlines.
		CharSequence text = TextExtractor.extractText(d, 0, 11);
		assertEquals("Title\nItem\n", text.toString());
		// Item runs from 6 to 10, and both its red colour and the hyperlink field at 6 span
		// exactly that range.
		assertEquals("size14[0,5) style1[0,5) ffff0000[6,10) http://a.b/c[6,10)", spans((Spanned) text));
	}

	@Test
	public void emptyRangeAndLoneObject() {
		TestDoc d = TestDoc.sample();
		// An empty range gives null rather than an empty string.
		assertNull(TextExtractor.extractText(d, 3, 3));
		CharSequence image = TextExtractor.extractText(d, 16, 17);
		// The object character at 16 comes out as the seven characters [image], with an annotation
		// over all of them.
		assertEquals("[image]", image.toString());
		assertEquals("image3[0,7)", spans((Spanned) image));
		// the heading's spans start where the range starts
		assertEquals("size14[0,3) style1[0,3)", spans((Spanned) TextExtractor.extractText(d, 2, 5)));
	}
}
