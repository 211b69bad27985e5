package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public class WedgeShape extends PresetShape {
  private double midX, topY, x1, y1, y2, y3, centerX, x2, y4,
  y5, x3, x4;
  public WedgeShape() {
  }
  @Override
  public final Rect2 getBounds() {
    return new Rect2(0, 0, (int) width, (int) height);
  }
  @Override
  public final List<Path2> getPaths() {
    // The circle and outline repeat across paths with different fillMode, so keep the copies in
    // step.
    List<Path2> paths = new ArrayList<Path2>();
    Path2 p;
    p = new Path2();
    p.add(new MoveTo(0, 0));
    p.add(new LineTo(width, 0));
    p.add(new LineTo(width, height));
    p.add(new LineTo(0, height));
    p.add(new ClosePath());
    p.add(new MoveTo(width / (double)2, topY));
    p.add(new ArcTo(midX, midX, 16200000, 21600000));
    p.add(new ClosePath());
    p.stroke = false;
    p.fill = false;
    paths.add(p);
    p = new Path2();
    p.add(new MoveTo(width / (double)2, topY));
    p.add(new ArcTo(midX, midX, 16200000, 21600000));
    p.add(new ClosePath());
    p.add(new MoveTo(width / (double)2, y1));
    // No ClosePath follows this arc before the next MoveTo.
    p.add(new ArcTo(centerX, centerX, 16200000, 21600000));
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
    p.add(new MoveTo(width / (double)2, y1));
    p.add(new ArcTo(centerX, centerX, 16200000, 21600000));
    // The outline is listed here in the reverse order of the Darken copy above.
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
    p.add(new MoveTo(width / (double)2, topY));
    p.add(new ArcTo(midX, midX, 16200000, 21600000));
    p.add(new ClosePath());
    p.add(new MoveTo(width / (double)2, y1));
    p.add(new ArcTo(centerX, centerX, 16200000, 21600000));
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
    // midX is both the circle radius and the half side of the centred square, and topY sits midX
    // above the vertical centre.
    midX = Math.min(width, height) * 3 / (double) 8;
    topY = height / (double) 2 + 0 - midX;
    double x0 = width / (double) 2 + 0 - midX;
    double size = Math.min(width, height) * 3 / (double) 4;
    double size5 = size * (double) 5;
    double size3 = size * (double) 3;
    double size13 = size * (double) 13;
    y1 = topY + (double) size * 1 / (double) 32 - 0;
    y2 = topY + size5 / (double) 16 - 0;
    y3 = topY + size3 / (double) 8 - 0;
    y4 = topY + size13 / (double) 16 - 0;
    y5 = topY + size * 7 / (double) 8 - 0;
    // x1 and x3 sit 6/32 of size either side of width/2, and x2 and x4 sit 3/32 either side; 200
    // by 100 gives x1 85.9375 and x3 114.0625.
    x1 = x0 + size5 / (double) 16 - 0;
    x2 = x0 + size13 / (double) 32 - 0;
    x4 = x0 + size * 19 / (double) 32 - 0;
    x3 = x0 + size * 11 / (double) 16 - 0;
    // centerX is a radius, not a coordinate, for the small loop that starts at (width/2, y1).
    centerX = size * 3 / (double) 32;
  }
}
