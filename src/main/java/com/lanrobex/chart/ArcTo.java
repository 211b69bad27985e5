package com.lanrobex.chart;

/**
 * DrawingML arcTo: an elliptical arc that continues from the current point. The current point
 * lies on the ellipse with radii wR and hR at the angle stAng, and the arc runs on for swAng.
 * Angles are in 60000ths of a degree (5400000 is 90 degrees), measured from the positive x axis
 * with y pointing down, so a positive sweep turns clockwise on screen. The point at angle a is
 * centre + (wR cos a, hR sin a).
 */
public class ArcTo extends PathSegment {
	public final double wR;
	public final double hR;
	public final double stAng;
	public final double swAng;

	public ArcTo(double wR, double hR, double stAng, double swAng) {
		this.wR = wR;
		this.hR = hR;
		this.stAng = stAng;
		this.swAng = swAng;
	}
}
