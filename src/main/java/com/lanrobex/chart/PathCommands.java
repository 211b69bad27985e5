package com.lanrobex.chart;

import java.util.Arrays;

/**
 * OfficeArt path arrays. An IMsoArray starts with three little-endian shorts: the element count,
 * the allocated count and the element size (0xFFF0 meaning 4-byte vertices, two shorts); the
 * elements follow from byte 6. A segment is one 16-bit element: the top 3 bits give its type
 * (0 line, 1 curve, 2 move, 3 close, 4 end of path, 5 escape), an escape carries its code in
 * bits 8-12, and the low bits count segments or vertices. The constants are these elements as
 * stored (low byte first) and are compared whole.
 */
public final class PathCommands {
	private PathCommands() {
	}

	/** One line to the next vertex (0x0001). */
	public static final byte[] LINE_TO = { 0x01, 0x00 };
	/** One cubic curve through the next three vertices (0x2001). */
	public static final byte[] CUBIC_TO = { 0x01, 0x20 };
	/** Move to the next vertex (0x4000). */
	public static final byte[] MOVE_TO = { 0x00, 0x40 };
	/** Close the figure (0x6001). */
	public static final byte[] CLOSE = { 0x01, 0x60 };
	/** End of a path: the next segment starts a new one (0x8000). */
	public static final byte[] START_PATH = { 0x00, (byte) 0x80 };
	/** Angle-ellipse-to over three vertices: centre, radii, start and sweep angle (0xA103). */
	public static final byte[] ARC_TO = { 0x03, (byte) 0xA1 };
	/** Quadratic curve over two vertices (0xA902). */
	public static final byte[] QUAD_TO = { 0x02, (byte) 0xA9 };
	/** No fill for this path (0xAA00). */
	public static final byte[] FILL_NONE = { 0x00, (byte) 0xAA };
	/** No outline for this path (0xAB00). */
	public static final byte[] STROKE_OFF = { 0x00, (byte) 0xAB };
	/** Line-vertex prefixes (auto, corner, smooth; 0xAC00, 0xAE00, 0xB000): the next segment says what follows. */
	public static final byte[] ARC_A = { 0x00, (byte) 0xAC };
	public static final byte[] ARC_B = { 0x00, (byte) 0xAE };
	public static final byte[] ARC_C = { 0x00, (byte) 0xB0 };
	/** Curve prefix (auto curve, 0xAD00): the next segment counts the cubic curves. */
	public static final byte[] CUBIC_REPEAT = { 0x00, (byte) 0xAD };
	/** Curve-vertex prefixes (corner and smooth curve, 0xAF00 and 0xB100). */
	public static final byte[] POLY_BEZIER = { 0x00, (byte) 0xAF };
	public static final byte[] POLY_BEZIER_NEXT = { 0x00, (byte) 0xB1 };

	/** Byte size of one element of the array. */
	public static int elementSize(byte[] array) {
		int size = ByteReader.readUnsignedShort(array, 4);
		return size == 0xFFF0 ? 4 : size;
	}

	/** A copy of element index of the array. */
	public static byte[] slice(int index, byte[] array) {
		int size = elementSize(array);
		return Arrays.copyOfRange(array, 6 + index * size, 6 + (index + 1) * size);
	}
}
