/*
 * Reads little-endian 16- and 32-bit integers from a byte array at an offset.
 */
package com.lanrobex.chart;

/** Little-endian reads from a byte array. */
public final class ByteReader {
	private ByteReader() {
	}

	public static short readShort(byte[] b, int offset) {
		return (short) readUnsignedShort(b, offset);
	}

	public static int readUnsignedShort(byte[] b, int offset) {
		// Masking each byte stops sign extension: bytes 0x34, 0x12 give 0x1234.
		return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8;
	}

	public static int readInt(byte[] b, int offset) {
		return readUnsignedShort(b, offset) | readUnsignedShort(b, offset + 2) << 16;
	}
}
