/*
 * Resolves paragraph-level layout values (spacing, indents, alignment, outline level and list
 * formatting) for the paragraph range it is attached to. It falls back from the paragraph's own
 * bag to its list level, its style, the story's default paragraph properties and finally
 * DefaultProperties. moveTo attaches it to the paragraph containing a position and keeps the
 * current attachment while the position stays in range with the same story and model. attach reads
 * the list id and level (209, 210) and loads a ListLayout through a RunState entered at the
 * paragraph's last position. A second instance without a neighbor is attached to the paragraph
 * before or after to collapse spacing between the two, and it is reset after each use.
 */
package com.lanrobex.chart;

public final class ParagraphLayoutState extends PropertyResolver {
    private int startPos;
    public int endPos;
    /**
     * Cell index of startPos, computed lazily by sameCellAs. -1 means not yet computed, and attach
     * sets it back to -1.
     */
    private int cachedCellIndex = -1;
    /**
     * Helper for the adjacent paragraph. The private constructor gives it no neighbor of its own,
     * which stops construction from recursing and makes the helper's collapse methods return raw
     * values.
     */
    private ParagraphLayoutState neighbor;
    public PropertyBag paragraphProps;
    public DocumentModel model;
    /**
     * True once getListLayout has run for the current attachment, or when attach finds no list.
     */
    private boolean resolved;
    public int listId;
    public int listLevel;
    private ListLayout listLayout;
    /**
     * Style of the attached paragraph, taken from property 0 or from the default paragraph style.
     * findParagraphProperty loads it once per attachment.
     */
    private PropertyHolder listDefinition;
    private boolean listDefinitionLoaded = false;
    private RunState runState = null;
    private boolean dirtyA = false;
    private boolean dirtyB = false;

    public ParagraphLayoutState() {
        this.neighbor = new ParagraphLayoutState((byte) 0);
    }

    private ParagraphLayoutState(byte b) {
    }

    /**
     * Clears the attachment but keeps the RunState and ListLayout objects, resetting them so later
     * attachments reuse them. listId, listLevel and the positions are left unchanged.
     */
    private void reset() {
        this.paragraphProps = null;
        this.model = null;
        listDefinition = null;
        listDefinitionLoaded = false;
        if (runState != null) {
            runState.reset();
        }
        if (listLayout != null) {
            listLayout.reset();
        }
        resolved = false;
    }

    public final int getSpacingAbove() {
        return ((IntProperty) resolveProperty(208)).getValue();
    }

    public final int getSpacingBelow() {
        return ((IntProperty) resolveProperty(202)).getValue();
    }

    public final int getIndentLeft() {
        return ((IntProperty) resolveProperty(200)).getValue();
    }

    public final int getIndentRight() {
        return ((IntProperty) resolveProperty(206)).getValue();
    }

    public final int getAlignment() {
        return ((IntProperty) resolveProperty(205)).getValue();
    }

    /**
     * The first call after attach enters a RunState at endPos and loads the layout for listId and
     * listLevel. Later calls return the cached layout, or null when listId is -1.
     */
    public final ListLayout getListLayout() {
        if (!resolved) {
            resolved = true;
            if (listId != -1) {
                if (runState == null) {
                    runState = new RunState();
                }
                runState.enterSpan(story, model, endPos);
                if (listLayout == null) {
                    listLayout = new ListLayout();
                }
                listLayout.load(story, listId, listLevel, runState);
                return listLayout;
            }
        } else if (listId != -1) {
            return listLayout;
        }
        return null;
    }

    public final int getOutlineLevel() {
        return ((IntProperty) resolveProperty(201)).getValue();
    }

