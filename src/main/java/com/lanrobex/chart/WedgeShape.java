/*
 * Draws a frame, a loop of radius radius starting at (width/2, topY), a small loop of radius
 * dotRadius starting at (width/2, y1), and a ten-corner polygon below it: a ledge from x1 to x4
 * between y2 and y3, a stem from x2 to x4 down to y4, and a base from x1 to x3 down to y5.
 * computeGuides fills the shared fields from width and height, so it must run before getPaths.
 * Paths are layered: an unfilled base of frame and large loop, a Darken copy of all three parts, a
 * Lighten copy of dot and polygon, a stroked copy, and the frame alone.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class WedgeShape extends PresetShape {
  private double radius, topY, x1, y1, y2, y3, dotRadius, x2, y4,
  y5, x3, x4;
  public WedgeShape() {
  }
  @Override
  public final Rect2 getBounds() {
    return new Rect2(0, 0, (int) width, (int) height);
  }
  @Override
  public final List<Path2> getPaths() {
    List<Path2> paths = new ArrayList<Path2>();
    Path2 p;
    p = new Path2();
    p.add(new MoveTo(0, 0));
    p.add(new LineTo(width, 0));
    p.add(new LineTo(width, height));
    p.add(new LineTo(0, height));
    p.add(new ClosePath());
    p.add(new MoveTo(width / 2, topY));
    p.add(new ArcTo(radius, radius, 16200000, 21600000));
    p.add(new ClosePath());
    p.stroke = false;
    p.fill = false;
    paths.add(p);
    p = new Path2();
    p.add(new MoveTo(width / 2, topY));
    p.add(new ArcTo(radius, radius, 16200000, 21600000));
    p.add(new ClosePath());
    p.add(new MoveTo(width / 2, y1));
    p.add(new ArcTo(dotRadius, dotRadius, 16200000, 21600000));
    p.add(new MoveTo(x1, y2));
    p.add(new LineTo(x1, y3));
    p.add(new LineTo(x2, y3));
    p.add(new LineTo(x2, y4));
    p.add(new LineTo(x1, y4));
    p.add(new LineTo(x1, y5));
    p.add(new LineTo(x3, y5));
    p.add(new LineTo(x3, y4));
    p.add(new LineTo(x4, y4));
    p.add(new LineTo(x4, y2));
    p.add(new ClosePath());
    p.stroke = false;
    p.fillMode = Path2.FillMode.Darken;
    p.fill = false;
    paths.add(p);
    p = new Path2();
    // This Lighten path and the stroked one trace the polygon in the reverse order of the Darken
    // path.
    p.add(new MoveTo(width / 2, y1));
    p.add(new ArcTo(dotRadius, dotRadius, 16200000, 21600000));
    p.add(new MoveTo(x1, y2));
    p.add(new LineTo(x4, y2));
    p.add(new LineTo(x4, y4));
    p.add(new LineTo(x3, y4));
    p.add(new LineTo(x3, y5));
    p.add(new LineTo(x1, y5));
    p.add(new LineTo(x1, y4));
    p.add(new LineTo(x2, y4));
    p.add(new LineTo(x2, y3));
    p.add(new LineTo(x1, y3));
    p.add(new ClosePath());
    p.stroke = false;
    p.fillMode = Path2.FillMode.Lighten;
    p.fill = false;
    paths.add(p);
    p = new Path2();
    p.add(new MoveTo(width / 2, topY));
    p.add(new ArcTo(radius, radius, 16200000, 21600000));
    p.add(new ClosePath());
    p.add(new MoveTo(width / 2, y1));
    p.add(new ArcTo(dotRadius, dotRadius, 16200000, 21600000));
    p.add(new MoveTo(x1, y2));
    p.add(new LineTo(x4, y2));
    p.add(new LineTo(x4, y4));
    p.add(new LineTo(x3, y4));
    p.add(new LineTo(x3, y5));
    p.add(new LineTo(x1, y5));
    p.add(new LineTo(x1, y4));
    p.add(new LineTo(x2, y4));
    p.add(new LineTo(x2, y3));
    p.add(new LineTo(x1, y3));
    p.add(new ClosePath());
    p.stroke = true;
    p.fillMode = Path2.FillMode.None;
    paths.add(p);
    p = new Path2();
    p.fillMode = Path2.FillMode.None;
    p.add(new MoveTo(0, 0));
    p.add(new LineTo(width, 0));
    p.add(new LineTo(width, height));
    p.add(new LineTo(0, height));
    p.add(new ClosePath());
    paths.add(p);
    return paths;
  }
  @Override
  public final void computeGuides() {
    // radius is also the half side of the centred square, and topY sits radius above the
    // vertical centre.
    radius = Math.min(width, height) * 3 / 8;
    topY = height / 2 - radius;
    double x0 = width / 2 - radius;
    double size = Math.min(width, height) * 3 / 4;
    y1 = topY + size / 32;
    y2 = topY + size * 5 / 16;
    y3 = topY + size * 3 / 8;
    // Example: 200 by 100 gives size 75, topY 12.5 and x0 62.5, so the stem runs from x2 = 92.97
    // to x4 = 107.03 and the base from x1 = 85.94 to x3 = 114.06, between y4 = 73.44 and y5 =
    // 78.13.
    y4 = topY + size * 13 / 16;
    y5 = topY + size * 7 / 8;
    x1 = x0 + size * 5 / 16;
    x2 = x0 + size * 13 / 32;
    x4 = x0 + size * 19 / 32;
    x3 = x0 + size * 11 / 16;
    // The small loop starts at (width/2, y1).
    dotRadius = size * 3 / 32;
  }
}
