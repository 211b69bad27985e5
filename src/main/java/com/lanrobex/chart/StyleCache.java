package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * A story's styles; a style's id is its index. "Normal" is the default paragraph style and
 * "Default Paragraph Font" the default character style.
 */
public class StyleCache {
	private final List<PropertyHolder> styles = new ArrayList<PropertyHolder>();
	private final PropertyBag defaultParagraphProperties;

	/** defaultParagraphProperties: the document's defaults under every style; may be null. */
	public StyleCache(PropertyBag defaultParagraphProperties) {
		this.defaultParagraphProperties = defaultParagraphProperties;
	}

	/** Adds the style and returns its id; it can be found at once. */
	public int addStyle(PropertyHolder style) {
		styles.add(style);
		return styles.size() - 1;
	}

	/** Links the styles added with a link name to the style of that name, once it exists. */
	public void flush() {
		for (PropertyHolder style : styles) {
			if (style.link != null && style.linkId == -1)
				style.linkId = findStyleId(style.link);
		}
	}

	public int findStyleId(String name) {
		for (int i = 0; i < styles.size(); i++) {
			if (name.equals(styles.get(i).getName()))
				return i;
		}
		return -1;
	}

	public int getNormalId() {
		return findStyleId("Normal");
	}

	public int getCharStyleId() {
		return findStyleId("Default Paragraph Font");
	}

	public PropertyBag getDefaultParagraphProperties() {
		return defaultParagraphProperties;
	}

	public PropertyHolder getDefaultParagraphStyle() {
		return getStyle(getNormalId());
	}

	public PropertyHolder getDefaultCharacterStyle() {
		return getStyle(getCharStyleId());
	}

	/** The style with this id, or null. */
	public PropertyHolder getStyle(int id) {
		return id >= 0 && id < styles.size() ? styles.get(id) : null;
	}
}
