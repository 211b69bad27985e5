package com.lanrobex.chart;

/**
 * One drawing command of a Path2: MoveTo, LineTo, ArcTo, QuadTo, CubicTo or ClosePath. Coordinates
 * are in the units of the path that holds the segment.
 */
public abstract class PathSegment {
}
