/*
 * Draws a frame and one figure inside a centred square whose side is 3/4 of the shorter side: a
 * closed outline of arcs and straight edges starting at (x1, y1), plus a separate loop starting at
 * (width/2, y7). computeGuides derives every point and radius from width and height into fields
 * that getPaths reads, so it must run first. getPaths returns four layered paths: an unstroked,
 * unfilled one holding frame and figure, a Darken-mode copy, a stroked copy with fill mode None,
 * and the frame alone.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class FlowchartShape extends PresetShape {
  private double x1, y1, x2, x3, y3, x4, y4, x5, y5, x6, y6, y7;
  public FlowchartShape() {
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
    // The outline alternates arcs with the radius pairs (x2, x2), (x3, y3) and (x4, y4) with
    // straight runs through x5 and x6 at heights y5 and y6; the same steps are repeated verbatim
    // in the next two paths, so the three copies stay identical only if they are edited together.
    p.add(new MoveTo(x1, y1));
    p.add(new ArcTo(x2, x2, 10800000, 10800000));
    p.add(new ArcTo(x3, y3, 0, 5400000));
    p.add(new ArcTo(x4, y4, 16200000, -5400000));
    p.add(new LineTo(x5, y5));
    p.add(new LineTo(x6, y5));
    p.add(new LineTo(x6, y6));
    p.add(new ArcTo(x3, y3, 10800000, 5400000));
    p.add(new ArcTo(x4, y4, 5400000, -5400000));
    p.add(new ArcTo(x3, x3, 0, -10800000));
    p.add(new ClosePath());
    p.add(new MoveTo(width / 2, y7));
    p.add(new ArcTo(y4, y4, 16200000, 21600000));
    p.add(new ClosePath());
    p.stroke = false;
    p.fill = false;
    paths.add(p);
    p = new Path2();
    p.add(new MoveTo(x1, y1));
    p.add(new ArcTo(x2, x2, 10800000, 10800000));
    p.add(new ArcTo(x3, y3, 0, 5400000));
    p.add(new ArcTo(x4, y4, 16200000, -5400000));
    p.add(new LineTo(x5, y5));
    p.add(new LineTo(x6, y5));
    p.add(new LineTo(x6, y6));
    p.add(new ArcTo(x3, y3, 10800000, 5400000));
    p.add(new ArcTo(x4, y4, 5400000, -5400000));
    p.add(new ArcTo(x3, x3, 0, -10800000));
    p.add(new ClosePath());
    p.add(new MoveTo(width / 2, y7));
    p.add(new ArcTo(y4, y4, 16200000, 21600000));
    p.add(new ClosePath());
    p.stroke = false;
    p.fillMode = Path2.FillMode.Darken;
    p.fill = false;
    paths.add(p);
    p = new Path2();
    p.add(new MoveTo(x1, y1));
    p.add(new ArcTo(x2, x2, 10800000, 10800000));
    p.add(new ArcTo(x3, y3, 0, 5400000));
    p.add(new ArcTo(x4, y4, 16200000, -5400000));
    p.add(new LineTo(x5, y5));
    p.add(new LineTo(x6, y5));
    p.add(new LineTo(x6, y6));
    p.add(new ArcTo(x3, y3, 10800000, 5400000));
    p.add(new ArcTo(x4, y4, 5400000, -5400000));
    p.add(new ArcTo(x3, x3, 0, -10800000));
    p.add(new ClosePath());
    p.add(new MoveTo(width / 2, y7));
    p.add(new ArcTo(y4, y4, 16200000, 21600000));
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
    // top and left are the edges of a centred square whose side, size, is 3/4 of the shorter
    // side.
    double d = Math.min(width, height) * 3 / 8;
    double top = height / 2 - d;
    double left = width / 2 - d;
    double size = Math.min(width, height) * 3 / 4;
    // x2, x3, y3, x4 and y4 are lengths used as arc radii, so they carry no top or left offset;
    // y3 also offsets x1.
    x3 = size / 7;
    y3 = size * 3 / 14;
    x2 = size * 2 / 7;
    // Example: 200 by 100 gives size 75, top 12.5 and left 62.5, so y1 = 33.93, y6 = 58.04, y5 =
    // 68.75, x1 = 78.57, x6 = 94.64 and x5 = 105.36.
    y1 = top + x2;
    y6 = top + size * 17 / 28;
    y5 = top + size * 21 / 28;
    // Example: 200 by 100 gives size 75, top 12.5 and y7 about 71.43, where the last loop starts
    // with radius y4 about 8.04.
    y7 = top + size * 11 / 14;
    x1 = left + y3;
    x6 = left + size * 3 / 7;
    x5 = left + size * 4 / 7;
    x4 = size / 14;
    y4 = size * 3 / 28;
  }
}
