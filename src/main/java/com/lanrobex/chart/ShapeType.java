package com.lanrobex.chart;

/** A preset shape type: the shape description its instances share. */
public class ShapeType {
	private final ShapeData data;

	public ShapeType(ShapeData data) {
		this.data = data;
	}

	public ShapeData getData() {
		return data;
	}
}
