package com.lanrobex.chart;

/**
 * The OfficeArt (VML) guide formula operations. Angles are in 1/65536 degree, as the formulas
 * give and take them.
 */
public final class ShapeMath {
	private ShapeMath() {
	}

	private static double rad(double fixedDegrees) {
		return Math.toRadians(fixedDegrees / 65536.0);
	}

	public static double apply(short op, double a, double b, double c) {
		switch (op) {
		case 0: // sum
			return a + b - c;
		case 1: // product
			return a * b / c;
		case 2: // mid
			return (a + b) / 2.0;
		case 3: // abs
			return Math.abs(a);
		case 4: // min
			return Math.min(a, b);
		case 5: // max
			return Math.max(a, b);
		case 6: // if
			return a > 0 ? b : c;
		case 7: // mod
			return Math.sqrt(a * a + b * b + c * c);
		case 8: // atan2
			return Math.toDegrees(Math.atan2(b, a)) * 65536.0;
		case 9: // sin
			return a * Math.sin(rad(b));
		case 10: // cos
			return a * Math.cos(rad(b));
		case 11: // cosatan2
			return a * Math.cos(Math.atan2(c, b));
		case 12: // sinatan2
			return a * Math.sin(Math.atan2(c, b));
		case 13: // sqrt
			return Math.sqrt(a);
		case 14: // sumangle
			return a + b * 65536.0 - c * 65536.0;
		case 15: // ellipse
			return c * Math.sqrt(1.0 - (a / b) * (a / b));
		case 16: // tan
			return a * Math.tan(rad(b));
		default:
			return 0.0;
		}
	}
}
