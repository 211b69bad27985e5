package com.lanrobex.chart;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Turns the adjust values of a named preset into the guide map of the geometry classes. */
public final class GuideEvaluator {
	private GuideEvaluator() {
	}

	/**
	 * Maps the adjust value at list position i to the key "adj" + (i + 1), skipping null
	 * entries. The values stay in the legacy 21600 space that the adj1..adj8 keys of the
	 * geometry classes take, so the size (w, h) needs no part here. An empty map means no
	 * adjust value was given.
	 */
	public static Map<String, Double> evaluate(String name, List<Double> adjust, WidthValue w,
			WidthValue h) {
		Map<String, Double> guides = new LinkedHashMap<String, Double>();
		for (int i = 0; adjust != null && i < adjust.size(); i++) {
			if (adjust.get(i) != null)
				guides.put("adj" + (i + 1), adjust.get(i));
		}
		return guides;
	}
}
