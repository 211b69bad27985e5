/*
 * Resolves character-run values for the span that starts at a given position. The lookup order is
 * the span's own bag, then a character style named by the bag's property 0, then the style of the
 * enclosing paragraph, then getDefault. enterSpan moves to the next span and pushes the previous
 * span bag onto propertyStack so hasDifferentBorder can compare against it; reset clears
 * everything for reuse. Both style lookups are loaded lazily and cached until enterSpan or reset
 * invalidates them. The paragraph style stays cached while later spans start inside the same
 * paragraph range. Typed getters cast the resolved values to colors, sizes, flags and vertical
 * position.
 */
package com.lanrobex.chart;

import android.graphics.Color;

import java.util.Stack;

public final class RunState extends PropertyScope {
    /**
     * Span bags from earlier enterSpan calls, with the most recent on top; reset empties it.
     */
    public Stack<PropertyBag> propertyStack = new Stack<PropertyBag>();
    public PropertyBag spanProps;
    public int endPos;
    /**
     * Last position of the paragraph run whose style spanDefinition holds. It is set when that
     * style is loaded.
     */
    private int endOfRun;
    private PropertyHolder spanDefinition;
    private boolean spanDefinitionLoaded = false;
    private boolean borderCheckDone = false;
    private boolean tableChecked = false;
    /**
     * Character style resolved for the current span. It is null when the style cache is missing or
     * has no matching style.
     */
    private PropertyHolder linkStyle = null;
    private boolean linkStyleLoaded = false;
    private DocumentModel model;
    private int startPos;

    /**
     * getDefault is used only on a miss, so values from the span, its character style or the
     * paragraph style always take precedence.
     */
    private PropertyValue resolveRun(int id) {
        PropertyValue p = findRunProperty(id);
        if (p == null) {
            p = getDefault(id);
        }
        return p;
    }

    public final void reset() {
        startPos = -1;
        story = null;
        model = null;
        spanProps = null;
        linkStyle = null;
        spanDefinition = null;
        spanDefinitionLoaded = false;
        linkStyleLoaded = false;

        propertyStack.removeAllElements();
    }

    /**
     * The priority order is theme color 119 when its theme index is not 0, then 109, then the
     * bitwise inverse of 108 made opaque, then white. For example, a raw 108 value of 0x00FF0000
     * gives ~0x00FF0000 | 0xFF000000 = 0xFF00FFFF.
     */
    public final int getBackgroundColor() {
        ThemeColorProperty themeColor = (ThemeColorProperty) resolveRun(119);
        int bgColor = Color.WHITE;
        if (themeColor.getThemeIndex() != 0) {
            bgColor = themeColor.getThemeColor();
        } else {
            ColorProperty color = (ColorProperty) resolveRun(109);
            if (!color.isNull()) {
                bgColor = color.getColor();
            } else {
                ColorProperty auto = (ColorProperty) resolveRun(108);
                if (!auto.isNull()) {
                    bgColor = ~auto.getRawValue() | 0xFF000000;
                }
            }
        }
        return bgColor;
    }

    public final int getFontSize() {
        return ((IntProperty) resolveRun(112)).getValue();
    }

    public final int getFontSizeCs() {
        return ((IntProperty) resolveRun(107)).getValue();
    }

    @Override
    public final PropertyValue getProperty(int id) {
        return resolveRun(id);
    }

