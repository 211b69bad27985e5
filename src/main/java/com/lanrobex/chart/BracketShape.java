/*
 * Produces one closed outline with six corners: the full height on the left up to x1, and only the
 * band from stepY down to the bottom across the whole width. Two adjustments, in units where
 * 100000 equals the shorter side, set the column width and the band depth. computeGuides turns
 * them and the current width and height into the fields that getPaths and getBounds read, so it
 * has to run after any size change and before either of them.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BracketShape extends PresetShape {
  private double adjustment1 = 50000;
  private double x1, maxAdjustment1, maxAdjustment2, adjustment2 =
  50000, stepY, x2, y2;
  public BracketShape(double adj1, double adj2) {
    this();
    adjustment1 = adj1;
    adjustment2 = adj2;
  }
  public BracketShape() {
  }

  /**
   * Only the keys adj1 and adj2 are read; an absent key leaves that adjustment at its default of
   * 50000.
   */
  public BracketShape(Map<String, Double> adj) {
    this();
    Double adj1 = adj.get("adj1");
    if (adj1 != null) {
      adjustment1 = adj1;
    }
    Double adj2 = adj.get("adj2");
    if (adj2 != null) {
      adjustment2 = adj2;
    }
  }
  @Override
  public final Rect2 getBounds() {
    return new Rect2(0, (int) x2, (int) (y2), (int) (height));
  }
  @Override
  public final List<Path2> getPaths() {
    List<Path2> paths = new ArrayList<Path2>();
    Path2 p;
    p = new Path2();
    p.add(new MoveTo(0, 0));
    p.add(new LineTo(x1, 0));
    p.add(new LineTo(x1, stepY));
    p.add(new LineTo(width, stepY));
    p.add(new LineTo(width, height));
    p.add(new LineTo(0, height));
    p.add(new ClosePath());
    paths.add(p);
    return paths;
  }
  @Override
  public final void computeGuides() {
    maxAdjustment1 =
      height * 100000.0
      /
      Math.min(width, height);
    maxAdjustment2 =
      width * 100000.0
      /
      Math.min(width, height);
    // adjustment1 feeds dy1 and adjustment2 feeds x1; the clamps keep stepY in [0, height] and x1
    // in [0, width].
    double clampedAdj1 = adjustment1 < 0
      ? 0
      : adjustment1 > maxAdjustment1
        ? maxAdjustment1
        : adjustment1;
    double clampedAdj2 = adjustment2 < 0
      ? 0
      : adjustment2 > maxAdjustment2
          ? maxAdjustment2
          : adjustment2;
      // Example: 200 by 100 with both adjustments at 50000 gives x1 = 50, dy1 = 50 and stepY = 50.
      x1 =
        Math.min(
          width,
          height)
          * clampedAdj2
          / 100000.0;
      double dy1 = Math.min(width, height) * clampedAdj1 / 100000.0;
      stepY = height - dy1;
      // positive when the shape is wider than it is tall
      double diff = width - height;
      // Example: at the defaults, 200 by 100 gives diff 100, so x2 = 50 and y2 = 200, while 100 by
      // 200 gives x2 = 0 and y2 = x1 = 50.
      x2 = diff > 0 ? stepY : 0;
      y2 = diff > 0 ? width : x1;
  }
}
