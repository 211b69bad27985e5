package com.lanrobex.chart;

/** Name helpers. */
public final class StringUtils {
	private StringUtils() {
	}

	/**
	 * A preset name in the camel-case form DrawingML uses: blanks dropped and the first letter
	 * lower case, so " Brace Pair" gives "bracePair". null stays null.
	 */
	public static String normalizeName(String name) {
		if (name == null)
			return null;
		String s = name.replaceAll("\\s+", "");
		return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}
}