    @Override
    public final PropertyValue findRunProperty(int id) {
        PropertyValue p = spanProps.getValue(id);
        if (p == null) {
            // The character style is resolved once per span; enterSpan clears linkStyleLoaded.
            if (!this.linkStyleLoaded) {
                IntProperty paragraphStyleId = (IntProperty) spanProps
                        .getValue(0);
                PropertyHolder localLinkStyle = null;
                if (story.getStyles() != null) {
                    if (paragraphStyleId == null)
                        localLinkStyle = story.getStyles()
                                .getDefaultCharacterStyle();
                    else {
                        localLinkStyle = story.getStyles().getStyle(
                                paragraphStyleId.getValue());
                        // A style named "Hyperlink" is replaced by the default character style
                        // when any property bag from startPos onward has a property 700 string
                        // that, once trimmed, starts with StyleNames.HYPERLINK_PREFIX.
                        if (localLinkStyle != null
                                && localLinkStyle.getName().equals(
                                        "Hyperlink")) {
                            boolean isExternal = false;
                            // The scan runs while holding the model's lock object and stops at the
                            // first match.
                            synchronized (model.getLock()) {
                                PropertyIterator<StyleNames> it = model
                                        .getProperties(startPos);
                                while (it.hasNext() && !isExternal) {
                                    PropertyBag properties = (PropertyBag) it.next();
                                    String linkExt = properties.getString(700,
                                            "").trim();
                                    isExternal = linkExt.startsWith(StyleNames.HYPERLINK_PREFIX);
                                }
                            }
                            if (isExternal)
                                localLinkStyle = story.getStyles()
                                        .getDefaultCharacterStyle();
                        }
                    }
                }
                linkStyle = localLinkStyle;
                this.linkStyleLoaded = true;
            }
            p = resolveIn(linkStyle, id);
            if (p == null) {
                // The paragraph style is loaded from the paragraph bag at startPos. endOfRun
                // records that paragraph's last position so enterSpan can keep this cache for
                // later spans inside it.
                if (!spanDefinitionLoaded) {
                    PropertyBag props = model.getPropertyBag(startPos,
                            PropertyKind.paragraphProperties);
                    // For example, startPos 40 with a paragraph run length of 10 gives endOfRun
                    // 49.
                    endOfRun = startPos
                            + model.getRunLength(startPos,
                                    PropertyKind.paragraphProperties) - 1;
                    IntProperty runStyleId = (IntProperty) props.getValue(0);
                    spanDefinition = null;
                    if (story.getStyles() != null) {
                        if (runStyleId == null)
                            spanDefinition = story.getStyles()
                                    .getDefaultParagraphStyle();
                        else
                            spanDefinition = story.getStyles().getStyle(
                                    runStyleId.getValue());
                    }
                    spanDefinitionLoaded = true;
                }
                p = resolveIn(spanDefinition, id);
            }
        }
        return p;
    }

    public final int getKerning() {
        return ((IntProperty) resolveRun(100)).getValue();
    }

    /**
     * Uses the 113 color when it is present and not null; otherwise it falls back to the
     * foreground color.
     */
    public final int getHighlightColor() {
        ColorProperty prop = (ColorProperty) resolveRun(113);
        if (prop != null && !prop.isNull()) {
            return prop.getColor();
        } else {
            return getForegroundColor();
        }
    }

