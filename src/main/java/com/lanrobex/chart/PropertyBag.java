package com.lanrobex.chart;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

/** Property values by numeric id, and border sets by BorderKey. */
public class PropertyBag {
	/** The values, in id order. */
	public final Entries entries = new Entries();
	private final Map<BorderKey, BorderSet> borderSets = new IdentityHashMap<BorderKey, BorderSet>();

	public void put(int id, PropertyValue value) {
		entries.map.put(id, value);
	}

	/** The value with this id, or null. */
	public PropertyValue getValue(int id) {
		return entries.map.get(id);
	}

	/** The IntProperty with this id, or def. */
	public int getInt(int id, int def) {
		PropertyValue p = getValue(id);
		return p instanceof IntProperty ? ((IntProperty) p).getValue() : def;
	}

	/** The text held by an ObjectProperty with this id, or def. */
	public String getString(int id, String def) {
		PropertyValue p = getValue(id);
		return p instanceof ObjectProperty && ((ObjectProperty) p).getObject() instanceof CharSequence
				? ((ObjectProperty) p).getObject().toString() : def;
	}

	public void putBorderSet(BorderKey key, BorderSet set) {
		borderSets.put(key, set);
	}

	/** The border set under this key, or null. */
	public BorderSet getBorderSet(BorderKey key) {
		return borderSets.get(key);
	}

	/** Copies the values and copies of the border sets into target, which then owns them. */
	public void copyInto(PropertyBag target) {
		target.entries.map.putAll(entries.map);
		for (Map.Entry<BorderKey, BorderSet> e : borderSets.entrySet()) {
			BorderSet copy = new BorderSet();
			e.getValue().copyInto(copy);
			target.borderSets.put(e.getKey(), copy);
		}
	}

	/** The entries of a bag, read by index in id order as in a SparseArray. */
	public static final class Entries {
		final TreeMap<Integer, PropertyValue> map = new TreeMap<Integer, PropertyValue>();

		public int size() {
			return map.size();
		}

		public int keyAt(int index) {
			int i = 0;
			for (int key : map.keySet()) {
				if (i++ == index)
					return key;
			}
			throw new ArrayIndexOutOfBoundsException(index);
		}
	}
}
