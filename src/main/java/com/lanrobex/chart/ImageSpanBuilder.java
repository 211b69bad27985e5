package com.lanrobex.chart;

import android.text.Annotation;

/** An annotated run (121) as an Annotation with key "image" and the annotation id. */
public class ImageSpanBuilder extends SpanBuilder {
	@Override
	protected Object valueOf(PropertyScope run, PropertySource source) {
		PropertyValue p = run.getProperty(121);
		return p instanceof IntProperty && ((IntProperty) p).getValue() != -1
				? Integer.valueOf(((IntProperty) p).getValue()) : null;
	}

	@Override
	protected Object makeSpan(Object value) {
		return new Annotation("image", String.valueOf(value));
	}
}
