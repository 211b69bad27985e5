/*
 * Builds a drawable result for one shape in one of two ways, chosen in buildPath by the preset
 * number. For preset 0 or 100, buildPathFromData reads a bounding box from the shape data and runs
 * its formula list through evalGuides and evalGuide to get a list of guide values. It then walks a
 * command stream and a point stream side by side, sending moves, lines, arcs and curves to a
 * Path3.PathBuilder, and wraps the built path in a PathShape. Any other preset goes to
 * buildPathFromName, which hands the normalized name, eight optional values and the size
 * references to GuideEvaluator and returns a NamedShapeResult. Point coordinates and later
 * formulas can refer back to guide values, and hasIndex guards each such lookup.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The fields are only read after construction, so buildPath can be called more than once on the
 * same instance and gives a result from the same inputs each time.
 */
public final class ShapeGeometry2 implements Shape2 {

	
	/**
	 * Property source for the shape: bounds, formulas, points and commands, and the values under
	 * keys 327 to 334. Both build paths read it, and it may be null.
	 */
	ShapeData guides;
	/**
	 * Selects the route in buildPath: 0 and 100 use the shape data, and any other value uses the
	 * name.
	 */
	short preset;
	/**
	 * Set only by the second constructor, and read only on the name route.
	 */
	String name;
	
	/**
	 * Size references that evalGuide reads for keys 1272, 1276 and 1278 (width) and 1273, 1277 and
	 * 1279 (height). They are also passed on to GuideEvaluator on the name route.
	 */
	WidthValue widthRef;
	WidthValue heightRef;
	WidthValue extraRef;
	/**
	 * Used only when the shape data carries key 769. It then supplies the preset type whose
	 * formulas, points and commands replace the shape's own.
	 */
	ShapePresets presetList;

	/**
	 * Sets everything the data route reads but leaves name null, so this form pairs with preset 0
	 * or 100.
	 */
	public ShapeGeometry2(ShapeData guides, short preset, WidthValue widthRef, WidthValue heightRef, WidthValue extraRef, ShapePresets presetList) {
		super();
		this.guides = guides;
		this.preset = preset;
		this.widthRef = widthRef;
		this.heightRef = heightRef;
		this.extraRef = extraRef;
		this.presetList = presetList;
	}


	/**
	 * Sets name but leaves extraRef and presetList null, so this form pairs with a preset other
	 * than 0 and 100, where neither field is read.
	 */
	public ShapeGeometry2(ShapeData guides, short preset, String name, WidthValue widthRef, WidthValue heightRef) {
		super();
		this.guides = guides;
		this.preset = preset;
		this.name = name;
		this.widthRef = widthRef;
		this.heightRef = heightRef;
	}


	/**
	 * Dispatches on preset. The data route may return null (when guides is null), and the name
	 * route never does.
	 */
	@Override
	public ShapeResult buildPath() {
		if (preset == 0 || 100 == preset) {
			return buildPathFromData(guides, widthRef, heightRef, extraRef, presetList);
		} else {
			return buildPathFromName(name, guides, widthRef, heightRef);
		}
	}

	
	/**
	 * Builds an eight-slot list whose slot i holds the value under key 327 + i, or null. Nulls
	 * keep their slots, so positions stay fixed for GuideEvaluator.
	 */
	private ShapeResult buildPathFromName(String name, ShapeData guides, 
			WidthValue widthRef, WidthValue heightRef) {
		name = StringUtils.normalizeName(name);

		ShapeProperty adjust1, adjust2, adjust3, adjust4, adjust5, adjust6, adjust7, adjust8;
		adjust1 = adjust2 = adjust3 = adjust4 = adjust5 = adjust6 = adjust7 = adjust8 = null;


		// With no shape data, all eight slots stay null, and GuideEvaluator still receives a list
		// of eight entries.
		if (guides != null) {
			adjust1 = guides.getValue(327);
			adjust2 = guides.getValue(328);
			adjust3 = guides.getValue(329);
			adjust4 = guides.getValue(330);
			adjust5 = guides.getValue(331);
			adjust6 = guides.getValue(332);
			adjust7 = guides.getValue(333);
			adjust8 = guides.getValue(334);
		}

		List<Double> doubles = new ArrayList<>();
		doubles.add(adjust1 == null ? null : Double.valueOf(adjust1.getValue()));
		doubles.add(adjust2 == null ? null : Double.valueOf(adjust2.getValue()));
		doubles.add(adjust3 == null ? null : Double.valueOf(adjust3.getValue()));
		doubles.add(adjust4 == null ? null : Double.valueOf(adjust4.getValue()));
		doubles.add(adjust5 == null ? null : Double.valueOf(adjust5.getValue()));
		doubles.add(adjust6 == null ? null : Double.valueOf(adjust6.getValue()));
		doubles.add(adjust7 == null ? null : Double.valueOf(adjust7.getValue()));
		doubles.add(adjust8 == null ? null : Double.valueOf(adjust8.getValue()));

		// A null or empty map from the evaluator falls back to the one-argument NamedShapeResult,
		// so callers get a result carrying only the name instead of an empty map.
		Map<String, Double> values = GuideEvaluator.evaluate(name, doubles, widthRef, heightRef);
		
		if (values == null || values.isEmpty()) {
			return new NamedShapeResult(name);
		} else {
			return new NamedShapeResult(name, values);
		}
	}

