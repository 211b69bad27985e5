package com.lanrobex.chart;

/** Series lines of a chart style, as CartesianChart asks for them. */
public interface StyleScheme {

    LineFormat style(int index, int count);

    LineFormat pattern(int index, int count);
}
