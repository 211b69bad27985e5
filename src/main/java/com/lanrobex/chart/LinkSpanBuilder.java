package com.lanrobex.chart;

import android.text.style.URLSpan;

/** A HYPERLINK field (700) at the run as a URLSpan to its target. */
public class LinkSpanBuilder extends SpanBuilder {
	@Override
	protected Object valueOf(PropertyScope run, PropertySource source) {
		PropertyIterator<StyleNames> it = source == null ? null : source.getProperties();
		while (it != null && it.hasNext()) {
			String field = ((PropertyBag) it.next()).getString(700, "").trim();
			if (field.startsWith(StyleNames.HYPERLINK_PREFIX)) {
				// HYPERLINK "target": the target is the quoted text, or the rest of the field
				String target = field.substring(StyleNames.HYPERLINK_PREFIX.length()).trim();
				int q = target.indexOf('"', 1);
				return target.startsWith("\"") ? target.substring(1, q < 0 ? target.length() : q) : target;
			}
		}
		return null;
	}

	@Override
	protected Object makeSpan(Object value) {
		return new URLSpan(value.toString());
	}
}
