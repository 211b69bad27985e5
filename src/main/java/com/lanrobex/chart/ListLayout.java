package com.lanrobex.chart;

/**
 * One level of a list as it applies to a paragraph: findLevelProperty gives the level's
 * paragraph properties, and getProperty the run properties of the list label, which are the
 * level's over those of the paragraph mark run.
 */
public class ListLayout extends PropertyScope {
	private PropertyBag level;
	private RunState run;

	public ListLayout() {
	}

	public void reset() {
		story = null;
		level = null;
		run = null;
	}

	/** Loads level level of list listId; run is positioned on the paragraph mark. */
	public void load(Story story, int listId, int level, RunState run) {
		this.story = story;
		this.level = story.getListLevel(listId, level);
		this.run = run;
	}

	public PropertyValue findLevelProperty(int id) {
		return level == null ? null : level.getValue(id);
	}

	@Override
	public PropertyValue findRunProperty(int id) {
		PropertyValue p = findLevelProperty(id);
		return p != null || run == null ? p : run.findRunProperty(id);
	}

	@Override
	public PropertyValue getProperty(int id) {
		PropertyValue p = findRunProperty(id);
		return p != null ? p : getDefault(id);
	}
}
