package com.lanrobex.chart;

import java.util.Collections;
import java.util.Map;

/**
 * A preset shape given by its name and its adjust values (keys adj1..adj8), which the Map
 * constructors of the geometry classes take. guides is empty when no value was given.
 */
public final class NamedShapeResult extends ShapeResult {
	public final String name;
	public final Map<String, Double> guides;

	public NamedShapeResult(String name) {
		this(name, Collections.<String, Double>emptyMap());
	}

	public NamedShapeResult(String name, Map<String, Double> guides) {
		this.name = name;
		this.guides = guides;
	}
}