    /**
     * This paragraph's 204 value is collapsed against the 203 value of the paragraph at endPos +
     * 1, but only when that paragraph exists and sameCellAs reports the same cell. A smaller own
     * value drops to 0. A positive value, when both paragraphs have equal property 0, becomes 0 if
     * this paragraph has 207 set. If only the neighbor has 207 set, the neighbor's value is
     * subtracted: for example, 240 against a neighbor value of 120 gives 120.
     */
    public final int getSpaceBeforeCollapsed() {
        int spaceBefore = ((IntProperty) resolveProperty(204)).getValue();
        if (this.neighbor != null) {
            int numParagraphs = model.getParagraphCount();
            // endPos < count - 1 keeps the lookup from reading a paragraph past the last one.
            boolean hasUniformNeighbors = (endPos < numParagraphs - 1) ? 
                    sameCellAs(endPos + 1) : false;
            if (hasUniformNeighbors) {
                PropertyBag nextProps = model.getPropertyBag(endPos + 1,
                        PropertyKind.paragraphProperties);
                neighbor.attach(nextProps, endPos + 1, endPos + 1, model,
                        story);
                int neighborSpaceAfter = ((IntProperty) neighbor
                        .resolveProperty(203)).getValue();
                if (spaceBefore < neighborSpaceAfter) {
                    spaceBefore = 0;
                }
                if (spaceBefore > 0) {
                    if (getParagraphListId() == neighbor.getParagraphListId()) {
                        if (!isKeepNext()) {
                            if (neighbor.isKeepNext()) {
                                spaceBefore -= neighborSpaceAfter;
                            }
                        } else {
                            spaceBefore = 0;
                        }
                    }
                }
                // Detaches the helper so it holds no bag or model until its next use.
                neighbor.reset();
            }
        }
        return spaceBefore;
    }

    /**
     * Mirrors getSpaceBeforeCollapsed against the paragraph at startPos - 1, comparing this
     * paragraph's 203 value with that paragraph's 204 value. Here a tie also gives 0 (<=), while
     * the other method keeps its value on a tie. With both values at 120, this method returns 0
     * and getSpaceBeforeCollapsed returns 120.
     */
    public final int getSpaceAfterCollapsed() {
        int spaceAfter = ((IntProperty) resolveProperty(203)).getValue();
        if (this.neighbor != null) {
            boolean hasUniformNeighbors = (startPos > 0) ? sameCellAs(startPos-1) : false;
            if (hasUniformNeighbors) {
                PropertyBag prevProps = model.getPropertyBag(startPos-1, 
                        PropertyKind.paragraphProperties);
                neighbor.attach(prevProps, startPos-1, startPos-1, model, story);
                int neighborSpaceBefore = ((IntProperty)neighbor.resolveProperty(204)).getValue();
                if (spaceAfter <= neighborSpaceBefore)
                    spaceAfter = 0;
                if (spaceAfter > 0) {
                    if (getParagraphListId() == neighbor.getParagraphListId()) {
                        if (!isKeepNext()) {
                            if (neighbor.isKeepNext())
                                spaceAfter -= neighborSpaceBefore;
                        } else
                            spaceAfter = 0;
                    }
                }
                neighbor.reset();
            }
        }
        return spaceAfter;
    }

    @Override
    public final PropertyValue getProperty(int id) {
        return this.resolveProperty(id);
    }

    /**
     * Reads property 0 from the paragraph's own bag only, with -1 when it is absent. The collapse
     * methods use it to compare the two paragraphs.
     */
    private int getParagraphListId() {
        return paragraphProps.getInt(0, -1);
    }

    private boolean isKeepNext() {
        return ((BooleanProperty) resolveProperty(207)).getValue();
    }

    /**
     * The typed getters cast and dereference the result without a null check, so each id they ask
     * for must be found somewhere in this chain.
     */
    private PropertyValue resolveProperty(int id) {
        PropertyValue p = findParagraphProperty(id);
        if (p == null) {
            PropertyBag def = story.getStyles()
                    .getDefaultParagraphProperties();
            if (def != null) {
                p = def.getValue(id);
            }
            if (p == null)
                p = DefaultProperties.INSTANCE.getValue(id);
        }
        return p;
    }

