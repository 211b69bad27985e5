/*
 * Checks preset shape geometry by turning each Path2 into one line of text: its fill, stroke and
 * fill mode, then the point reached after each segment, rounded to hundredths. Each test sizes a
 * geometry with setSize, then compares the traces from buildPaths or getPaths, and the rectangle
 * from getTextRect or getBounds, with expected strings. The cases cover clamped and missing adjust
 * values, legacy shapes that work in a 21600-unit space with angles in 65536ths of a degree,
 * bracket clamping, and twin glyphs that must come out the same from two APIs.
 */
package com.lanrobex.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** Preset geometry through setSize, buildPaths/getPaths and getTextRect/getBounds. */
public class GeometryTest {

	/** Fill, stroke and fill mode of the path, then the point reached after each segment. */
	static String trace(Path2 p) {
		StringBuilder sb = new StringBuilder(p.fill + " " + p.stroke + " " + p.fillMode + ":");
		// ArcTo carries no end point, so the current point and the subpath start have to be
		// tracked to know where each segment ends.
		double x = 0, y = 0, sx = 0, sy = 0;
		for (PathSegment s : p.segments) {
			if (s instanceof MoveTo) {
				x = sx = ((MoveTo) s).x;
				y = sy = ((MoveTo) s).y;
			} else if (s instanceof LineTo) {
				x = ((LineTo) s).x;
				y = ((LineTo) s).y;
			} else if (s instanceof ArcTo) {
				ArcTo a = (ArcTo) s;
				double st = Math.toRadians(a.stAng / 60000), en = Math.toRadians((a.stAng + a.swAng) / 60000);
				// The end point comes from moving around the ellipse from the start angle to the
				// end angle: a quarter turn from 0 to 90 degrees adds (-wR, hR).
				x += a.wR * (Math.cos(en) - Math.cos(st));
				y += a.hR * (Math.sin(en) - Math.sin(st));
			} else if (s instanceof ClosePath) {
				x = sx;
				y = sy;
			}
			sb.append(' ').append(r(x)).append(',').append(r(y));
		}
		return sb.toString();
	}

	static String r(double v) {
		// Rounds to hundredths, and adding 0.0 turns -0.0 into 0.0, so traces never show a
		// negative zero.
		return String.valueOf(Math.round(v * 100) / 100.0 + 0.0);
	}

	static String rect(Rect2 r) {
		return r.left + "," + r.top + "," + r.right + "," + r.bottom;
	}

	static String traceAll(List<Path2> paths) {
		StringBuilder sb = new StringBuilder();
		for (Path2 p : paths)
			sb.append(trace(p)).append('\n');
		return sb.toString();
	}

	@Test
	public void presetGeometryGivesBracePathAndTextBox() {
		BevelGeometry g = new BevelGeometry(Collections.singletonMap("adj", 8333.0));
		g.setSize(200, 100);
		List<Path2> paths = g.buildPaths();
		// adj 8333 on a 200 x 100 box gives a corner inset of 8.33, which is 8333 / 100000 of the
		// shorter side, so the trace starts at (16.67, 100).
		assertEquals("false false Norm: 16.67,100.0 8.33,91.67 8.33,58.33 0.0,50.0 8.33,41.67 8.33,8.33"
				+ " 16.67,0.0 183.33,0.0 191.67,8.33 191.67,41.67 200.0,50.0 191.67,58.33 191.67,91.67"
				+ " 183.33,100.0 16.67,100.0", trace(paths.get(0)));
		// The second path only strokes, so its fill mode is None.
		assertEquals(Path2.FillMode.None, paths.get(1).fillMode);
		assertEquals("10,2,189,97", rect(g.getTextRect()));
	}

	@Test
	public void adjustValuesAreClampedAndMissingKeysKeepDefaults() {
		BevelGeometry low = new BevelGeometry(-5), high = new BevelGeometry(40000);
		low.setSize(200, 100);
		high.setSize(200, 100);
		// A negative adjust leaves no inset, so the text box is the whole shape.
		assertEquals("0,0,200,100", rect(low.getTextRect()));
		// clamped to 25000: inset 25, text inset 25 + 7.32 at the sides and 7.32 top and bottom
		assertEquals("32,7,167,92", rect(high.getTextRect()));
		HalfBevelGeometry half = new HalfBevelGeometry(90000);
		half.setSize(200, 100);
		assertEquals("14,14,185,85", rect(half.getTextRect()));
		HalfBevelGeometry def = new HalfBevelGeometry(new HashMap<String, Double>());
		def.setSize(200, 100);
		// An empty map leaves the default adjust value in place.
		assertEquals("4,4,195,95", rect(def.getTextRect()));
	}

	@Test
	public void legacyGeometryWorksIn21600Space() {
		ArcPairGeometry arc = new ArcPairGeometry();
		arc.setSize(200, 100);
		Path2 p = arc.buildPaths().get(0);
		// Legacy paths are described in a 21600-unit box, not in the 200 x 100 size that was set.
		assertEquals(21600.0, p.pathWidth, 0);
		assertEquals("true true Norm: 5400.0,10800.0 16200.0,10800.0 21600.0,10800.0 0.0,10800.0 5400.0,10800.0",
				trace(p));
		// bottom is sin(180 degrees): exactly the middle, 50, with the 65536 divisor
		assertEquals("0,0,200,50", rect(arc.getTextRect()));

		TwoAdjPolygonGeometry two = new TwoAdjPolygonGeometry();
		two.setSize(200, 100);
		// both quadrants end where the next line starts: (0, 12158) and (12427, 9246)
		assertEquals("true true Norm: 21600.0,6079.0 15126.0,0.0 15126.0,2912.0 12427.0,2912.0 0.0,12158.0"
				+ " 0.0,21600.0 6474.08,21600.0 6474.08,12158.0 12427.0,9246.0 15126.0,9246.0 15126.0,12158.0"
				+ " 21600.0,6079.0", trace(two.buildPaths().get(0)));
		assertEquals("115,13,168,42", rect(two.getTextRect()));
	}