    /**
     * Compares borders with the span below on the stack. The result is true only when both spans
     * have border sets (138, then 1805) and these differ; false with no earlier span, or when
     * only one of the two has property 138.
     */
    public final boolean hasDifferentBorder() {
        // The stack top is the span bag that was current before the latest enterSpan.
        if (peekSpanProps() != null) {
            ObjectProperty oldPropObj = (ObjectProperty) peekSpanProps().getValue(138);
            ObjectProperty newPropObj = (ObjectProperty) spanProps.getValue(138);
            if (newPropObj != null) {
                if (oldPropObj == null) {
                    return false;
                }
                PropertyGroup oldProps = (PropertyGroup) oldPropObj.getObject();
                PropertyGroup newProps = (PropertyGroup) newPropObj.getObject();
                ObjectProperty oldChildPropObj = (ObjectProperty) oldProps.getProperty(1805);
                ObjectProperty newChildPropObj = (ObjectProperty) newProps.getProperty(1805);
                if (oldChildPropObj != null && newChildPropObj != null) {
                    BorderKey oldBorderKey = (BorderKey) oldChildPropObj.getObject();
                    BorderKey newBorderKey = (BorderKey) newChildPropObj.getObject();
                    BorderSet oldSet = peekSpanProps().getBorderSet(oldBorderKey);
                    BorderSet newSet = spanProps.getBorderSet(newBorderKey);
                    if (oldSet != null && newSet != null) {
                        BorderSet diff = newSet.diff(oldSet);
                        if (diff != null && !diff.isEmpty()) {
                            return diff.entries.size() != 0;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    public final boolean isHidden() {
        return ((BooleanProperty) resolveRun(105)).getValue();
    }

    public final boolean hasBookmarkStart() {
        // Both bookmark checks look only at direct properties, not at styles.
        return getDirectProperty(124) != null;
    }

    public final boolean hasBookmarkEnd() {
        return getDirectProperty(125) != null;
    }

    /**
     * The border counts as visible when the span's 138 group holds a 1805 border key, and that
     * key's subset of the span bag keeps at least one entry with code 130 or lower.
     */
    public final boolean hasVisibleBorder() {
        boolean state = false;
        BorderSet allBorders = new BorderSet();
        spanProps.copyInto(allBorders);
        ObjectProperty charMarginProp = (ObjectProperty) allBorders
                .getValue(138);
        if (charMarginProp != null) {
            PropertyGroup charMargin = (PropertyGroup) charMarginProp
                    .getObject();
            if (charMargin != null) {
                ObjectProperty charBorderProp = (ObjectProperty) charMargin
                        .getProperty(1805);
                if (charBorderProp != null) {
                    BorderKey charKey = (BorderKey) charBorderProp
                            .getObject();
                    if (charKey != null) {
                        BorderSet allK = new BorderSet();
                        BorderSet charBorders = allBorders
                                .getBorderSet(charKey);

                        int s = charBorders.entries.size();
                        int removed = 0;
                        // drop the entries with codes above 130 from the border subset
                        for (int i = 0; i < s; i++) {
                            // Removing an entry shifts later entries down, so index i - removed
                            // points at the next unvisited one. With codes 120, 135 and 140, the
                            // loop reads indexes 0, 1 and 1, removes 135 and 140, and leaves 120.
                            int code = charBorders.entries.keyAt(i
                                    - removed);
                            if (code > 130) {
                                charBorders.remove(code);
                                removed++;
                            }
                        }
                        state = !charBorders.isEmpty();
                    }
                }
            }
        }
        return state;
    }

    public final boolean hasAnnotation() {
        // Checks only the span's own bag, where -1 marks an absent value; hasShading below works
        // the same way.
        int isAnnotation = spanProps.getInt(121, -1);
        return isAnnotation != -1;
    }

    public final boolean hasShading() {
        int testShd = spanProps.getInt(139, -1);
        return testShd != -1;
    }

    public final boolean isStrike() {
        return ((BooleanProperty) resolveRun(104)).getValue();
    }

    public final int getLanguage() {
        return ((IntProperty) resolveRun(114)).getValue();
    }

    public final boolean isSuperscript() {
        // Property 115 is shared by the four getters below: 1 is superscript, 2 subscript, 3 small
        // caps and 4 emphasis. A null value makes all four false.
        IntProperty prop = (IntProperty) resolveRun(115);
        return prop != null && prop.getValue() == 1;
    }

    public final boolean isSubscript() {
        IntProperty prop = (IntProperty) resolveRun(115);
        return prop != null && prop.getValue() == 2;
    }

    public final boolean isSmallCaps() {
        IntProperty prop = (IntProperty) resolveRun(115);
        return prop != null && prop.getValue() == 3;
    }

    public final boolean isEmphasis() {
        IntProperty prop = (IntProperty) resolveRun(115);
        return prop != null && prop.getValue() == 4;
    }

    public final boolean isNoProof() {
        return ((BooleanProperty) resolveRun(127)).getValue();
    }

    public final boolean isEmbossed() {
        return ((BooleanProperty) resolveRun(128)).getValue();
    }

    private PropertyBag peekSpanProps() {
        return propertyStack.isEmpty() ? null : propertyStack.peek();
    }

    /**
     * Moves to the span starting at start. The previous span bag, if any, is pushed first so
     * hasDifferentBorder can still reach it.
     */
    public final void enterSpan(Story story, DocumentModel model, int start) {
        if (spanProps != null) {
            propertyStack.push(spanProps);
        }

        borderCheckDone = false;
        tableChecked = false;

        spanProps = model.getPropertyBag(start, PropertyKind.spanProperties);
        // For example, start 40 with a span length of 6 gives endPos 45.
        endPos = start
                + model.getRunLength(start, PropertyKind.spanProperties) - 1;
        linkStyleLoaded = false;

        // The cached paragraph style is kept only when the new start lies after the previous start
        // and no later than endOfRun. The test reads the old startPos, so startPos must be updated
        // after it.
        if (spanDefinitionLoaded && this.startPos < start
                && start <= this.endOfRun)
            ;
        else
            spanDefinitionLoaded = false;
        this.startPos = start;
        this.story = story;
        this.model = model;
    }

    @Override
    public final boolean hasSpecialFormatting() {

        // All five checks are evaluated, and any true one marks the span as special; extractText
        // then gives that span no formatting.
        boolean flag126 = getBoolean(126, false);
        boolean annotation = hasAnnotation();
        boolean bookmarkEnd = hasBookmarkEnd();
        boolean bookmarkStart = hasBookmarkStart();
        boolean shading = hasShading();

        return flag126 || annotation || bookmarkEnd || bookmarkStart || shading;
    }

    public final int getCharStyle() {
        return ((IntProperty) resolveRun(106)).getValue();
    }

    /**
     * Uses 108 first, then the inverse of 109 made opaque, then black, mirroring
     * getBackgroundColor with the two ids swapped.
     */
    public final int getForegroundColor() {
        ColorProperty color = (ColorProperty) resolveRun(108);
        int fgColor = Color.BLACK;
        if (!color.isNull()) {
            fgColor = color.getColor();
        } else {
            ColorProperty auto = (ColorProperty) resolveRun(109);
            if (!auto.isNull()) {
                fgColor = 0xFF000000 | ~auto.getRawValue();
            }
        }
        return fgColor;
    }
}
