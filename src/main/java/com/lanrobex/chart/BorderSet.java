package com.lanrobex.chart;

import java.util.Map;

/** Border entries by code (codes up to 130 are visible borders). */
public class BorderSet extends PropertyBag {
	public void remove(int code) {
		entries.map.remove(code);
	}

	public boolean isEmpty() {
		return entries.size() == 0;
	}

	/** The entries that differ from other: present in one set only, or with unequal values. */
	public BorderSet diff(BorderSet other) {
		BorderSet diff = new BorderSet();
		for (Map.Entry<Integer, PropertyValue> e : entries.map.entrySet()) {
			PropertyValue o = other.getValue(e.getKey());
			if (o == null || !e.getValue().isEqual(o))
				diff.put(e.getKey(), e.getValue());
		}
		for (Map.Entry<Integer, PropertyValue> e : other.entries.map.entrySet()) {
			if (getValue(e.getKey()) == null)
				diff.put(e.getKey(), e.getValue());
		}
		return diff;
	}
}
