package com.lanrobex.chart;

import java.util.HashMap;
import java.util.Map;

/**
 * A binary (OfficeArt) shape description: properties by id (320..323 the geometry box, 327..334
 * the adjust values, 769 a preset type) and the vertex, segment and formula arrays. Each array
 * is an IMsoArray (see PathCommands); a missing one is null.
 */
public class ShapeData {
	private final Map<Integer, ShapeProperty> values = new HashMap<Integer, ShapeProperty>();
	private final byte[] points;
	private final byte[] commands;
	private final byte[] formulas;

	public ShapeData(byte[] points, byte[] commands, byte[] formulas) {
		this.points = points;
		this.commands = commands;
		this.formulas = formulas;
	}

	public void setValue(int id, ShapeProperty value) {
		values.put(id, value);
	}

	/** The property with this id, or null. */
	public ShapeProperty getValue(int id) {
		return values.get(id);
	}

	public byte[] getPoints() {
		return points;
	}

	public byte[] getCommands() {
		return commands;
	}

	public byte[] getFormulas() {
		return formulas;
	}
}
