/*
 * Draws a frame and a figure inside a centred square whose side is 3/4 of the shorter side: a
 * triangle from (width/2, topY) down to half height between x1 and x4, a rectangle from x2 to x3
 * below it reaching y1, a small block on the triangle's right edge between x6 and x5, and an inner
 * rectangle from x7 to x8 up to y5. computeGuides fills the fields that getPaths reads, so it must
 * run first. Five paths are layered: an unfilled base, a DarkenLess block and rectangle less the
 * inner one, a Darken triangle and inner rectangle, a stroked copy, and the frame.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class TiltedShape extends PresetShape {
  private double topY, x1, x2, y1, x3, x4, x5, y2, y3, x6, y4, x7, y5,
  x8;
  public TiltedShape() {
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
    p.add(new LineTo(x1, height / 2));
    p.add(new LineTo(x2, height / 2));
    p.add(new LineTo(x2, y1));
    p.add(new LineTo(x3, y1));
    p.add(new LineTo(x3, height / 2));
    p.add(new LineTo(x4, height / 2));
    p.add(new LineTo(x5, y2));
    p.add(new LineTo(x5, y3));
    p.add(new LineTo(x6, y3));
    p.add(new LineTo(x6, y4));
    p.add(new ClosePath());
    p.stroke = false;
    p.fill = false;
    paths.add(p);
    p = new Path2();
    p.add(new MoveTo(x5, y2));
    p.add(new LineTo(x5, y3));
    p.add(new LineTo(x6, y3));
    p.add(new LineTo(x6, y4));
    p.add(new ClosePath());
    p.add(new MoveTo(x2, height / 2));
    p.add(new LineTo(x2, y1));
    p.add(new LineTo(x7, y1));
    p.add(new LineTo(x7, y5));
    p.add(new LineTo(x8, y5));
    p.add(new LineTo(x8, y1));
    p.add(new LineTo(x3, y1));
    p.add(new LineTo(x3, height / 2));
    p.add(new ClosePath());
    p.stroke = false;
    p.fillMode = Path2.FillMode.DarkenLess;
    p.fill = false;
    paths.add(p);
    p = new Path2();
    p.add(new MoveTo(width / 2, topY));
    p.add(new LineTo(x1, height / 2));
    p.add(new LineTo(x4, height / 2));
    p.add(new ClosePath());
    p.add(new MoveTo(x7, y5));
    p.add(new LineTo(x8, y5));
    p.add(new LineTo(x8, y1));
    p.add(new LineTo(x7, y1));
    p.add(new ClosePath());
    p.stroke = false;
    p.fillMode = Path2.FillMode.Darken;
    p.fill = false;
    paths.add(p);
    p = new Path2();
    p.add(new MoveTo(width / 2, topY));
    p.add(new LineTo(x6, y4));
    p.add(new LineTo(x6, y3));
    p.add(new LineTo(x5, y3));
    p.add(new LineTo(x5, y2));
    p.add(new LineTo(x4, height / 2));
    p.add(new LineTo(x3, height / 2));
    p.add(new LineTo(x3, y1));
    p.add(new LineTo(x2, y1));
    p.add(new LineTo(x2, height / 2));
    p.add(new LineTo(x1, height / 2));
    p.add(new ClosePath());
    // After closing the outline, the stroke adds open segments: the block's base along the slope,
    // the line at half height between x3 and x2, and three sides of the inner rectangle, whose
    // fourth side lies on y1.
    p.add(new MoveTo(x6, y4));
    p.add(new LineTo(x5, y2));
    p.add(new MoveTo(x3, height / 2));
    p.add(new LineTo(x2, height / 2));
    p.add(new MoveTo(x7, y1));
    p.add(new LineTo(x7, y5));
    p.add(new LineTo(x8, y5));
    p.add(new LineTo(x8, y1));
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
    double d = Math.min(width, height) * 3 / 8;
    topY = height / 2 - d;
    y1 = height / 2 + d;
    x1 = width / 2 - d;
    x4 = width / 2 + d;
    double size = Math.min(width, height) * 3 / 4;
    y3 = topY + size / 16;
    y4 = topY + size * 3 / 16;
    // Example: 200 by 100 gives size 75, x1 62.5 and topY 12.5, so (x6, y4) = (114.06, 26.56) and
    // (x5, y2) = (123.44, 35.94); both lie on the triangle's right edge from (100, 12.5) to
    // (137.5, 50), which drops 1 in y for each 1 in x.
    y2 = topY + size * 5 / 16;
    y5 = topY + size * 3 / 4;
    x2 = x1 + size / 8;
    x7 = x1 + size * 7 / 16;
    x8 = x1 + size * 9 / 16;
    x6 = x1 + size * 11 / 16;
    x5 = x1 + size * 13 / 16;
    x3 = x1 + size * 7 / 8;
  }
}
