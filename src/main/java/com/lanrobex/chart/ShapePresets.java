package com.lanrobex.chart;

import java.util.HashMap;
import java.util.Map;

/** The preset shape types a document knows, by type number (property 769). */
public class ShapePresets {
	public final Types types = new Types();

	public static final class Types {
		private final Map<Integer, ShapeType> byNumber = new HashMap<Integer, ShapeType>();

		public void put(int number, ShapeType type) {
			byNumber.put(number, type);
		}

		/** The type with this number, or null when unknown. */
		public ShapeType getShapeType(int number) {
			return byNumber.get(number);
		}
	}
}
