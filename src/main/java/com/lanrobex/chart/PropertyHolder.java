package com.lanrobex.chart;

/**
 * A style or other holder of properties: its name, the id of the style it is based on (-1 for
 * none), its own properties and, for a linked paragraph/character style pair, the linked style's
 * name and id (the id set when the StyleCache is flushed).
 */
public class PropertyHolder {
	protected String name;
	protected int basedOn = -1;
	protected final PropertyBag properties = new PropertyBag();
	protected String link;
	protected int linkId = -1;

	public String getName() {
		return name;
	}

	public void writeProperties(PropertyWriter writer) {
		writer.write(properties);
	}

	public int getKind() {
		return 0;
	}
}
