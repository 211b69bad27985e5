/*
 * Builds binary shape data by hand and checks what ShapeGeometry2.buildPath makes of it: either a
 * PathShape holding decoded Path2 subpaths, or a NamedShapeResult for a named preset. array writes
 * a little-endian header (count, count again, element size) followed by the fields, and commands
 * packs PathCommands entries at two bytes each. triangle supplies points, commands and formulas
 * that refer to guides. The tests vary the adjust value, look up a preset through property 769,
 * and decode a full-turn arc.
 */
package com.lanrobex.chart;

import static com.lanrobex.chart.GeometryTest.trace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

/** ShapeGeometry2.buildPath on binary (OfficeArt) and named shape data. */
public class ShapeDecodeTest {
	/**
	 * A coordinate of REF refers to guide 0 and REF + 1 to guide 1; in the triangle these give
	 * (500, 0) and (0, 600).
	 */
	static final int REF = Integer.MIN_VALUE;

	/** An IMsoArray of elements of elemSize bytes made of fields of fieldSize bytes. */
	static byte[] array(int elemSize, int fieldSize, long... fields) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The element count: five points of two 4-byte fields give 10 * 4 / 8 = 5.
		int n = fields.length * fieldSize / elemSize;
		for (long v : new long[] { n, n, elemSize })
			le(out, v, 2);
		for (long v : fields)
			le(out, v, fieldSize);
		return out.toByteArray();
	}

	static void le(ByteArrayOutputStream out, long v, int bytes) {
		for (int i = 0; i < bytes; i++)
			out.write((int) (v >> (8 * i)));
	}

	static byte[] commands(byte[]... cmds) {
		long[] f = new long[cmds.length];
		for (int i = 0; i < cmds.length; i++)
			f[i] = ByteReader.readUnsignedShort(cmds[i], 0);
		return array(2, 2, f);
	}

	/** Triangle (guide 0 = width / 2, guide 1 = adj1 * 2) plus an unfilled line, in a 1000 x 500 box. */
	static ShapeData triangle(boolean withAdjust) {
		byte[] points = array(8, 4, REF, 0, 1000, 500, 0, REF + 1, 10, 10, 20, 20);
		byte[] cmds = commands(PathCommands.MOVE_TO, PathCommands.LINE_TO, PathCommands.LINE_TO,
				PathCommands.CLOSE, PathCommands.START_PATH, PathCommands.FILL_NONE, PathCommands.MOVE_TO,
				PathCommands.LINE_TO);
		byte[] formulas = array(8, 2, 0x2002, 322, 0, 0, 0x2001, 327, 2, 1);
		ShapeData d = new ShapeData(points, cmds, formulas);
		// These values set the box to 1000 x 500, which the decoded path then reports as its width
		// and height.
		d.setValue(322, new NumericValue(1000));
		d.setValue(323, new NumericValue(500));
		if (withAdjust)
			d.setValue(327, new NumericValue(300));
		return d;
	}

	@Test
	public void binaryShapeDecodesIntoPaths() {
		Path3 path = ((PathShape) new ShapeGeometry2(triangle(true), (short) 0, null, null, null, null)
				.buildPath()).path;
		assertEquals(1000.0, path.width, 0);
		assertEquals(2, path.paths.size());
		// Guide 0 resolves to 500 and guide 1 to 300 * 2 = 600, so the points are (500, 0), (1000,
		// 500) and (0, 600).
		assertEquals("true true Norm: 500.0,0.0 1000.0,500.0 0.0,600.0 500.0,0.0", trace(path.paths.get(0)));
		assertEquals(500.0, path.paths.get(0).pathHeight, 0);
		// After START_PATH and FILL_NONE, the second subpath has fill mode None.
		assertEquals("true true None: 10.0,10.0 20.0,20.0", trace(path.paths.get(1)));

		ShapeData named = new ShapeData(null, null, null);
		named.setValue(327, new NumericValue(1800));
		// The name " Brace Pair" comes back as bracePair, and the shape's value 327 appears as
		// adj1.
		NamedShapeResult r = (NamedShapeResult) new ShapeGeometry2(named, (short) 186, " Brace Pair", null, null)
				.buildPath();
		assertEquals("bracePair", r.name);
		assertEquals("{adj1=1800.0}", r.guides.toString());
	}

	@Test
	public void referencesResolveThroughPresetsAndDefaults() {
		// a missing adjust value reads 0, not its property id 327
		Path3 path = ((PathShape) new ShapeGeometry2(triangle(false), (short) 0, null, null, null, null)
				.buildPath()).path;
		assertEquals("true true Norm: 500.0,0.0 1000.0,500.0 0.0,0.0 500.0,0.0", trace(path.paths.get(0)));

		// property 769 takes points, commands and formulas from the preset, adjust values from the shape
		ShapePresets presets = new ShapePresets();
		presets.types.put(7, new ShapeType(triangle(false)));
		ShapeData shape = new ShapeData(null, null, null);
		shape.setValue(769, new NumericValue(7));
		shape.setValue(327, new NumericValue(100));
		path = ((PathShape) new ShapeGeometry2(shape, (short) 100, null, null, null, presets).buildPath()).path;
		// Guide 1 is now 100 * 2 = 200. Guide 0 reads 10800 because the width value 322 is not
		// taken from the preset.
		assertEquals("true true Norm: 10800.0,0.0 1000.0,500.0 0.0,200.0 10800.0,0.0", trace(path.paths.get(0)));
		shape.setValue(769, new NumericValue(8));
		// An unknown preset id (8) gives an empty path list rather than an error.
		assertTrue(((PathShape) new ShapeGeometry2(shape, (short) 0, null, null, null, presets).buildPath())
				.path.paths.isEmpty());

		ShapeData none = new ShapeData(null, null, null);
		assertEquals(0, ((NamedShapeResult) new ShapeGeometry2(none, (short) 5, "arc", null, null).buildPath())
				.guides.size());
	}

	@Test
	public void fullTurnArcStaysAFullEllipse() {
		// The three points are the centre (500, 250), the radii 100 and 50, and a start of 0 with
		// a sweep of 360 degrees in 65536ths.
		byte[] points = array(8, 4, 500, 250, 100, 50, 0, 360 * 65536L);
		ShapeData d = new ShapeData(points, commands(PathCommands.ARC_TO), null);
		Path2 p = ((PathShape) new ShapeGeometry2(d, (short) 0, null, null, null, null).buildPath()).path.paths.get(0);
		ArcTo arc = (ArcTo) p.segments.get(1);
		// The full turn comes out as a sweep of -359.985 degrees in 60000ths, just short of 360.
		assertEquals(-359.985 * 60000, arc.swAng, 1e-6);
		assertEquals(100.0, arc.wR, 0);
		assertEquals(50.0, arc.hR, 0);
		assertTrue(trace(p).startsWith("true true Norm: 600.0,250.0 "));
	}
}
