package com.lanrobex.chart;

import java.util.HashMap;
import java.util.Map;

/**
 * The value of a property that nothing sets. Run ids: 100 kerning, 101 bold, 102 italic,
 * 103 underline (0 none, 1 single), 104 strike, 105 hidden, 106 character style, 107 complex
 * script size and 112 size (half points), 108 text colour, 109 background colour, 110 font name,
 * 113 highlight, 114 language (LCID), 115 vertical position and caps (1 super, 2 sub, 3 small
 * caps, 4 emphasis), 119 theme background, 121 annotation, 124/125 bookmark start/end, 127 no
 * proofing, 128 embossed, 138 character border group, 139 shading, 700 field instruction.
 * Paragraph ids: 0 style, 200 left indent, 201 outline level (9 body text), 202 space below,
 * 203 space after and 204 space before (collapsed), 205 alignment (0 left), 206 right indent,
 * 207 keep with next, 208 space above, 209 list id, 210 list level.
 */
public final class DefaultProperties {
	public static final DefaultProperties INSTANCE = new DefaultProperties();

	private final Map<Integer, PropertyValue> values = new HashMap<Integer, PropertyValue>();

	private DefaultProperties() {
		IntProperty zero = new IntProperty(0);
		BooleanProperty off = new BooleanProperty(false);
		for (int id : new int[] { 100, 103, 200, 202, 203, 204, 205, 206, 208 })
			values.put(id, zero);
		for (int id : new int[] { 101, 102, 104, 105, 127, 128, 207 })
			values.put(id, off);
		values.put(106, new IntProperty(-1));
		values.put(107, new IntProperty(20));
		values.put(112, new IntProperty(20));
		values.put(108, new ColorProperty());
		values.put(109, new ColorProperty());
		values.put(114, new IntProperty(1033));
		values.put(119, new ThemeColorProperty(0, 0));
		values.put(201, new IntProperty(9));
	}

	/** The default, or null for ids without one. */
	public PropertyValue getValue(int id) {
		return values.get(id);
	}
}