	@Test
	public void legacyArcsAndPolygonFollowTheirAdjustments() {
		Map<String, Double> adj = new HashMap<String, Double>();
		adj.put("adj1", 0.0);
		adj.put("adj2", 90 * 65536.0);
		BlockArcGeometry quarter = new BlockArcGeometry(adj);
		List<Path2> paths = quarter.buildPaths();
		// adj1 0 and adj2 90 degrees give a quarter arc from (21600, 0) to (0, 21600). It appears
		// once as an outline without fill and once as a filled copy closed through the corner (0,
		// 0).
		assertEquals("false true None: 21600.0,0.0 0.0,21600.0", trace(paths.get(0)));
		assertEquals("false false Norm: 21600.0,0.0 0.0,21600.0 0.0,0.0 21600.0,0.0", trace(paths.get(1)));
		assertEquals(21600.0, paths.get(0).pathHeight, 0);
		// equal angles: the end becomes 360 degrees, so the arc from 90 runs on clockwise to 0
		BlockArcGeometry same = new BlockArcGeometry(90 * 65536.0, 90 * 65536.0, 0, 0, 0);
		// swAng is in 60000ths of a degree, so the expected sweep is 270 degrees.
		assertEquals(270 * 60000.0, ((ArcTo) same.buildPaths().get(0).segments.get(1)).swAng, 1e-6);

		ThreeAdjPolygonGeometry three = new ThreeAdjPolygonGeometry(Collections.singletonMap("adj2", 10800.0));
		three.setSize(200, 100);
		// Only adj2 is given; the other adjust values keep their defaults.
		assertEquals("true true Norm: 15428.5,0.0 9257.0,7200.0 20057.0,7200.0 20057.0,40114.0 0.0,40114.0"
				+ " 0.0,21600.0 10800.0,21600.0 10800.0,7200.0 21600.0,7200.0 15428.5,0.0",
				trace(three.buildPaths().get(0)));
	}

	@Test
	public void glyphShapesDrawInTheCentredSquare() {
		BracketShape corner = new BracketShape();
		corner.setSize(200, 100);
		assertEquals("true true Norm: 0.0,0.0 50.0,0.0 50.0,50.0 200.0,50.0 200.0,100.0 0.0,100.0 0.0,0.0",
				trace(corner.getPaths().get(0)));
		// getBounds covers the full width but only from y 50 down.
		assertEquals("0,50,200,100", rect(corner.getBounds()));
		WedgeShape info = new WedgeShape();
		info.setSize(200, 100);
		Path2 circle = info.getPaths().get(1);
		ArcTo a = (ArcTo) circle.segments.get(1);
		// the full circle starts at its top, (100, 12.5), so its centre is the shape's centre
		assertTrue(trace(circle).startsWith("false false Darken: 100.0,12.5 100.0,12.5 "));
		// wR 37.5 and a sweep of 21600000 (360 degrees) make a full circle of diameter 75 whose
		// top is 50 - 37.5 = 12.5.
		assertEquals(37.5, a.wR, 0);
		assertEquals(21600000, a.swAng, 0);
	}

	@Test
	public void bracketAdjustmentsAreClampedToTheShape() {
		BracketShape corner = new BracketShape(150000, 300000);
		corner.setSize(200, 100);
		// Adjusts of 150000 and 300000 are clamped, so the step is pushed to the corner (200, 0)
		// and its points collapse there.
		assertEquals("true true Norm: 0.0,0.0 200.0,0.0 200.0,0.0 200.0,0.0 200.0,100.0 0.0,100.0 0.0,0.0",
				trace(corner.getPaths().get(0)));
	}

	@Test
	public void twinGlyphsMatchInBothApis() {
		List<List<ShapeGeometry>> twins = Arrays.asList(
				Arrays.<ShapeGeometry>asList(new ShadedCapGeometry(), new ChordShape()),
				Arrays.<ShapeGeometry>asList(new ShadedTubeGeometry(), new FlowchartShape()),
				Arrays.<ShapeGeometry>asList(new ShadedCrossGeometry(), new TiltedShape()));
		for (List<ShapeGeometry> pair : twins) {
			pair.get(0).setSize(200, 100);
			pair.get(1).setSize(200, 100);
			// Each pair is the same glyph in two classes, so their traces and their text boxes
			// must match exactly.
			assertEquals(traceAll(pair.get(0).buildPaths()), traceAll(pair.get(1).buildPaths()));
			assertEquals(rect(pair.get(0).getTextRect()), rect(pair.get(1).getTextRect()));
		}
		ShadedBoxGeometry begin = new ShadedBoxGeometry();
		begin.setSize(200, 100);
		// the mirror of the end glyph: the tip points left at 200 - 118.75
		assertTrue(trace(begin.buildPaths().get(1)).startsWith("false false Darken: 81.25,50.0 "));
	}
}