	/**
	 * Reads the bounds, evaluates the guides, then decodes the commands into a path. The result is
	 * null only when shapeData is null. Otherwise a PathShape comes back, even when there are no
	 * points or commands to draw.
	 */
	private ShapeResult buildPathFromData(ShapeData shapeData, WidthValue widthRef, 
			WidthValue heightRef, WidthValue extraRef, ShapePresets presets) {
		
		double minX, minY, maxX, maxY;
		minX = minY = maxX = maxY = 0;

		// Missing bound keys read as 0, so any subset of the four keys can be present.
		if (shapeData != null) {
			NumericValue leftK = (NumericValue) shapeData.getValue(320);
			NumericValue topK = (NumericValue) shapeData.getValue(321);
			NumericValue rightK = (NumericValue) shapeData.getValue(322);
			NumericValue bottomK = (NumericValue) shapeData.getValue(323);

			minX = leftK ==null ? 0 : leftK.getValue();
			minY = topK == null ? 0 : topK.getValue();
			maxX = rightK == null ? 0 : rightK.getValue();
			maxY = bottomK == null ? 0 : bottomK.getValue();

			// From here on, maxX and maxY hold the width and height, not the right and bottom
			// edges. For example, left 100 and right 500 give maxX 400. evalGuide relies on this
			// for keys 320 to 323.
			maxX -= minX;
			
			maxY -= minY;
		}
		
		// The 21600 default applies only when both extents are zero, including when shapeData is
		// null. If just one is zero, it stays zero.
		if (maxX == 0 && maxY == 0) {
			maxX = 21600;
			maxY = 21600;
		}

		Path3 final_path = null;

		if (shapeData != null) {

			List<Double> guides = null;
			short movePoint = 0;
			short c;
			int size = 0;

			// The builder gets the coordinate size before any command is read, so even an empty
			// command list builds a path with that size.
			Path3.PathBuilder pathBuilder = new Path3.PathBuilder();
			pathBuilder.setSize(maxX, maxY);

			byte[] f = null, cmds = null, points = null;

			// When key 769 is present, the preset type supplies the formulas, points and commands.
			// The instance's own shapeData still supplies the values under keys 327 to 334 to
			// evalGuides. An unknown type leaves points and cmds null, so nothing is drawn.
			NumericValue type = (NumericValue) shapeData.getValue(769);

			ShapeData d;
			
			if (type != null) {
				int tp = type.getValue();
				ShapeType st = presets.types.getShapeType(tp);
				if (st != null) {
					d = st.getData();
					guides = evalGuides(d, shapeData, minX, minY, maxX, maxY, widthRef, heightRef, extraRef);
					points = d.getPoints();
					cmds = d.getCommands();
				}
			} else {
				// Without a preset type, the shape data is both the formula source and the value
				// source.
				d = shapeData;
				guides = evalGuides(d, d, minX, minY, maxX, maxY, widthRef, heightRef, extraRef);
				points = d.getPoints();
				cmds = d.getCommands();

			}

			// The first short of each stream is its element count: movePoint counts points and c
			// counts commands. The loop stops when either the commands run out or every point is
			// used.
			if (points != null && points.length != 0 && cmds != null && cmds.length != 0) {
				boolean startNewShape = true;

				movePoint = ByteReader.readShort(points, 0);
				c = ByteReader.readShort(cmds, 0);

				int ptr = 0;

				// Points are decoded as two ints when the element size is 8, as two shorts when it
				// is 4, and as (0, 0) for any other size.
				size = PathCommands.elementSize(points);

				// ptr is the index of the next unread point and advances by the number of points
				// each command uses. Some branches also advance n to consume the command elements
				// that follow.
				for (int n = 0; n < c && ptr < movePoint; ++n) {

					double cx1, cy1, cx2, cy2, cx3, cy3;
					int x1, x2, x3, y1, y2, y3;
					// The flag is true on the first pass and after START_PATH. Each new sub-path
					// starts with normal fill and stroke on, so an earlier FILL_NONE or STROKE_OFF
					// does not carry over into it.
					if (startNewShape) {
						pathBuilder.startPath();
						pathBuilder.setFillMode(Path2.FillMode.Norm);
						pathBuilder.setStroke(true);
						if (maxX > 0 && maxY > 0) {
							pathBuilder.setWidth(maxX);
							pathBuilder.setHeight(maxY);
						}
					}

					// Each command element is compared byte for byte against the PathCommands
					// constants. A command that matches none of them draws nothing and uses no
					// point.
					f = PathCommands.slice(n, cmds);
					if (Arrays.equals(f, PathCommands.MOVE_TO)) {
						// Takes one point. An int in the range Integer.MIN_VALUE to -2147483521 is
						// a guide reference: subtracting Integer.MIN_VALUE gives an index from 0
						// to 127 into the guides list. For example, -2147483646 gives index 2. A
						// reference outside the list gives 0. Short coordinates, after sign
						// extension, never reach this range, so only 8-byte points can use guides.
						byte[] p1 = PathCommands.slice(ptr++, points);

						if (8 == size) {
							x1 = ByteReader.readInt(p1, 0);
							y1 = ByteReader.readInt(p1, 4);
						} else if (4 == size) {
							x1 = (int) ByteReader.readShort(p1, 0);
							y1 = (int) ByteReader.readShort(p1, 2);
						} else {
							x1 = 0;
							y1 = 0;
						}
						if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521) {
							int idx = x1 - Integer.MIN_VALUE;
							cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;
						} else {
							cx1 = (double) x1;
						}
						if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521) {
							int idx = y1 - Integer.MIN_VALUE;
							cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;
						} else {
							cy1 = (double) y1;
						}
						pathBuilder.moveTo(new PathPoint(cx1), new PathPoint(cy1));

						startNewShape = false;
					} else if (Arrays.equals(f, PathCommands.LINE_TO)) {
						byte[] p1 = PathCommands.slice(ptr++, points);

						if (8 == size) {
							x1 = ByteReader.readInt(p1, 0);
							y1 = ByteReader.readInt(p1, 4);
						} else if (4 == size) {
							x1 = (int) ByteReader.readShort(p1, 0);
							y1 = (int) ByteReader.readShort(p1, 2);
						} else {
							x1 = 0;
							y1 = 0;
						}
						if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521) {
							int idx = x1 - Integer.MIN_VALUE;
							cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;
						} else {
							cx1 = (double) x1;
						}
						if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521) {
							int idx = y1 - Integer.MIN_VALUE;
							cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;
						} else {
							cy1 = (double) y1;
						}
						pathBuilder.lineTo(new PathPoint(cx1), new PathPoint(cy1));
						startNewShape = false;
					} else if (Arrays.equals(f, PathCommands.ARC_TO)) {
						byte[] p1 = PathCommands.slice(ptr++, points);
						byte[] p2 = PathCommands.slice(ptr++, points);
						byte[] p3 = PathCommands.slice(ptr++, points);

						if (8 == size) {
							x1 = ByteReader.readInt(p1, 0);
							y1 = ByteReader.readInt(p1, 4);
							x2 = ByteReader.readInt(p2, 0);
							y2 = ByteReader.readInt(p2, 4);
							x3 = ByteReader.readInt(p3, 0);
							y3 = ByteReader.readInt(p3, 4);
						} else if (4 == size) {
							x1 = (int) ByteReader.readShort(p1, 0);
							y1 = (int) ByteReader.readShort(p1, 2);
							x2 = (int) ByteReader.readShort(p2, 0);
							y2 = (int) ByteReader.readShort(p2, 2);
							x3 = (int) ByteReader.readShort(p3, 0);
							y3 = (int) ByteReader.readShort(p3, 2);
						} else {
							x1 = y1 = x2 = y2 = x3 = y3 = 0;
						}
						if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521){int idx = x1 - Integer.MIN_VALUE;cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx1 = (double) x1;}if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521){int idx = y1 - Integer.MIN_VALUE;cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy1 = (double) y1;}
						if (Integer.MIN_VALUE <= x2 && x2 <= -2147483521){int idx = x2 - Integer.MIN_VALUE;cx2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx2 = (double) x2;}if (Integer.MIN_VALUE <= y2 && y2 <= -2147483521){int idx = y2 - Integer.MIN_VALUE;cy2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy2 = (double) y2;}
						if (Integer.MIN_VALUE <= x3 && x3 <= -2147483521){int idx = x3 - Integer.MIN_VALUE;cx3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx3 = (double) x3;}if (Integer.MIN_VALUE <= y3 && y3 <= -2147483521){int idx = y3 - Integer.MIN_VALUE;cy3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy3 = (double) y3;}

						// point 1 is the center, point 2 the radii, point 3 the start and swing angles (16.16 fixed point degrees)
						cx1 -= cx2;
						// Together with the line before, this moves the centre to the top-left
						// corner, and the doubling turns the radii into full width and height. For
						// example, centre (100, 50) with radii (40, 20) becomes corner (60, 30)
						// and size (80, 40).
						cy1 -= cy2;
						cx2 *= 2;
						cy2 *= 2;
						
						// Angles are 16.16 fixed point, so dividing by 65536 gives degrees. The
						// start is mirrored as 360 minus the angle, and the swing is negated and
						// kept within one turn. For example, cx3 = 90 * 65536 gives a start of 270.
						double psi_1 = 360 - ((cx3 / 65536) % 360);
						// A swing beyond one turn is clamped to plus or minus 360. For example,
						// 720 degrees becomes -720 after the sign flip, and is then clamped to
						// -360.
						double psi_delta = Math.max(-360, Math.min(360, -(cy3 / 65536)));
						
						// A full turn is passed as 359.985 degrees with its sign kept, so an arc
						// of exactly 360 is never sent to the builder.
						if(psi_delta == -360)
							psi_delta = -359.985;
						else
						if(psi_delta == 360)
							psi_delta = 359.985;

						// Both angles are sent in 60000ths of a degree. For example, a start of
						// 270 becomes 16200000.
						pathBuilder.arcTo(new PathPoint(cx1), new PathPoint(cy1), new PathPoint(cx2), new PathPoint(cy2), new PathPoint(psi_1 * 60000.0d), new PathPoint(psi_delta * 60000.0d));

						startNewShape = false;
					} else if (Arrays.equals(f, PathCommands.QUAD_TO)) {
						// Takes two points, the control point and the end point, in that order.
						byte[] p1 = PathCommands.slice(ptr++, points);
						byte[] p2 = PathCommands.slice(ptr++, points);

						if (8 == size) {
							x1 = ByteReader.readInt(p1, 0);
							y1 = ByteReader.readInt(p1, 4);
							x2 = ByteReader.readInt(p2, 0);
							y2 = ByteReader.readInt(p2, 4);
						} else if (4 == size) {
							x1 = (int) ByteReader.readShort(p1, 0);
							y1 = (int) ByteReader.readShort(p1, 2);
							x2 = (int) ByteReader.readShort(p2, 0);
							y2 = (int) ByteReader.readShort(p2, 2);
						} else {
							x1 = y1 = x2 = y2 = 0;
						}
						if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521){int idx = x1 - Integer.MIN_VALUE;cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx1 = (double) x1;}if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521){int idx = y1 - Integer.MIN_VALUE;cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy1 = (double) y1;}
						if (Integer.MIN_VALUE <= x2 && x2 <= -2147483521){int idx = x2 - Integer.MIN_VALUE;cx2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx2 = (double) x2;}if (Integer.MIN_VALUE <= y2 && y2 <= -2147483521){int idx = y2 - Integer.MIN_VALUE;cy2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy2 = (double) y2;}	
	
						pathBuilder.quadTo(new PathPoint(cx1), new PathPoint(cy1), new PathPoint(cx2), new PathPoint(cy2));

						startNewShape = false;
					} else if (Arrays.equals(f, PathCommands.CUBIC_REPEAT)) {

						// the following command holds the number of cubic segments
						++n;
						// Only the low 13 bits of the count element are used. For example, a
						// masked value of 3 draws three cubics and uses nine points. A count of 0
						// draws nothing, and the count element itself is skipped as a command.
						int count = ByteReader.readUnsignedShort(PathCommands.slice(n, cmds), 0) & 0x1FFF;

						for (int xx = 0; xx != count; ++xx) {
							byte[] p1 = PathCommands.slice(ptr++, points);
							byte[] p2 = PathCommands.slice(ptr++, points);
							byte[] p3 = PathCommands.slice(ptr++, points);

							if (8 == size) {
								x1 = ByteReader.readInt(p1, 0);
								y1 = ByteReader.readInt(p1, 4);
								x2 = ByteReader.readInt(p2, 0);
								y2 = ByteReader.readInt(p2, 4);
								x3 = ByteReader.readInt(p3, 0);
								y3 = ByteReader.readInt(p3, 4);
							} else if (4 == size) {
								x1 = (int) ByteReader.readShort(p1, 0);
								y1 = (int) ByteReader.readShort(p1, 2);
								x2 = (int) ByteReader.readShort(p2, 0);
								y2 = (int) ByteReader.readShort(p2, 2);
								x3 = (int) ByteReader.readShort(p3, 0);
								y3 = (int) ByteReader.readShort(p3, 2);
							} else {
								x1 = y1 = x2 = y2 = x3 = y3 = 0;
							}
							if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521){int idx = x1 - Integer.MIN_VALUE;cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx1 = (double) x1;}if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521){int idx = y1 - Integer.MIN_VALUE;cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy1 = (double) y1;}if (Integer.MIN_VALUE <= x2 && x2 <= -2147483521){int idx = x2 - Integer.MIN_VALUE;cx2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx2 = (double) x2;}if (Integer.MIN_VALUE <= y2 && y2 <= -2147483521){int idx = y2 - Integer.MIN_VALUE;cy2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy2 = (double) y2;}if (Integer.MIN_VALUE <= x3 && x3 <= -2147483521){int idx = x3 - Integer.MIN_VALUE;cx3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx3 = (double) x3;}if (Integer.MIN_VALUE <= y3 && y3 <= -2147483521){int idx = y3 - Integer.MIN_VALUE;cy3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy3 = (double) y3;}							pathBuilder.cubicTo(new PathPoint(cx1), new PathPoint(cy1), new PathPoint(cx2), new PathPoint(cy2), new PathPoint(cx3), new PathPoint(cy3));
						}
						startNewShape = false;
						
					} else if (Arrays.equals(f, PathCommands.CUBIC_TO)) {
						byte[] p1 = PathCommands.slice(ptr++, points);
						byte[] p2 = PathCommands.slice(ptr++, points);
						byte[] p3 = PathCommands.slice(ptr++, points);

						if (8 == size) {
							x1 = ByteReader.readInt(p1, 0);
							y1 = ByteReader.readInt(p1, 4);
							x2 = ByteReader.readInt(p2, 0);
							y2 = ByteReader.readInt(p2, 4);
							x3 = ByteReader.readInt(p3, 0);
							y3 = ByteReader.readInt(p3, 4);
						} else if (4 == size) {
							x1 = (int) ByteReader.readShort(p1, 0);
							y1 = (int) ByteReader.readShort(p1, 2);
							x2 = (int) ByteReader.readShort(p2, 0);
							y2 = (int) ByteReader.readShort(p2, 2);
							x3 = (int) ByteReader.readShort(p3, 0);
							y3 = (int) ByteReader.readShort(p3, 2);
						} else {
							x1 = y1 = x2 = y2 = x3 = y3 = 0;
						}
						if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521){int idx = x1 - Integer.MIN_VALUE;cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx1 = (double) x1;}if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521){int idx = y1 - Integer.MIN_VALUE;cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy1 = (double) y1;}if (Integer.MIN_VALUE <= x2 && x2 <= -2147483521){int idx = x2 - Integer.MIN_VALUE;cx2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx2 = (double) x2;}if (Integer.MIN_VALUE <= y2 && y2 <= -2147483521){int idx = y2 - Integer.MIN_VALUE;cy2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy2 = (double) y2;}if (Integer.MIN_VALUE <= x3 && x3 <= -2147483521){int idx = x3 - Integer.MIN_VALUE;cx3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx3 = (double) x3;}if (Integer.MIN_VALUE <= y3 && y3 <= -2147483521){int idx = y3 - Integer.MIN_VALUE;cy3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy3 = (double) y3;}						pathBuilder.cubicTo(new PathPoint(cx1), new PathPoint(cy1), new PathPoint(cx2), new PathPoint(cy2), new PathPoint(cx3), new PathPoint(cy3));

						startNewShape = false;
					} else if (Arrays.equals(f, PathCommands.POLY_BEZIER)) {

						// The command after POLY_BEZIER is read here and advances n, so the main
						// loop does not handle it again.
						byte[] next_cmd = PathCommands.slice(++n, cmds);

						// A following CUBIC_TO draws a single cubic from the next three points.
						if (Arrays.equals(next_cmd, PathCommands.CUBIC_TO)) {
							byte[] p1 = PathCommands.slice(ptr++, points);
							byte[] p2 = PathCommands.slice(ptr++, points);
							byte[] p3 = PathCommands.slice(ptr++, points);

							if (8 == size) {
								x1 = ByteReader.readInt(p1, 0);
								y1 = ByteReader.readInt(p1, 4);
								x2 = ByteReader.readInt(p2, 0);
								y2 = ByteReader.readInt(p2, 4);
								x3 = ByteReader.readInt(p3, 0);
								y3 = ByteReader.readInt(p3, 4);
							} else if (4 == size) {
								x1 = (int) ByteReader.readShort(p1, 0);
								y1 = (int) ByteReader.readShort(p1, 2);
								x2 = (int) ByteReader.readShort(p2, 0);
								y2 = (int) ByteReader.readShort(p2, 2);
								x3 = (int) ByteReader.readShort(p3, 0);
								y3 = (int) ByteReader.readShort(p3, 2);
							} else {
								x1 = y1 = x2 = y2 = x3 = y3 = 0;
							}
							if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521){int idx = x1 - Integer.MIN_VALUE;cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx1 = (double) x1;}if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521){int idx = y1 - Integer.MIN_VALUE;cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy1 = (double) y1;}
							if (Integer.MIN_VALUE <= x2 && x2 <= -2147483521){int idx = x2 - Integer.MIN_VALUE;cx2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx2 = (double) x2;}if (Integer.MIN_VALUE <= y2 && y2 <= -2147483521){int idx = y2 - Integer.MIN_VALUE;cy2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy2 = (double) y2;}
							if (Integer.MIN_VALUE <= x3 && x3 <= -2147483521){int idx = x3 - Integer.MIN_VALUE;cx3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx3 = (double) x3;}if (Integer.MIN_VALUE <= y3 && y3 <= -2147483521){int idx = y3 - Integer.MIN_VALUE;cy3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy3 = (double) y3;}	


							pathBuilder.cubicTo(new PathPoint(cx1), new PathPoint(cy1), new PathPoint(cx2), new PathPoint(cy2), new PathPoint(cx3), new PathPoint(cy3));

						} 
						else {
							// This reads and skips one more command element. In both branches
							// below, the segment count is the low 13 bits of next_cmd, and each
							// segment uses three points.
							byte[] after_cmd = PathCommands.slice(++n, cmds);
							if(Arrays.equals(after_cmd, PathCommands.POLY_BEZIER)||
								Arrays.equals(after_cmd, PathCommands.POLY_BEZIER_NEXT)) {
								int count = ByteReader.readUnsignedShort(next_cmd, 0) & 0x1FFF; // 这截命令会告诉我们有多少组cubic bezier
								for (int xx = 0; xx != count; ++xx) {
									byte[] p1 = PathCommands.slice(ptr++, points);
									byte[] p2 = PathCommands.slice(ptr++, points);
									byte[] p3 = PathCommands.slice(ptr++, points);

									if (8 == size) {
										x1 = ByteReader.readInt(p1, 0);
										y1 = ByteReader.readInt(p1, 4);
										x2 = ByteReader.readInt(p2, 0);
										y2 = ByteReader.readInt(p2, 4);
										x3 = ByteReader.readInt(p3, 0);
										y3 = ByteReader.readInt(p3, 4);
									} else if (4 == size) {
										x1 = (int) ByteReader.readShort(p1, 0);
										y1 = (int) ByteReader.readShort(p1, 2);
										x2 = (int) ByteReader.readShort(p2, 0);
										y2 = (int) ByteReader.readShort(p2, 2);
										x3 = (int) ByteReader.readShort(p3, 0);
										y3 = (int) ByteReader.readShort(p3, 2);
									} else {
										x1 = y1 = x2 = y2 = x3 = y3 = 0;
									}
									if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521){int idx = x1 - Integer.MIN_VALUE;cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx1 = (double) x1;}if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521){int idx = y1 - Integer.MIN_VALUE;cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy1 = (double) y1;}
									if (Integer.MIN_VALUE <= x2 && x2 <= -2147483521){int idx = x2 - Integer.MIN_VALUE;cx2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx2 = (double) x2;}if (Integer.MIN_VALUE <= y2 && y2 <= -2147483521){int idx = y2 - Integer.MIN_VALUE;cy2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy2 = (double) y2;}
									if (Integer.MIN_VALUE <= x3 && x3 <= -2147483521){int idx = x3 - Integer.MIN_VALUE;cx3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx3 = (double) x3;}if (Integer.MIN_VALUE <= y3 && y3 <= -2147483521){int idx = y3 - Integer.MIN_VALUE;cy3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy3 = (double) y3;}	


									pathBuilder.cubicTo(new PathPoint(cx1), new PathPoint(cy1), new PathPoint(cx2), new PathPoint(cy2), new PathPoint(cx3), new PathPoint(cy3));
								}
							} else {
								// Same drawing as the branch above, reached when the element after
								// next_cmd is neither POLY_BEZIER nor POLY_BEZIER_NEXT. That
								// element has still been consumed.
								int count = ByteReader.readUnsignedShort(next_cmd, 0) & 0x1FFF;
								for (int xx = 0; xx != count; ++xx) {
									byte[] p1 = PathCommands.slice(ptr++, points);
									byte[] p2 = PathCommands.slice(ptr++, points);
									byte[] p3 = PathCommands.slice(ptr++, points);

									if (8 == size) {
										x1 = ByteReader.readInt(p1, 0);
										y1 = ByteReader.readInt(p1, 4);
										x2 = ByteReader.readInt(p2, 0);
										y2 = ByteReader.readInt(p2, 4);
										x3 = ByteReader.readInt(p3, 0);
										y3 = ByteReader.readInt(p3, 4);
									} else if (4 == size) {
										x1 = (int) ByteReader.readShort(p1, 0);
										y1 = (int) ByteReader.readShort(p1, 2);
										x2 = (int) ByteReader.readShort(p2, 0);
										y2 = (int) ByteReader.readShort(p2, 2);
										x3 = (int) ByteReader.readShort(p3, 0);
										y3 = (int) ByteReader.readShort(p3, 2);
									} else {
										x1 = y1 = x2 = y2 = x3 = y3 = 0;
									}
									if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521){int idx = x1 - Integer.MIN_VALUE;cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx1 = (double) x1;}if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521){int idx = y1 - Integer.MIN_VALUE;cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy1 = (double) y1;}
									if (Integer.MIN_VALUE <= x2 && x2 <= -2147483521){int idx = x2 - Integer.MIN_VALUE;cx2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx2 = (double) x2;}if (Integer.MIN_VALUE <= y2 && y2 <= -2147483521){int idx = y2 - Integer.MIN_VALUE;cy2 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy2 = (double) y2;}
									if (Integer.MIN_VALUE <= x3 && x3 <= -2147483521){int idx = x3 - Integer.MIN_VALUE;cx3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx3 = (double) x3;}if (Integer.MIN_VALUE <= y3 && y3 <= -2147483521){int idx = y3 - Integer.MIN_VALUE;cy3 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy3 = (double) y3;}	

									pathBuilder.cubicTo(new PathPoint(cx1), new PathPoint(cy1), new PathPoint(cx2), new PathPoint(cy2), new PathPoint(cx3), new PathPoint(cy3));
								}
							}
						}
						startNewShape = false;
					} else if(Arrays.equals(f, PathCommands.ARC_A) || Arrays.equals(f, PathCommands.ARC_B) 
							 || Arrays.equals(f, PathCommands.ARC_C)) {
						// the next command decides how the following points are used
						byte[] nextCommand = PathCommands.slice(++n, cmds);
						if(Arrays.equals(nextCommand, PathCommands.LINE_TO)) {
							// A line is drawn only if a point remains. When none remains, the
							// command has no effect except clearing the new-path flag.
							if(ptr + 1<= movePoint) {
								byte[] p1 = PathCommands.slice(ptr, points);
								
								ptr++;

								if (8 == size) {
									x1 = ByteReader.readInt(p1, 0);
									y1 = ByteReader.readInt(p1, 4);
								} else if (4 == size) {
									x1 = (int) ByteReader.readShort(p1, 0);
									y1 = (int) ByteReader.readShort(p1, 2);
								} else {
									x1 = 0;
									y1 = 0;
								}
								
								if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521){int idx = x1 - Integer.MIN_VALUE;cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx1 = (double) x1;}if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521){int idx = y1 - Integer.MIN_VALUE;cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy1 = (double) y1;}						
								
								pathBuilder.lineTo(new PathPoint(cx1), new PathPoint(cy1));
	
							}
							startNewShape = false;
						} else if (Arrays.equals(nextCommand, PathCommands.CLOSE)) {
							pathBuilder.close();
							startNewShape = false;
						} else if (Arrays.equals(nextCommand, PathCommands.START_PATH)) {
							startNewShape = true;
						} else if (Arrays.equals(nextCommand, PathCommands.FILL_NONE)) {
							pathBuilder.setFillMode(Path2.FillMode.None);
							startNewShape = false;
						} else if (Arrays.equals(nextCommand, PathCommands.STROKE_OFF)) {
							pathBuilder.setStroke(false);
							startNewShape = false;
						} else {
							// Any other following element counts as a run of lines only when its
							// second byte is 0. Its low 13 bits give the number of single-point
							// lines. For example, a masked value of 4 uses four points.
							if (nextCommand[1] == 0) {
								int count = ByteReader.readUnsignedShort(nextCommand, 0) & 0x1FFF;
								for (int xxxx = 0; xxxx != count; ++xxxx) {
									byte[] p1 = PathCommands.slice(ptr++, points);

									if (8 == size) {
										x1 = ByteReader.readInt(p1, 0);
										y1 = ByteReader.readInt(p1, 4);
									} else if (4 == size) {
										x1 = (int) ByteReader.readShort(p1, 0);
										y1 = (int) ByteReader.readShort(p1, 2);
									} else {
										x1 = y1 = 0;
									}
									if (Integer.MIN_VALUE <= x1 && x1 <= -2147483521){int idx = x1 - Integer.MIN_VALUE;cx1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cx1 = (double) x1;}if (Integer.MIN_VALUE <= y1 && y1 <= -2147483521){int idx = y1 - Integer.MIN_VALUE;cy1 = hasIndex(guides, idx) ? guides.get(idx) : 0.0d;}else{cy1 = (double) y1;}	

									pathBuilder.lineTo(new PathPoint(cx1), new PathPoint(cy1));
								}
							}
							startNewShape = false;
						}
					} else if (Arrays.equals(f, PathCommands.CLOSE)) {
						pathBuilder.close();
						startNewShape = false;
					} else if (Arrays.equals(f, PathCommands.START_PATH)) {
						startNewShape = true;
					} else if (Arrays.equals(f, PathCommands.FILL_NONE)) {
						pathBuilder.setFillMode(Path2.FillMode.None);
						startNewShape = false;
					} else if (Arrays.equals(f, PathCommands.STROKE_OFF)) {
						pathBuilder.setStroke(false);
						startNewShape = false;
					} 
					// Because the outer loop condition fails once ptr equals movePoint, this is
					// where commands after the last point take effect. Commands here that would
					// need points are ignored.
					if (n < c && ptr == movePoint) {
						// all points are used, only apply the remaining state commands
						for (int moreCmds = n + 1; moreCmds < c; ++moreCmds) {

							byte[] aCommand = PathCommands.slice(moreCmds, cmds);

							if (Arrays.equals(aCommand, PathCommands.FILL_NONE)) {
								pathBuilder.setFillMode(Path2.FillMode.None);
								startNewShape = false;
							} else if (Arrays.equals(aCommand, PathCommands.STROKE_OFF)) {
								pathBuilder.setStroke(false);
								startNewShape = false;
							} 
							else if (Arrays.equals(aCommand, PathCommands.CLOSE)) {
								pathBuilder.close();
								startNewShape = false;
							} else if (Arrays.equals(aCommand, PathCommands.START_PATH)) {
								startNewShape = true;
							} 
						}
					}
				}
			}
			
			// This runs even when no commands were decoded, producing a path that carries only its
			// size.
			final_path = pathBuilder.build();

		}
		
		if (final_path != null)
			return new PathShape(final_path);
		else
			return null;
	}


	/**
	 * Returns true when idx is a valid position in a non-null list. For example, with three
	 * guides, indexes 0 to 2 pass and 3 or -1 fail.
	 */
	private static boolean hasIndex(List<Double> guides, int idx) {
		return guides != null && !guides.isEmpty() && idx >= 0 && idx <= guides.size()
				-1;
	}


	/**
	 * Evaluates the formulas in order, appending one result per formula. A formula can refer to
	 * results appended earlier, while a reference to its own or a later index reads 0. When the
	 * element size is not 8, no formula runs and the returned list is empty.
	 */
	private List<Double> evalGuides(ShapeData d, ShapeData shapeData,
			double minX, double minY, double maxX, double maxY, WidthValue widthRef, 
			WidthValue heightRef, WidthValue extraRef) {
		List<Double> guidesVal = new ArrayList<>();
		
		if (d != null) {
			byte[] buff = d.getFormulas();
			if (buff != null && buff.length > 0) {

				List<NumericValue> origVals = new ArrayList<>();
				// origVals slot i holds the value under key 327 + i from shapeData, so evalGuide
				// can map keys 327 to 334 to slots 0 to 7. Missing keys stay as null slots.
				if (shapeData != null) {
					origVals.add((NumericValue) shapeData.getValue(327));
					origVals.add((NumericValue) shapeData.getValue(328));
					origVals.add((NumericValue) shapeData.getValue(329));
					origVals.add((NumericValue) shapeData.getValue(330));
					origVals.add((NumericValue) shapeData.getValue(331));
					origVals.add((NumericValue) shapeData.getValue(332));
					origVals.add((NumericValue) shapeData.getValue(333));
					origVals.add((NumericValue) shapeData.getValue(334));
				}
				

				// The first short is the formula count, and slice(i, buff) returns the i-th
				// element, whose size formulaSize gives.
				short n = ByteReader.readShort(buff, 0);
				int formulaSize = PathCommands.elementSize(buff);

				for (int i = 0; i != n; ++i) {
					byte[] formula = PathCommands.slice(i, buff);
					if (8 == formulaSize) {

						// 如果用ByteReader.readShort，因为自动符号扩展的问题会变成负数。因此要先转成unsigned。
						int f = ByteReader.readUnsignedShort(formula, 0);
						int g = ByteReader.readUnsignedShort(formula, 2);
						int h = ByteReader.readUnsignedShort(formula, 4);
						int j = ByteReader.readUnsignedShort(formula, 6);

						// The low 13 bits of f are the operation passed to ShapeMath.apply. Bits
						// 13, 14 and 15 mark whether g, h and j are references (1) or literal
						// numbers (0). For example, f = 0x6001 runs operation 1 with g and h
						// looked up and j taken as is.
						double res = ShapeMath.apply((short) (f & 0x1FFF),
								evalGuide((short) ((f & 0x2000) >> 13), g, origVals, guidesVal,
										shapeData, minX, minY, maxX, maxY, widthRef, heightRef, extraRef),
								evalGuide((short) ((f & 0x4000) >> 14), h, origVals, guidesVal,
										shapeData, minX, minY, maxX, maxY, widthRef, heightRef, extraRef),
								evalGuide((short) ((f & 0x8000) >> 15), j, origVals, guidesVal,
										shapeData, minX, minY, maxX, maxY, widthRef, heightRef, extraRef));

						// Appending in order keeps the index of this result equal to i, which is
						// the index later formulas reach through values 1024 + i.
						guidesVal.add(res);
					}
				}
			}
		}
		
		return guidesVal;
	}

	
	/**
	 * Turns one formula argument into a number. A literal flag returns val unchanged, and a
	 * reference is looked up by key. Unknown keys and absent values fall through to 0.
	 */
	private static double evalGuide(int typeFlag, int val, List<NumericValue> origVals, List<Double> guides, ShapeData shapeData, double minX, double minY, double maxX, double maxY, WidthValue widthRef, 
			WidthValue heightRef, WidthValue extraRef) {
		
		if(0 == typeFlag) {
			return (double) val;
		}
		else if(1024 <= val && val <= 1151) {
			// Values 1024 to 1151 are guide references with indexes 0 to 127. This is checked
			// before the key table, so these values never reach it.
			int idx = val - 1024;
			return hasIndex(guides, idx) ? guides.get(idx) : 0.0d;
		}
		else {
			if (320 == val) {
				// maxX holds the width here, so this is the horizontal middle. For example, minX
				// 100 and width 400 give 300. Key 321 does the same vertically.
				return maxX / 2 + minX;
			} else if (321 == val) {
				return minY + maxY / 2;
			} else if (322 == val) {
				// Keys 322 and 323 return the width and height, not the right and bottom edges.
				return maxX;
			} else if (323 == val) {
				return maxY;
			} else if (327 == val) {
				// Keys 327 to 334 map to origVals slots 0 to 7, in key order.
				NumericValue nv = origVals.get(0);
				if (nv != null)
					return nv.getValue();
			} else if (328 == val) {
				NumericValue nv = origVals.get(1);
				if (nv != null)
					return nv.getValue();
			} else if (329 == val) {
				NumericValue nv = origVals.get(2);
				if (nv != null)
					return nv.getValue();
			} else if (330 == val) {
				NumericValue nv = origVals.get(3);
				if (nv != null)
					return nv.getValue();
			} else if (331 == val) {
				NumericValue nv = origVals.get(4);
				if (nv != null)
					return nv.getValue();
			} else if (332 == val) {
				NumericValue nv = origVals.get(5);
				if (nv != null)
					return nv.getValue();
			} else if (333 == val) {
				NumericValue nv = origVals.get(6);
				if (nv != null)
					return nv.getValue();
			} else if (334 == val) {
				NumericValue nv = origVals.get(7);
				if (nv != null)
					return nv.getValue();
			} else if (339 == val) {
				// Keys 339 and 340 are read from shapeData directly, not from origVals.
				NumericValue nv = (NumericValue) shapeData.getValue(339);
				if (nv != null)
					return nv.getValue();
			} else if (340 == val) {
				NumericValue nv = (NumericValue) shapeData.getValue(340);
				if (nv != null)
					return nv.getValue();
			} else if (508 == val) {
				// The value under key 511 is masked with 8, so this returns 0 or 8.
				NumericValue nv = (NumericValue) shapeData.getValue(511);
				if (nv != null)
					return nv.getValue() & 8;
			}
			else if(1271 == val){
				// Keys 1271 to 1273 return the plain numeric value of the extra, width and height
				// references.
				if(extraRef != null)
					return ValueUtils.toDouble(extraRef);
			}
			else if(1272 == val){
				if(widthRef != null)
					return ValueUtils.toDouble(widthRef);
			}
			else if(1273 == val){
				if(heightRef != null)
					return ValueUtils.toDouble(heightRef);
			}
			else if(1276 == val){
				// Keys 1276 to 1279 use convertTo(3) on the width or height reference. Keys 1278
				// and 1279 return half of it. For example, a converted width of 200 gives 100.
				if(widthRef != null)
					return widthRef.convertTo(3);
			}
			else if(1277 == val){
				if(heightRef != null)
					return heightRef.convertTo(3);
			}
			else if(1278 == val){
				if(widthRef != null)
					return widthRef.convertTo(3) / 2.0;
			}
			else if(1279 == val){
				if(heightRef != null)
					return heightRef.convertTo(3) / 2.0;
			}
				
		}
		// A reference whose value is missing (an absent adjust value, limo, flag or size) reads
		// 0, the default of these properties.
		return 0.0;
	}



}
