/*
 * Copies the characters in [start, end) of a text source into a SpannableStringBuilder and
 * attaches formatting spans produced by a fixed set of span builders. TextCursor walks the range
 * in segments that end at the next paragraph end, run end or property change, and exposes the
 * paragraph layout state and run properties of each segment. extractText appends each segment's
 * text plus the first character of the next segment, then asks every builder for a span ending
 * before that character. Segments whose run has special formatting get no spans and lose one
 * character. A one-character range whose run carries an annotation yields "[image]" with the image
 * builder's span instead.
 */
package com.lanrobex.chart;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.lang.ref.WeakReference;
import java.util.Vector;

import junit.framework.Assert;

public final class TextExtractor {
    /**
     * The builders live in a static weak reference, are reused across calls until collected, and
     * are then rebuilt.
     */
    private static WeakReference<SpanBuilder[]> cachedSpanStyles = new WeakReference<>(
            null);

    public static CharSequence extractText(TextSource source, int start,
            int end) {
        // Both preconditions are asserted; an empty range returns null rather than an empty
        // sequence.
        Assert.assertTrue(start >= 0);
        Assert.assertTrue(start <= end);
        if (start == end) {
            return null;
        }
        TextCursor cursor = new TextCursor(source, start, end);
        if (!cursor.valid) {
            return null;
        }

        SpanBuilder[] spanStyles = cachedSpanStyles.get();
        if (spanStyles == null) {
            spanStyles = new SpanBuilder[] { new FontSpanBuilder(),
                    new SizeSpanBuilder(), new StyleSpanBuilder(),
                    new UnderlineSpanBuilder(), new StrikeSpanBuilder(),
                    new ColorSpanBuilder(), new ImageSpanBuilder(),
                    new LinkSpanBuilder(), new BackgroundSpanBuilder() };
            cachedSpanStyles = new WeakReference<SpanBuilder[]>(spanStyles);
        }

        // Primes each builder with the first segment's paragraph, properties and source at offset
        // 0.
        for (SpanBuilder spanStyle : spanStyles) {
            spanStyle.apply(cursor.paragraph, cursor.properties,
                    cursor.propertySource, 0);
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // sb always ends with one character past the part the spans cover; each loop pass appends
        // the rest of the segment and then the next boundary character.
        sb.append(cursor.currentChar());
        SpanRange spanRange = new SpanRange();
        do {
            // nr is the length of the whole range, not of the segment, so the image branch applies
            // only when the entire range is one character.
            int nr = end - start;
            PropertyScope ps = cursor.properties;
            boolean special = (ps.hasSpecialFormatting());
            boolean hasImage = false;
            if (special
                    && (ps instanceof RunState)
                    && ((RunState) ps).hasAnnotation()) {
                hasImage = true;
            }
            if (hasImage && 1 == nr) {
                cursor.advance();
                sb = new SpannableStringBuilder();
                sb.append("[image]");
                for (SpanBuilder spanStyle : spanStyles) {
                    if (spanStyle instanceof ImageSpanBuilder) {
                        ImageSpanBuilder imageBuilder = (ImageSpanBuilder) spanStyle;
                        Object span = imageBuilder.apply(source, spanRange);
                        if (null != span) {
                            int end1 = sb.length();
                            sb.setSpan(span, spanRange.start, end1,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        return sb;
                    }
                }
            }
            cursor.advance();
            // A pending replacement's first character was already appended by currentChar, so only
            // the rest of it is added.
            if (cursor.pending != null) {
                sb.append(cursor.pending, 1, cursor.pending.length());
            } else {
                // Appends the characters after the one already in sb, up to the new boundary. For
                // example, with start 0, previousPosition 0 and position 4, text indexes 1 to 3
                // are appended.
                int start1 = cursor.previousPosition + 1 - cursor.start;
                int end1 = cursor.position - cursor.start;
                sb.append(cursor.text, start1, end1);
            }
            if (cursor.valid) {
                sb.append(cursor.currentChar());
            }
            if (!special) {
                for (SpanBuilder spanStyle : spanStyles) {
                    // While the cursor is valid, the last character of sb belongs to the next
                    // segment, so spans stop one short. After the step above, sb has length 5 and
                    // spans end at 4.
                    int end1 = sb.length();
                    if (cursor.valid) {
                        end1--;
                    }
                    Object span = null;
                    if (cursor.valid) {
                        span = spanStyle.apply(cursor.paragraph,
                                cursor.properties, cursor.propertySource,
                                end1, spanRange);
                    } else {
                        // Once the range is exhausted, the builders get the source instead of
                        // segment properties to close their last span.
                        span = spanStyle.apply(source, spanRange);
                    }

                    if (null != span) {
                        // A span whose covered text ends in a newline stops before that newline.
                        if (sb.charAt(end1 - 1) == '\n')
                            end1--;
                        sb.setSpan(span, spanRange.start, end1,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            } else {
                // A special segment drops one character: the last one when the cursor is done,
                // otherwise the one before the boundary character just appended. With length 5 and
                // a valid cursor, index 3 is removed.
                int end1 = sb.length() - 1;
                if (cursor.valid) {
                    end1--;
                }
                sb.delete(end1, end1 + 1);
            }
        } while (cursor.valid);

        return sb;
    }

    /**
     * Implements a cursor-like interface to the text source.
     */
    static final class TextCursor {
        /**
         * Becomes false once the range is exhausted or when it is empty; currentChar and advance
         * assert it is true.
         */
        boolean valid;
        int start;
        private int end;
        private DocumentModel model;
        CharSequence text;
        private CharSequence replacement;
        private SpanIterator iterator;
        /**
         * Position of the current segment's first character; previousPosition holds the one before
         * the latest advance.
         */
        int position;
        int previousPosition;
        PropertyScope properties;
        ParagraphLayoutState paragraph;
        PropertySource propertySource;
        /**
         * Replacement text to be appended by extractText after an advance; null for ordinary text.
         */
        CharSequence pending;

        public TextCursor(TextSource resource, int start, int end) {
            if (start < 0 || start > end) {
                throw new AssertionError();
            }
            if (end != start) {
                this.valid = true;
                this.start = start;
                this.end = end;
                this.model = resource;
                this.text = this.model.getText(start, end - start);
                this.iterator = new SpanIterator(this.model);
                SpanIterator it = this.iterator;
                // The flags are forced true so the paragraph and run are both loaded at start, in
                // that order, before the change iterator is set up.
                it.nextPosition = start;
                it.paragraphChanged = true;
                it.advanceParagraph();
                it.spanChanged = true;
                it.advanceRun();
                it.cellChanged = true;
                // Changes are read from start up to the paragraph count. With none, any existing
                // vectors are emptied; otherwise the vectors are created on first use and the
                // first change is taken.
                it.changes = it.model.getPropertyIterator(start,
                        it.model.getParagraphCount());
                if (it.changes == null || !it.changes.hasNext()) {
                    if (it.paragraphs != null) {
                        it.paragraphs.removeAllElements();
                        it.runs.removeAllElements();
                        it.cells.removeAllElements();
                    }
                } else {
                    if (it.paragraphs == null) {
                        it.paragraphs = new Vector<>();
                        it.runs = new Vector<>();
                        it.cells = new Vector<>();
                    }
                    it.advanceChange();
                }
                this.position = start;
                this.previousPosition = start;
                this.paragraph = this.iterator.paragraph;
                this.replacement = null;
                if (this.replacement != null) {
                    this.properties = this.paragraph.getListLayout();
                    this.propertySource = null;
                } else {
                    this.properties = this.iterator.run;
                    this.propertySource = this.iterator;
                }
                this.pending = null;
            } else {
                this.valid = false;
            }
        }

        public final char currentChar() {
            if (!this.valid) {
                throw new AssertionError();
            }
            return replacement != null ? replacement.charAt(0) : text
                    .charAt(position - start);
        }

        /**
         * Moves to the next boundary, which is the nearer of paragraph end and run end plus one,
         * or an earlier pending change, and advances only the parts that were passed.
         */
        public final void advance() {
            if (!this.valid) {
                throw new AssertionError();
            }
            if (this.replacement == null) {
                SpanIterator it = this.iterator;
                int paragraphEnd = it.paragraph.endPos;
                int runEnd = it.run.endPos;
                int changeStart = Integer.MAX_VALUE;
                if (it.changes != null && it.changes.hasNext()) {
                    changeStart = it.changes.nextChange();
                }
                // For example, with paragraph end 20, run end 7 and next change 5, the next
                // position is 5 and only the change advances. With no change at or before 8, it is
                // 8, the run advances because 8 > 7, and the paragraph stays.
                it.nextPosition = Math.min(paragraphEnd, runEnd) + 1;
                it.cellChanged = changeStart <= it.nextPosition;
                if (it.cellChanged) {
                    it.nextPosition = changeStart;
                    it.advanceChange();
                }
                it.paragraphChanged = it.nextPosition > paragraphEnd;
                if (it.paragraphChanged) {
                    it.advanceParagraph();
                }
                it.spanChanged = it.nextPosition > runEnd;
                if (it.spanChanged) {
                    it.advanceRun();
                }
                this.previousPosition = position;
                this.position = it.nextPosition;
                // Reaching end clamps position to end and leaves paragraph and properties at the
                // last segment.
                this.valid = position < end;
                if (!this.valid) {
                    this.position = end;
                } else {
                    this.paragraph = it.paragraph;
                    if (this.replacement != null) {
                        this.properties = this.paragraph.getListLayout();
                        this.propertySource = null;
                    } else {
                        this.properties = it.run;
                        this.propertySource = it;
                    }
                }
                this.pending = null;
            } else {
                // For a replacement, the cursor switches back to run properties and moves the
                // replacement into pending, so extractText appends the rest of it.
                this.properties = this.iterator.run;
                this.propertySource = this.iterator;
                this.pending = replacement;
                this.replacement = null;
            }
        }
    }
}
