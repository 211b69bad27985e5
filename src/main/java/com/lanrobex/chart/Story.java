package com.lanrobex.chart;

import java.util.HashMap;
import java.util.Map;

/** A story's style table and its list definitions. */
public class Story {
	private final StyleCache styles;
	private final Map<Integer, PropertyBag[]> lists = new HashMap<Integer, PropertyBag[]>();

	/** styles may be null for a story without styles. */
	public Story(StyleCache styles) {
		this.styles = styles;
	}

	public StyleCache getStyles() {
		return styles;
	}

	/** Defines list listId: one bag per level with its paragraph and label run properties. */
	public void setList(int listId, PropertyBag... levels) {
		lists.put(listId, levels);
	}

	/** The properties of that level of that list, or null. */
	public PropertyBag getListLevel(int listId, int level) {
		PropertyBag[] levels = lists.get(listId);
		return levels == null || level < 0 || level >= levels.length ? null : levels[level];
	}
}