    @Override
    public final PropertyValue findParagraphProperty(int id) {
        // The paragraph's own bag wins. The style and list lookups run only when the bag has no
        // value.
        PropertyValue p = this.paragraphProps.getValue(id);
        if (p == null) {
            // The style is looked up once per attachment; attach and reset clear
            // listDefinitionLoaded.
            if (!listDefinitionLoaded) {
                IntProperty styleId = (IntProperty) paragraphProps.getValue(0);
                listDefinition = null;
                if (story.getStyles() != null) {
                    if (styleId == null)
                        listDefinition = story.getStyles()
                                .getDefaultParagraphStyle();
                    else
                        listDefinition = story.getStyles().getStyle(
                                styleId.getValue());
                }
                listDefinitionLoaded = true;
            }
            // The list level is consulted before the style, so list-level values take precedence
            // over style values. listLayout must already be loaded whenever listId is not -1, and
            // attach does this by calling getListLayout.
            if (listId != -1)
                p = listLayout.findLevelProperty(id);
            if (p == null) {
                if (listDefinition != null) {
                    p = resolveIn(listDefinition, id);
                }
            }
        }
        return p;
    }

    public final void moveTo(Story story, DocumentModel model,
            int paragraphStart) {
        // Reattaches only when nothing is attached, when paragraphStart falls outside [startPos,
        // endPos], or when the story or model has changed. Otherwise the current state and its
        // cached lookups are kept.
        if (this.paragraphProps == null || this.startPos > paragraphStart
                || paragraphStart > this.endPos || this.story != story
                || this.model != model) {
            dirtyA = false;
            dirtyB = false;
            // The end is paragraphStart plus the run length minus 1; for example, position 10 with
            // a run length of 5 gives endPos 14.
            this.attach(
                    model.getPropertyBag(paragraphStart,
                            PropertyKind.paragraphProperties),
                    model.getRunStart(paragraphStart,
                            PropertyKind.paragraphProperties),
                    paragraphStart
                            + model.getRunLength(paragraphStart,
                                    PropertyKind.paragraphProperties) - 1,
                    model, story);
        }
    }

    /**
     * Two positions count as the same cell when both have cell index 0, or when they share a cell
     * index and getCellProperty returns the same object for both (a reference comparison).
     */
    private boolean sameCellAs(int otherNeighbor) {
        if (cachedCellIndex == -1) {
            cachedCellIndex = model.getCellIndex(this.startPos);
        }
        int ownCell = cachedCellIndex;
        int otherCell = model.getCellIndex(otherNeighbor);
        return (ownCell == 0 && otherCell == 0)
                || (ownCell == otherCell && (model.getCellProperty(this.startPos,
                        ownCell, PropertyKind.cellProperties) == model
                        .getCellProperty(otherNeighbor, ownCell,
                                PropertyKind.cellProperties)));
    }

    private void attach(PropertyBag properties, int start, int end,
            DocumentModel model, Story story) {
        int listId;
        int listLevel;
        int prevListId;

        // These fields are set before any lookup, because resolveProperty reads paragraphProps,
        // story and the loaded flags.
        this.paragraphProps = properties;
        this.model = model;
        this.story = story;
        this.startPos = start;
        this.endPos = end;
        this.listDefinitionLoaded = false;
        this.cachedCellIndex = -1;
        this.resolved = false;

        prevListId = this.listId;
        // With listId at -1 during the 209 and 210 lookups, findParagraphProperty skips the
        // list-level branch. These two values therefore come only from the paragraph bag, its
        // style and the defaults.
        this.listId = -1;

        IntProperty listIdProp = (IntProperty) resolveProperty(209);
        if (listIdProp != null) {
            listId = listIdProp.getValue();
        } else {
            listId = -1;
        }
        if (listId >= 0) {
            IntProperty sublevelProp = (IntProperty) resolveProperty(210);
            if (sublevelProp != null) {
                listLevel = sublevelProp.getValue();
            } else {
                listLevel = 0;
            }
            // Stores the new list id and level, then loads the layout through getListLayout.
            if (!resolved || prevListId != listId
                    || this.listLevel != listLevel) {
                this.listId = listId;
                this.listLevel = listLevel;
                resolved = false;
                getListLayout();
            } else {
                this.listId = prevListId;
            }
        } else {
            // For a paragraph with no list, marking it resolved makes getListLayout return null
            // without loading anything.
            resolved = true;
            this.listLevel = -1;
        }
    }
}
