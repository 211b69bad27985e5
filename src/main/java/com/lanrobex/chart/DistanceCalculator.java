package com.lanrobex.chart;

/** Works out how far a shape keeps from the text, for the given geometry. */
public interface DistanceCalculator {

    double calculate(Geometry geometry);
}
