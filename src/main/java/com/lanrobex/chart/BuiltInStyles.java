/*
 * Creates built-in named styles on demand in a story's style cache and returns their ids, with -1
 * meaning no style. ensureNamedStyle builds and adds the style for a known name; the getters ask
 * the cache for an existing id first and call ensureNamedStyle only when the cache reports -1.
 * Paragraph styles are built on the "Normal" id and character styles on the "Default Paragraph
 * Font" id, so asking for one can create those base styles first. For the linked pairs "heading 1"
 * / "Heading 1 Char" and "Plain Text" / "Plain Text Char", adding one style looks up its partner
 * by name, which creates the partner when it is missing, and then flushes the cache.
 */
package com.lanrobex.chart;

public final class BuiltInStyles {
    public static int ensureNamedStyle(String name, Story story) {
        // The result stays -1 for any name not matched below, and nothing is added in that case.
        int result = -1;
        if (name.equals("Normal")) {
            NormalStyle style = new NormalStyle();
            result = story.getStyles().addStyle(style);
        } else if (name.equals("Default Paragraph Font")) {
            DefaultParagraphFontStyle style = new DefaultParagraphFontStyle();
            result = story.getStyles().addStyle(style);
        } else if (name.equals("heading 1")) {
            int normalId = getNormalStyleId(story);
            Heading1Style style = new Heading1Style(normalId);
            result = story.getStyles().addStyle(style);
            // The partner lookup goes through getStyleId, so the partner is created only when
            // findStyleId does not already report it. The partner's own branch then looks this
            // style up again by name.
            getStyleId("Heading 1 Char", story);
            StyleCache styleCache = story.getStyles();
            styleCache.flush();
        } else if (name.equals("Heading 1 Char")) {
            int fontId = getDefaultCharStyleId(story);
            Heading1CharStyle style = new Heading1CharStyle(fontId);
            result = story.getStyles().addStyle(style);
            getStyleId("heading 1", story);
            StyleCache styleCache = story.getStyles();
            styleCache.flush();
        } else if (name.equals("Plain Text")) {
            int normalId = getNormalStyleId(story);
            PlainTextStyle style = new PlainTextStyle(normalId, story);
            int styleId = story.getStyles().addStyle(style);
            // If the linked character style can't be obtained, the method returns -1 without
            // flushing, even though the paragraph style was already added above.
            int linkId = getStyleId("Plain Text Char", story);
            if (linkId == -1) {
                return result;
            }
            StyleCache styleCache = story.getStyles();
            styleCache.flush();
            result = styleId;
        } else if (name.equals("Plain Text Char")) {
            int fontId = getDefaultCharStyleId(story);
            // Without a default character style id, nothing is added and -1 is returned.
            if (fontId != -1) {
                PlainTextCharStyle style = new PlainTextCharStyle(fontId, story);
                int styleId = story.getStyles().addStyle(style);
                int linkId = getStyleId("Plain Text", story);
                if (linkId == -1) {
                    return result;
                }
                StyleCache styleCache = story.getStyles();
                styleCache.flush();
                result = styleId;
            } else {
                return result;
            }
        } else if (name.equals("Hyperlink")) {
            int charStyleId = getDefaultCharStyleId(story);
            if (charStyleId != -1) {
                HyperlinkStyle linkStyle = new HyperlinkStyle(charStyleId);
                result = story.getStyles().addStyle(linkStyle);
            } else {
                return result;
            }
        } else if (name.equals("Normal Table")) {
            NormalTableStyle style = new NormalTableStyle();
            return story.getStyles().addStyle(style);
        } else if (name.equals("No List")) {
            NoListStyle style = new NoListStyle();
            result = story.getStyles().addStyle(style);
        }
        return result;
    }

    public static int getDefaultCharStyleId(Story story) {
        // The cached id is used first. Only -1 triggers creation of "Default Paragraph Font", and
        // the id from its addStyle, or -1, is returned.
        int id = story.getStyles().getCharStyleId();
        if (id == -1) {
            id = ensureNamedStyle("Default Paragraph Font", story);
            if (id != -1)
                return id;
            return -1;
        } else
            return id;
    }

    /**
     * Same pattern as getDefaultCharStyleId, with "Normal" created only when getNormalId reports
     * -1.
     */
    public static int getNormalStyleId(Story story) {
        int id = story.getStyles().getNormalId();
        if (id == -1) {
            id = ensureNamedStyle("Normal", story);
            if (id != -1)
                return id;
            return -1;
        } else
            return id;
    }

    /**
     * A name missing from the cache is created only if ensureNamedStyle knows it; other missing
     * names give -1.
     */
    public static int getStyleId(String name, Story story) {
        int id = story.getStyles().findStyleId(name);
        if (id == -1) {
            id = ensureNamedStyle(name, story);
        }
        return id;
    }
}
