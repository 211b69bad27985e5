package com.lanrobex.chart;

/**
 * Resolves properties for a place in a story: getProperty gives the value in force there,
 * findRunProperty the value set by the text or its styles (null when only the default applies).
 */
public abstract class PropertyScope {
	protected Story story;

	public abstract PropertyValue getProperty(int id);

	public PropertyValue findRunProperty(int id) {
		return null;
	}

	public boolean hasSpecialFormatting() {
		return false;
	}

	/**
	 * The value of id in the style or the styles it is based on, nearest first; null for a null
	 * style or when no style in the chain sets it.
	 */
	protected PropertyValue resolveIn(PropertyHolder style, int id) {
		StyleCache styles = story == null ? null : story.getStyles();
		while (style != null) {
			PropertyValue p = style.properties.getValue(id);
			if (p != null || styles == null)
				return p;
			style = styles.getStyle(style.basedOn);
		}
		return null;
	}

	protected PropertyValue getDefault(int id) {
		return DefaultProperties.INSTANCE.getValue(id);
	}

	protected boolean getBoolean(int id, boolean def) {
		PropertyValue p = getProperty(id);
		return p instanceof BooleanProperty ? ((BooleanProperty) p).getValue() : def;
	}

	/** The value set here for id, without the defaults. */
	protected PropertyValue getDirectProperty(int id) {
		return findRunProperty(id);
	}
}
