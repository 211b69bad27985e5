package com.lanrobex.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;

public class ChartRenderer {
	/**
	 * Horizontal pixel offset of the first column, relative to the left edge of the plot area.
	 */
	protected double offsetX = 0;

	protected double offsetY = 0;

	/**
	 * Step size for tick marks on the horizontal axis. This is usually 1.0.
	 */
	protected double stepSize = 1.0;

	/**
	 * Space between tick marks on the vertical axis. This is calculated automatically unless fixedTickSpacing is set.
	 */
	protected double tickSpacing = 10.0;

	protected boolean fixedTickSpacing = false;

	/**
	 * Colors assigned to data series.
	 */
	protected int[] seriesColors = { -12555876, -6405826, -8414648, -9875067, -12808797, -3376328 };

	/**
	 * If true, uses a larger font size for chart labels.
	 */
	public boolean compact = false;

	/**
	 * If true, leaves space at the top of the chart area. Normally you would want this.
	 */
	protected boolean padTop = true;

	/**
	 * If true, reverses the order of data series when they are drawn. This can be useful when overlapping traces, to
	 * get the order right.
	 */
	protected boolean reversed = false;

	/**
	 * Set by setDirty().
	 */
	protected boolean fitted = false;

	/**
	 * Rectangle used to position chart on screen.
	 */
	protected Rect bounds = new Rect(0, 0, 0, 0);

	/**
	 * Rectangle where data is plotted. This is the bounds rectangle minus the room needed for axis labels.
	 */
	protected Rect plotRect = new Rect(0, 0, 0, 0);

	/**
	 * Color of the chart grid.
	 */
	protected int gridColor = Color.BLACK;

	/**
	 * Color for all chart text, including labels and the legend box.
	 */
	protected int textColor = Color.BLACK;

	/**
	 * Chart background color.
	 */
	protected int backgroundColor = 0xFFE7E7E7;

	/**
	 * Maximum and minimum values. Updated by updateRange().
	 */
	protected double maxValue = 0.0, minValue = 0.0, maxX = 0.0, minX = 0.0;

	/**
	 * Sets of data to be drawn.
	 */
	protected ArrayList<DataSeries> series = null;

	/**
	 * Number of columns that fit on the X axis. Updated by computeBarWidth().
	 */
	protected double gapWidth = 0;

	/**
	 * Space between tick marks on the horizontal axis. In pixels. Updated by computeBarWidth().
	 */
	protected float columnWidth = 0;

	/**
	 * Value of the first tick on the axis. Updated when the vertical axis is laid out.
	 */
	protected double axisMin = 0;

	/**
	 * Value of the last tick on the axis. Updated when the vertical axis is laid out.
	 */
	protected double axisMax = 0;

	/**
	 * If true, the X axis is laid out with one column less than its range, and X labels are not centered in their
	 * columns.
	 */
	protected boolean centered = false;

	/**
	 * If true, Y labels are drawn to the left of the plot area.
	 */
	protected boolean labelsLeft = true;

	public ChartRenderer() {
		stepSize = 1;
		tickSpacing = 10;
		series = null;
		gapWidth = 0;
		columnWidth = 0;
		axisMin = 0;
		axisMax = 0;
		centered = false;
		labelsLeft = true;
	}

	/**
	 * Adds a data series to the chart. The series must be freed by the caller. This object does not take ownership of
	 * the series.
	 * 
	 * @param s
	 */
	public final void addSeries(DataSeries s) {
		// Null is ignored; a series added twice is stored twice.
		if (s == null) {
			return;
		}
		if (series == null) {
			series = new ArrayList<DataSeries>();
		}
		series.add(s);
	}

	/**
	 * This method scans all data series in this chart and updates minimum and maximum values. It then recomputes the
	 * tick spacing, the plot rect and the marker layout.
	 */
	public void updateRange() {
		maxValue = 0;
		minValue = 0;
		maxX = 0;
		minX = 0;

		// Scan over all series, and for each point, see if it is a new max or
		// min. If so, update.
		if (series == null) {
			// Without a series list the ranges stay 0 and no layout is recomputed.
			return;
		}
		boolean initialized = false;
		int numSeries = series.size();
		for (int i = 0; i < numSeries; i++) {
			DataSeries s = series.get(i);
			if (s == null) {
				continue;
			}

			// Extremes start from the first non-null series, not from 0, so all-positive data
			// leaves minValue above 0. If every entry is null, all four stay 0.
			if (!initialized) {
				minX = s.getMinX();
				maxX = s.getMaxX();
				minValue = s.getMinY();
				maxValue = s.getMaxY();
				initialized = true;
			} else {
				// Update overall max and min.
				if (minX > s.getMinX())
					minX = s.getMinX();
				if (maxX < s.getMaxX())
					maxX = s.getMaxX();
				if (minValue > s.getMinY())
					minValue = s.getMinY();
				if (maxValue < s.getMaxY())
					maxValue = s.getMaxY();
			}
		}

		// Figure out other parameters.
		computeTickSpacing();
		computePlotRect();
		snapMinDown();
		computeBarWidth();
		layoutSeries();
	}

	/**
	 * This method sets tickSpacing to an appropriate value. It is called from updateRange() and doesn't normally need
	 * to be called externally.
	 */
	protected final void computeTickSpacing() {
		// Unless fixed, find a tick spacing that will result in a reasonable
		// number of ticks.
		if (!fixedTickSpacing) {
			// After the loops n lies in 1..10, so the spacing ends as 0.2, 0.4 or 1 times a power
			// of ten. A range of 37 gives m = 10 (n = 3.7), which is kept. A range of 2.5 keeps m
			// = 1; 2.5 <= 3 gives 0.2, and 12.5 > 10 doubles it to 0.4.
			double v = maxValue - minValue; // Entire range.
			double m = 1; // Multiplier or divisor.
			double n = v;

			// With a zero range n stays 0, so m shrinks until it underflows to 0. Then n becomes
			// NaN, both loops end, and the zero check below sets the spacing to 1.
			while (n < 1) {
				m *= 0.1;
				n = v / m;
			}

			while (n > 10) {
				m *= 10;
				n = v / m;
			}

			if (v / m <= 3) {
				m = m / 5;
			}
			if (v / m > 10) {
				m = m * 2;
			}

			tickSpacing = m;
			if (tickSpacing == 0) {
				tickSpacing = 1;
			}
		}
	}

	/**
	 * Draw the chart onto the specified canvas.
	 * 
	 * @param canvas
	 *            the canvas to draw onto.
	 */
	public void draw(Canvas canvas) {
		CanvasPainter p = new CanvasPainter(canvas);
		// Order sets stacking: background, frame and grid go under the series, and labels go on
		// top. drawYGrid also resets axisMin and axisMax before the series are drawn.
		drawBackground(p);
		drawFrame(p);
		drawYGrid(p);
		drawXTicks(p);
		drawSeries(p);
		drawYLabels(p);
		drawXLabels(p);
	}

	/**
	 * Draw the background area of the chart.
	 * 
	 * @param p
	 *            a CanvasPainter to use for drawing.
	 */
	public void drawBackground(CanvasPainter p) {
		p.fillRect(plotRect, backgroundColor);
	}

	/**
	 * Draws tick marks for the X axis.
	 * 
	 * @param p
	 *            a CanvasPainter to use for drawing.
	 */
	public void drawXTicks(CanvasPainter p) {
		// A zero step would never advance index, so the loop below could not end.
		if (stepSize == 0)
			return; // No ticks.
		if (centered) {
			drawXGrid(p);
			return;
		}
		p.setColor(0xaaffffff & gridColor);
		double index = minX;
		float tickHeight = getTickFontSize();
		p.resetText();
		p.setTextSize(tickHeight);
		p.setTextColor(textColor);
		// Tick length is half the width of "0" in the tick font.
		tickHeight = p.measureText("0") / 2.0f;
		float tickX = (float) (plotRect.left + offsetX);
		double visibleMin = getVisibleMin();
		while (index <= maxX) {
			if (index >= visibleMin) {
				p.drawLine(tickX, plotRect.bottom, tickX, plotRect.bottom + tickHeight);
			}
			index += stepSize;
			tickX += columnWidth;
		}
	}

	public void drawXGrid(CanvasPainter p) {
		if (stepSize == 0)
			return; // No ticks.
		p.setColor(0xaaffffff & gridColor);
		double index = minX;
		float tickHeight = getTickFontSize();
		p.resetText();
		p.setTextSize(tickHeight);
		p.setTextColor(textColor);
		tickHeight = p.measureText("0") / 2.0f;
		float tickX = (float) (plotRect.left + offsetX);
		double visibleMin = getVisibleMin();
		while (index <= maxX) {
			if (index >= visibleMin) {
				p.drawLine(tickX, plotRect.bottom, tickX, (float) (plotRect.bottom + tickHeight));
			}
			index += stepSize;
			tickX += columnWidth;
		}
	}

	public void drawRotatedXLabels(CanvasPainter p) {
		if (stepSize == 0)
			return; // No ticks.
		p.setColor(0xaaffffff & gridColor);
		double index = minX;
		final float labelFontSize = getTickFontSize();
		p.resetText();
		p.setTextSize(labelFontSize);
		p.setTextColor(textColor);
		float tickX = (float) (plotRect.left + offsetX);
		float labelY = p.textPaint.getFontSpacing() - p.getDescent();
		int tickCount = (int) ((maxX - minX) / stepSize);
		boolean showAbbreviated = (tickCount > 5);
		double visibleMin = getVisibleMin();

		while (index <= maxX) {
			if (index >= visibleMin) {
				String s = findLabel(index);
				if (s != null) {
					if (showAbbreviated) {
						p.drawRotatedText(s, tickX, (plotRect.bottom + labelY));
					} else {
						p.drawText(s, tickX, (plotRect.bottom + labelY));
					}
				}
			}
			index += stepSize;
			tickX += columnWidth;
		}
	}

	public void drawXLabels(CanvasPainter p) {
		if (stepSize == 0)
			return; // No ticks.
		if (centered) {
			drawRotatedXLabels(p);
			return;
		}
		p.setColor(0xaaffffff & gridColor);
		double index = minX;
		final float labelFontSize = getTickFontSize();
		p.resetText();
		p.setTextSize(labelFontSize);
		p.setTextColor(textColor);
		float tickX = (float) (plotRect.left + offsetX);
		float labelY = p.textPaint.getFontSpacing() - p.getDescent();
		int tickCount = (int) ((maxX - minX) / stepSize);
		// More than five steps switch to rotated text; minX 0, maxX 12 and step 1 give 12.
		boolean showAbbreviated = (tickCount > 5);
		double visibleMin = getVisibleMin();
		while (index <= maxX) {
			// Columns left of the visible range get no label, but tickX still advances so later
			// columns stay aligned.
			if (index >= visibleMin) {
				String label = findLabel(index);
				if (label != null) {
					if (showAbbreviated) {
						p.drawRotatedText(label, tickX, (plotRect.bottom + labelY));
					} else {
						// Center the label in its column; clip it if it is wider than the column.
						float labelX = (columnWidth - p.measureText(label)) / 2.0f + tickX;
						// Example: a column 40 wide puts a 30-pixel label at tickX + 5. A 50-pixel
						// label lands at tickX - 5 and is clipped to the column.
						if (labelX < tickX) {
							p.drawTextClipped(label, labelX, plotRect.bottom + labelY, columnWidth);
						} else {
							p.drawText(label, labelX, plotRect.bottom + labelY);
						}
					}
				}
			}
			index += stepSize;
			tickX += columnWidth;
		}
	}

	/**
	 * Draw a frame around the data area of the chart.
	 * 
	 * @param p
	 *            a CanvasPainter to use for drawing.
	 */
	public void drawFrame(CanvasPainter p) {
		// Draw axes.
		p.setColor(gridColor);
		p.drawLine(plotRect.left, plotRect.top, plotRect.left, plotRect.bottom);
		p.drawLine(plotRect.left, plotRect.bottom, plotRect.right, plotRect.bottom);
		p.setColor(gridColor);
		p.drawLine(plotRect.left, plotRect.top, plotRect.right, plotRect.top);
		p.drawLine(plotRect.right, plotRect.top, plotRect.right, plotRect.bottom);
	}

	protected void drawMarker(SeriesMarker marker, CanvasPainter canvas) {
		if (marker != null) {
			marker.draw(canvas);
		}
	}

	/**
	 * Draw all data series onto the specified canvas.
	 * 
	 * @param p
	 */
	protected void drawSeries(CanvasPainter p) {
		// The painter must not be null. reversed changes only which series is painted on top.
		if (p == null) {
			throw new AssertionError();
		}
		if (series == null) {
			return;
		}

		int numSeries = series.size();
		if (reversed) {
			// Plot data in reverse order. Helpful when two series might
			// overlap.
			for (int i = numSeries - 1; i >= 0; i--) {
				DataSeries s = series.get(i);
				if (s == null)
					continue;
				drawMarker(s.getMarker(), p);
			}
		} else {
			// Plot data in regular order.
			for (int i = 0; i < numSeries; i++) {
				DataSeries s = series.get(i);
				if (s == null)
					continue;
				drawMarker(s.getMarker(), p);
			}
		}
	}

	/**
	 * Draws a legend box onto the canvas, within the given bounds.
	 * 
	 * @param canvas
	 *            the canvas to draw onto.
	 */
	public void drawLegend(Canvas canvas, Rect bounds, int pad) {
		int numSeries = 0;
		int columns = 0;
		int row = 0, col = 0;
		CanvasPainter p = null;
		Rect markerRect = null;
		float boxLeft = 0, boxRight = 0;
		float naturalTextWidth = 0;
		float boxWidth = 0;
		float leftEdge = 0;
		float labelHeight = 0;

		// If there are no series, don't draw a legend.
		boolean drawLegend = true;
		if (series == null) {
			drawLegend = false;
		} else {
			numSeries = series.size();
			if (numSeries <= 0) {
				drawLegend = false;
			}
		}

		// Otherwise, set up the legend.
		if (drawLegend) {
			p = new CanvasPainter(canvas);
			final float labelFontSize = getLabelFontSize();
			p.resetText();
			p.setTextSize(labelFontSize);
			p.setTextColor(textColor);
			leftEdge = -p.getAscent();
			naturalTextWidth = measureLabelWidth(p, bounds);
			boxWidth = naturalTextWidth + 3.0f * leftEdge;
			// boxWidth is the widest label plus three marker sizes, since leftEdge is the side of
			// the marker square.
			int maxColumns = (int) (bounds.width() / boxWidth);

			// Define height of legend box.
			labelHeight = p.textPaint.getFontSpacing();
			if (maxColumns != 0) {
				// One row of the height is held back. With height 120 and labelHeight 20 each
				// column holds 5 rows, so 12 series with maxColumns 3 use 3 columns (5, 10, 15).
				int rowsPerColumn = (int) (bounds.height() / labelHeight) - 1;
				int rowsUsed = rowsPerColumn;

				// Expand legend horizontally, if needed.
				columns = 1;
				while ((columns < maxColumns) && (rowsUsed < numSeries)) {
					rowsUsed += rowsPerColumn;
					columns++;
				}

				// Determine left edge of the legend box.
				float boxMargin = bounds.width() - columns * boxWidth;
				// Right-aligns the legend, but never closer to the left edge than half a marker.
				boxLeft = bounds.left + boxMargin;
				if (boxLeft < (bounds.left + leftEdge / 2)) {
					boxLeft = bounds.left + leftEdge / 2;
				}
			} else {
				boxLeft = bounds.left + leftEdge / 2;
				columns = 1;
			}
			markerRect = new Rect();
			row = 1;
			boxRight = bounds.right;
		}

		// Draw markers and labels.
		for (int i = 0; i < numSeries; i++) {
			DataSeries s = series.get(i);
			if (s == null) {
				continue;
			}

			String label = s.label;
			if (label == null) {
				label = "Series " + Integer.toString(i + 1);
			}

			// Measure label, then draw marker and label.
			markerRect.left = (int) (boxLeft + col * boxWidth);
			markerRect.top = (int) (bounds.top + labelHeight / 2 + (row - 1) * labelHeight);
			markerRect.bottom = (int) (markerRect.top + leftEdge);
			markerRect.right = (int) (markerRect.left + leftEdge);
			p.fillRect(markerRect, s.getColor());
			float textX = markerRect.right + leftEdge / 2;
			p.drawTextClipped(label, textX, markerRect.bottom, boxRight - textX);
			if (++col >= columns) {
				col = 0;
				row++;
			}
		}

		// Finally, draw a box around the legend. See if legend fits within the
		// bounds.
		if (col < columns && col > 0) {
			row++; // Don't skip the last row if there is a partial row.
		}
		Rect rect = new Rect();
		rect.left = (int) (boxLeft - leftEdge / 2) - 1;
		rect.top = bounds.top - 1;
		rect.right = (int) (rect.left + boxWidth * columns) + 1;
		rect.bottom = (int) (bounds.top + labelHeight * row) + 1;
		// No box is drawn if it would reach the bottom or right edge. When there are no series p
		// is null, so drawBox draws nothing.
		if ((rect.bottom >= bounds.bottom) || (rect.right >= bounds.right)) {
			return;
		}

		// Cover the legend with a translucent box in the text color.
		drawBox(p, rect);
	}

	/**
	 * Draws a box, which is filled with a translucent rectangle.
	 * 
	 * @param rect
	 *            - background rectangle.
	 */
	protected final void drawBox(CanvasPainter p, Rect rect) {
		if (p == null) {
			return;
		}
		// The mask keeps the text color's RGB and limits alpha to 0xbb, so opaque black becomes
		// 0xbb000000.
		p.drawRect(rect, 0xbbffffff & textColor);
	}

	/**
	 * Draws grid line on the chart.
	 * 
	 * @param p
	 *            a CanvasPainter to use for drawing.
	 */
	public void drawYGrid(CanvasPainter p) {
		if (stepSize == 0)
			return; // No step size means no grid.
		// The mask keeps the grid color's RGB and caps alpha at 0xaa, so opaque colors draw at
		// about two-thirds opacity.
		p.setColor(0xaaffffff & gridColor);

		// Figure out min and max values of the grid. Start with value of data.
		double nMin = (int) (minValue / tickSpacing);
		double nMax = (int) (maxValue / tickSpacing);

		// Make room above data.
		if (padTop && (nMax > 0)) {
			nMax++;
		}
		if ((nMin < 0) || ((nMin == 0) && (minValue < 0))) {
			nMin--;
		}

		// Get min and max values for grid.
		double gridMax = nMax * tickSpacing;
		double gridMin = nMin * tickSpacing;
		// valueToPixel and getZeroY read these, so after draw() they follow this grid rather than
		// the one set in computeLabelWidth.
		axisMin = gridMin;
		axisMax = gridMax;

		// Compute number of grid lines, along with steps between them.
		double index = gridMin + tickSpacing;
		float tickCount = (float) ((gridMax - gridMin) / tickSpacing);

		// If we have no room for grid lines, skip it.
		if (tickCount == 0) {
			return;
		}

		// Space between grid lines.
		float tickSpace = plotRect.height() / tickCount;
		float tickY = plotRect.bottom - tickSpace;

		// Draw grid lines.
		final float tickHeight = getTickFontSize();
		p.resetText();
		p.setTextSize(tickHeight);
		p.setTextColor(textColor);
		// Lines extend left of the plot by half the width of "0" to form tick marks.
		float tickWidth = p.measureText("0") / 2.0f;

		while (index < gridMax) {
			p.drawLine(plotRect.left - tickWidth, tickY, plotRect.right, tickY);
			tickY -= tickSpace;
			index += tickSpacing;
		}

		// Always draw last tick mark.
		p.drawLine(plotRect.left - tickWidth, tickY, plotRect.right, tickY);
	}

	public void drawYLabels(CanvasPainter p) {
		if (stepSize == 0)
			return;

		p.setColor(0xaaffffff & gridColor);

		// Figure out min and max values of the grid. Start with value of data.
		double nMin = (int) (minValue / tickSpacing);
		double nMax = (int) (maxValue / tickSpacing);

		// Make room above data.
		if (padTop && (nMax > 0)) {
			nMax++;
		}
		if ((nMin < 0) || ((nMin == 0) && (minValue < 0))) {
			nMin--;
		}

		// Get min and max values for grid.
		double gridMax = nMax * tickSpacing;
		double gridMin = nMin * tickSpacing;
		axisMin = gridMin;
		axisMax = gridMax;

		// Compute number of grid lines, along with steps between them.
		double index = gridMin + tickSpacing;
		float tickCount = (float) ((gridMax - gridMin) / tickSpacing);

		// If we have no room for grid lines, skip it.
		if (tickCount == 0) {
			return;
		}

		// Space between grid lines.
		float tickSpace = plotRect.height() / tickCount;
		float labelY = (plotRect.bottom - tickSpace);
		final float labelFontSize = getTickFontSize();
		final float labelX = bounds.left + 2;
		p.resetText();
		p.setTextSize(labelFontSize);
		p.setTextColor(textColor);
		final float labelHeight = p.getAscent();
		final float labelOffset = -(labelHeight / 2);
		final float edgePad = p.measureText("0") * 3 / 2;

		// The bottom label sits on plotRect.bottom without the half-ascent offset the others get.
		// The top label gets twice that offset.
		String s = formatValue(gridMin);
		// When labels fit they end 1.5 widths of "0" left of the plot. Otherwise they start 2
		// pixels inside bounds.
		if (labelsLeft) {
			float textWidth = p.measureText(s) + edgePad;
			p.drawText(s, plotRect.left - textWidth, plotRect.bottom);
		} else {
			p.drawText(s, labelX, plotRect.bottom);
		}

		while (index < gridMax) {
			s = formatValue(index);
			if (labelsLeft) {
				float textWidth = p.measureText(s) + edgePad;
				p.drawText(s, plotRect.left - textWidth, labelY + labelOffset);
			} else {
				p.drawText(s, labelX, labelY + labelOffset);
			}
			labelY -= tickSpace;
			index += tickSpacing;
		}

		s = formatValue(gridMax);
		if (labelsLeft) {
			float textWidth = p.measureText(s) + edgePad;
			p.drawText(s, plotRect.left - textWidth, labelY + labelOffset * 2);
		} else {
			p.drawText(s, labelX, labelY + labelOffset * 2);
		}
	}

	/**
	 * Chooses a series color based on an index. The index cycles through colors 0 - 5 in repetition.
	 * 
	 * @param index
	 *            of the series.
	 * @return a color for the series. As the index increases, each color channel is shifted slightly to give
	 *         variants of the colors.
	 */
	public final int pickSeriesColor(int index) {
		// Every negative index maps to the first color.
		if (index < 0) {
			return seriesColors[0];
		}
		// With six colors, index 7 picks color 1 with factor 1 and adds 1 to each channel. A
		// channel at 255 wraps to 0, and alpha is always forced opaque.
		int i = index % seriesColors.length;
		int factor = index / seriesColors.length;
		int color = seriesColors[i];
		if (factor != 0) {
			int red = ((color & 0xff0000) >> 16) + factor;
			int green = ((color & 0xff00) >> 8) + factor;
			int blue = ((color & 0xff) + factor);
			color = 0xff000000 | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
		}
		return color;
	}

	/**
	 * @return a value giving the appropriate placement for the x-axis. If zero is within the chart area, the axis will
	 *         be placed at the y-position for zero. Otherwise it will be placed at the minimum value of the chart.
	 */
	public float getZeroY() {
		float zeroY;
		if (axisMin < 0) {
			// Example: an axis from -20 to 60 with getPlotHeight() 400 puts zero 100 pixels above
			// the bottom.
			double pixels = (-axisMin * getPlotHeight()) / (axisMax - axisMin);
			zeroY = (float) (plotRect.bottom - pixels);
		} else {
			zeroY = plotRect.bottom;
		}
		return zeroY;
	}

	/**
	 * @return the bounds that are being used to draw the chart.
	 */
	public final Rect getBounds() {
		return bounds;
	}

	/**
	 * Finds a label for an X-axis value. This method goes through all series in the chart, and finds the first one with
	 * a suitable label.
	 * 
	 * @param index
	 *            value along the X-axis.
	 * @return a label string for the index, or null if we couldn't find one.
	 */
	protected final String findLabel(double index) {
		if (series == null) {
			return null;
		}
		String s = null;

		// Search through data series for a label for the specified index.
		for (int i = 0; i < series.size(); i++) {
			DataSeries d = series.get(i);
			if (d == null)
				continue;
			s = d.getLabel(index);
			if (s != null) {
				// Found one!
				return s;
			}
		}
		// Couldn't find a label.
		return s;
	}

	/**
	 * @return the smallest X value that is visible in the plot area.
	 */
	public double getVisibleMin() {
		// offsetX / columnWidth * stepSize turns the pixel offset into X units. Example: minX 0,
		// offsetX -80, columnWidth 40 and step 1 give 0 + 2 - 1 = 1. With offsetX 0 the result
		// clamps to minX.
		double visibleMin = (minX - offsetX / columnWidth * stepSize - stepSize);
		if (visibleMin < minX) {
			visibleMin = minX;
		}
		return visibleMin;
	}

	/**
	 * @return the largest X value that is visible in the plot area.
	 */
	public double getVisibleMax() {
		// The same example with gapWidth 10 gives 0 + 2 + 10 + 1 = 13, clamped to maxX.
		double visibleMax = (minX - offsetX / columnWidth * stepSize + gapWidth * stepSize + stepSize);
		if (visibleMax > maxX) {
			visibleMax = maxX;
		}
		return visibleMax;
	}

	/**
	 * @return the vertical size, in pixels, of the data area used to scale values.
	 */
	protected float getPlotHeight() {
		// Subtracting 1 maps axisMax to plotRect.top + 1.
		return plotRect.height() - 1;
	}

	/**
	 * @return the size, in pixels, of the font used to draw the axis. The caller should not cache the value, since this
	 *         could change if the bounds are resized.
	 */
	protected final float getTickFontSize() {
		// Integer division: a plot 410 high gives 20, or 27 when compact.
		return !compact ? (float) (plotRect.height() / 20) : (float) (plotRect.height() / 15);
	}

	/**
	 * @return the horizontal size of the data area.
	 */
	protected float getPlotWidth() {
		return plotRect.width();
	}

	/**
	 * @return the size, in pixels, of the font used to draw legend labels. The caller should not cache the value, since
	 *         this could change if the bounds are resized.
	 */
	protected final float getLabelFontSize() {
		return !compact ? (float) (plotRect.height() / 20) : (float) (plotRect.height() / 15);
	}

	/**
	 * This method finds the width of a legend box. This is calculated to provide enough room for all series in the
	 * chart.
	 * 
	 * @param p
	 *            a CanvasPainter to use for making measurements.
	 * @param bounds
	 *            a Rect - the legend must be within these bounds.
	 * @return the width of the legend box.
	 */
	public float measureLabelWidth(CanvasPainter p, Rect bounds) {
		int numSeries = 0;
		float naturalTextWidth = 0;

		// Returns 1 without a series list, and 0 when every entry is null.
		if (series == null) {
			return 1;
		}

		numSeries = series.size();
		for (int i = 0; i < numSeries; i++) {
			DataSeries s = series.get(i);
			if (s == null) {
				continue;
			}
			String label = s.label;
			if (label == null) {
				label = "Series " + Integer.toString(i + 1);
			}

			float newTextWidth = p.measureText(label);
			if (naturalTextWidth < newTextWidth) {
				naturalTextWidth = newTextWidth;
			}

			// Stop once the widest label already fills the bounds.
			if (naturalTextWidth >= bounds.width()) {
				break;
			}
		}
		return naturalTextWidth;
	}

	/**
	 * @return the amount of space needed for left labels.
	 */
	protected float computeLabelWidth() {
		labelsLeft = true;

		// Figure out min and max values of the grid. Start with value of data.
		int nMin = (int) (minValue / tickSpacing);
		int nMax = (int) (maxValue / tickSpacing);

		// Make room above data.
		if (padTop && (nMax > 0)) {
			nMax++;
		}
		if ((nMin < 0) || ((nMin == 0) && (minValue < 0))) {
			nMin--;
		}

		// Get min and max values for grid.
		double gridMax = nMax * tickSpacing;
		double gridMin = nMin * tickSpacing;
		axisMin = gridMin;
		axisMax = gridMax;

		// Compute number of grid lines, along with steps between them.
		double index = gridMin + tickSpacing;

		final float labelFontSize = getTickFontSize();
		CanvasPainter p = new CanvasPainter(new Canvas());
		p.resetText();
		p.setTextSize(labelFontSize);
		final float edgePad = p.measureText("0") * 3 / 2;

		float textWidth = 0;
		String s = formatValue(gridMin);
		if (s != null) {
			textWidth = p.measureText(s) + edgePad;
		}
		while (index <= gridMax) {
			s = formatValue(index);
			if (s != null) {
				float newWidth = p.measureText(s) + edgePad;
				if (textWidth < newWidth) {
					textWidth = newWidth;
				}
			}
			index += tickSpacing;
		}

		// Limit labels to 1/4 of the bounds width.
		float maxWidth = bounds.width() / 4;
		if (textWidth > maxWidth) {
			labelsLeft = false;
			textWidth = maxWidth;
		}
		return textWidth;
	}

	/**
	 * Finds minimum value of a stacked chart.
	 * 
	 * @return the minimum value of a stacked chart.
	 */
	protected final double minStackedValue() {
		if (series == null) {
			return 0;
		}
		int numSeries = series.size();
		double smallestValue = 0;
		boolean initialized = false;

		// Scan over all data, looking for the minimum stacked value.
		double index = minX;
		// The scan stops before maxX, so values at maxX never count.
		while (index < maxX) {
			// Get total height of all samples at the current index.
			double sumHeight = 0;
			boolean found = false;
			for (int i = 0; i < numSeries; i++) {
				DataSeries d = series.get(i);
				if (d == null)
					continue;
				if (d.hasValue(index)) {
					found = true;
					sumHeight += d.getValue(index);
				}
			}
			// Indexes where no series has a value are skipped. If none is found the result is 0.
			if (found) {
				// See if sum is a new value of the min.
				if (!initialized || (smallestValue > sumHeight)) {
					smallestValue = sumHeight;
					initialized = true;
				}
			}
			// Advance to next index.
			index += stepSize;
		}
		return smallestValue;
	}

	protected final double minStackedPercent() {
		if (series == null) {
			return 0;
		}
		int numSeries = series.size();
		double smallestValue = 0;
		boolean initialized = false;

		// Scan over all data, looking for the minimum stacked percentage.
		for (double index = minX; index < maxX; index += stepSize) {
			// Get total height of all samples at the current index. We get two
			// sums since we need to differentiate positive values from negative
			// ones.
			double positiveSum = 0;
			double negativeSum = 0;
			for (int i = 0; i < numSeries; i++) {
				DataSeries d = series.get(i);
				if (d == null)
					continue;
				if (d.hasValue(index)) {
					double num = d.getValue(index);
					if (num >= 0) {
						positiveSum += num;
					} else {
						// A negative value adds its magnitude here, so positiveSum is the total
						// magnitude. 30 and -10 give 40 and -10, a ratio of -25.
						positiveSum -= num;
						negativeSum += num;
					}
				}
			}

			// Convert sums to a ratio.
			if (positiveSum == 0) {
				// An index whose values are all zero or missing is skipped. If every index is
				// skipped the result is 0.
				continue;
			} else {
				double ratio = 100.0 * negativeSum / positiveSum;
				if (!initialized || (smallestValue > ratio)) {
					smallestValue = ratio;
					initialized = true;
				}
			}
		}
		return smallestValue;
	}

	/**
	 * Darkens a color. This creates a slight shadowing effect.
	 * 
	 * @param color
	 *            to darken.
	 * @return a darker color.
	 */
	public static int darken(int color) {
		int r = ((color & 0xff0000) >> 16);
		// Integer scaling truncates, so a channel of 200 becomes 164 here and 184 in darker(). The
		// input alpha is replaced by 0xff.
		r = 82 * r / 100;
		int g = ((color & 0xff00) >> 8);
		g = 82 * g / 100;
		int b = color & 0xff;
		b = 82 * b / 100;
		return 0xff000000 | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
	}

	/**
	 * Darkens a color. This creates a slight shadowing effect.
	 * 
	 * @param color
	 *            to darken.
	 * @return a darker color.
	 */
	public static int darker(int color) {
		int r = ((color & 0xff0000) >> 16);
		r = 92 * r / 100;
		int g = ((color & 0xff00) >> 8);
		g = 92 * g / 100;
		int b = color & 0xff;
		b = 92 * b / 100;
		return 0xff000000 | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
	}

	/**
	 * Formats a value as a label.
	 * 
	 * @param value
	 *            to format.
	 * @return a formatted string.
	 */
	public String formatValue(double value) {
		String s = null;
		// Round to six decimal places for small tick spacings.
		if (tickSpacing < 1.0) {
			final double m = 1e6;
			double num = Math.round(value * m);
			s = Double.toString(num / m);
		} else {
			// The int cast truncates toward zero, so 47.9 prints "47" and -2.5 prints "-2".
			s = Integer.toString((int) value);
		}
		return s;
	}

	/**
	 * Converts an X value to a pixel position.
	 * 
	 * @param xValue
	 *            input value.
	 * @return a horizontal pixel position.
	 */
	public float xToPixel(double xValue) {
		// Example: left 50, offsetX 0, minX 0, step 1 and columnWidth 40 put x = 3 at 170.
		return (float) ((plotRect.left + (float) offsetX) + ((xValue - minX) / stepSize) * columnWidth);
	}

	/**
	 * Converts a value on the Y axis to a pixel position.
	 * 
	 * @param value
	 *            to convert. It must be between axisMin and axisMax, or this will generate an invalid result.
	 * @return a pixel value that corresponds to value, relative to top of the chart.
	 */
	public float valueToPixel(double value) {
		double toside = value - axisMin;
		// Needs axisMax != axisMin. Example: axis 0 to 47 with a 470-pixel plot (469 usable) puts
		// 10 about 99.8 pixels above the bottom.
		double pixels = toside * getPlotHeight() / (axisMax - axisMin);
		return (float) (plotRect.bottom - pixels);
	}

	/**
	 * Selects the series color palette. A theme of 1 picks the alternate palette.
	 * 
	 * @param theme
	 */
	public final void setTheme(int theme) {
		if (theme == 1) {
			seriesColors = new int[] { -11566659, -4173747, -6571175, -9348977, -12478289, -2390979 };
		} else {
			seriesColors = new int[] { -12555876, -6405826, -8414648, -9875067, -12808797, -3376328 };
		}
	}

	/**
	 * Sizes the plot rect based on the amount of space needed for internal features.
	 */
	public final void computePlotRect() {
		// Set plot rect to bounds. This would be the best fit, if it were not
		// for internal features, such as axes and legend.
		plotRect.set(bounds);

		// Create canvas to get font size. It isn't important that we are
		// instantiating a Canvas object just to do this.
		CanvasPainter p = new CanvasPainter(new Canvas());

		// Adjust bottom of plot rect for the axis labels.
		final float labelFontSize = bounds.height() / 20;
		p.resetText();
		p.setTextSize(labelFontSize);
		// bounds.height() / 20 is integer division, so a height of 410 gives a 20-pixel font. The
		// bottom strip cut off for X labels is 1.5 line spacings of that font.
		final float edgePad = p.textPaint.getFontSpacing() * 3 / 2;
		float maxTickSize = p.measureText("00000");
		// computeLabelWidth sizes its font from plotRect's height, so plotRect must already equal
		// bounds here. It also sets labelsLeft, axisMin and axisMax.
		float textWidth = computeLabelWidth();
		if (textWidth > maxTickSize) {
			// Make room for all axes labels.
			maxTickSize = textWidth;
		}
		plotRect.left += maxTickSize;
		plotRect.bottom -= edgePad;

		// Adjust right edge, to prevent data from overflowing the boundary.
		plotRect.right -= maxTickSize / 5;
	}

	/**
	 * This method determines the width of markers, along with the placement of markers along the x-axis. (It is not
	 * normally necessary to call this method separately, since it is already called by updateRange). This method is
	 * intended for chart classes.
	 */
	protected void layoutSeries() {
		if (series == null) {
			return;
		}

		// Count the series, and grab the markers.
		int markerCount = 0;
		int numSeries = series.size();
		for (int i = 0; i < numSeries; i++) {
			DataSeries s = series.get(i);
			if (s == null) {
				continue;
			}
			SeriesMarker m = s.getMarker();
			if (m != null && m.isSideBySide()) {
				markerCount++;
			}
		}

		// Start with five sixths of the width of one column.
		final float columnFraction = 5.0f / 6.0f;
		// Example: columnWidth 48 gives the markers 40 pixels with 4 pixels on each side. Three
		// side-by-side markers get 40 / 3 - 1, about 12.3 each, at offsets 4, 17.3 and 30.7.
		float totalWidth = columnWidth * columnFraction;
		float markerMargin = (columnWidth - totalWidth) / 2;

		// Divide total marker width by the number of markers and leave one pixel between markers.
		float markerWidth = (markerCount > 1 ? totalWidth / markerCount : totalWidth) - 1;
		if (markerWidth < 0) {
			markerWidth = 0;
		}

		float markerPos = markerMargin;
		for (int i = 0; i < numSeries; i++) {
			DataSeries s = series.get(i);
			if (s != null) {
				SeriesMarker m = s.getMarker();
				if (m != null) {
					if (!m.isSideBySide()) {
						m.setWidth(markerWidth);
						m.setOffset(markerMargin);
					} else {
						m.setWidth(markerWidth);
						m.setOffset(markerPos);
						markerPos += markerWidth + 1;
					}
				}
			}
			// The position advances only for side-by-side markers, so each one takes the next
			// free slot regardless of null series or overlapping markers.
		}
	}

	protected final void computeBarWidth() {
		// Figure out what the horizontal size should be, based on data field.
		// If a marker is defined for any series, prefer the widest marker.
		gapWidth = 10;
		if (series == null) {
			return;
		}

		double totalMarkerWidth = 0;
		int numSeries = series.size();
		for (int i = 0; i < numSeries; i++) {
			DataSeries s = series.get(i);
			if (s == null) {
				continue;
			}
			SeriesMarker m = s.getMarker();
			if (m != null && totalMarkerWidth < m.getWidth()) {
				// Keep width of the largest marker.
				totalMarkerWidth = m.getWidth();
			}
		}

		if (stepSize == 0) {
			return;
		}
		double newGapWidth = (maxX - minX) / stepSize;

		// For some types of charts, subtract one to get the right number of
		// spaces between markers.
		if (centered) {
			newGapWidth--;
		}

		// A single-point range or no marker width leaves columnWidth unchanged.
		if (newGapWidth == 0 || totalMarkerWidth == 0) {
			return;
		}

		// Example: a plot 480 wide with 12 columns and a widest marker of 30 gives columnWidth 40.
		// A marker of 50 gives columnWidth 50 and gapWidth 9.6.
		if (getPlotWidth() / newGapWidth <= totalMarkerWidth) {
			// Field is too small for all columns at the marker width, so
			// fewer columns are shown.
			gapWidth = getPlotWidth() / totalMarkerWidth;
			columnWidth = (float) totalMarkerWidth;
		} else {
			// Spread the columns evenly over the plot width.
			gapWidth = newGapWidth;
			columnWidth = (float) (getPlotWidth() / newGapWidth);
		}
	}

	/**
	 * Scoots the minimum value down slightly, so that the position of the min has room for a marker.
	 */
	protected final void snapMinDown() {
		// Lower the minimum by up to four tick spacings while it stays
		// non-negative, so min data is not so close to the axis.
		for (int retries = 0; retries <= 3; retries++) {
			// Each pass lowers the minimum only while it stays >= 0. For example, 35 with spacing
			// 10 becomes 5. A negative minimum never changes.
			if (minValue - tickSpacing >= 0.0) {
				minValue -= tickSpacing;
			}
		}
	}

	/**
	 * Marks the chart as fitted. The argument is ignored.
	 */
	public final void setDirty(boolean dirty) {
		fitted = true;
	}

	/**
	 * Resizes chart to match the screen bounds, then updates the range and layout.
	 * 
	 * @param rect
	 *            a Rect that bounds the chart area.
	 */
	public void setBounds(Rect rect) {

		// Set up the bounds rectangle.
		bounds.set(rect);
		plotRect.set(rect);

		// Create canvas to get font size. It isn't important that we are
		// instantiating a Canvas object just to do this.
		CanvasPainter p = new CanvasPainter(new Canvas());

		// Adjust bottom of plot rect for the axis labels.
		final float labelFontSize = bounds.height() / 20;
		p.resetText();
		p.setTextSize(labelFontSize);
		final float edgePad = p.textPaint.getFontSpacing() * 3 / 2;
		final float maxTickSize = p.measureText("00000");
		plotRect.left += maxTickSize;
		plotRect.bottom -= edgePad;

		// Adjust right edge, to prevent data from overflowing the boundary.
		plotRect.right -= maxTickSize / 5;

		// The margins set above last only while series is null. Otherwise updateRange recomputes
		// them in computePlotRect.
		updateRange();
	}

	/**
	 * Sets a background color for the chart.
	 * 
	 * @param color
	 *            the color to use.
	 */
	public final void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * Sets the color used to draw the grid on the chart.
	 * 
	 * @param color
	 *            for the grid.
	 */
	public final void setGridColor(int color) {
		gridColor = color;
	}

	/**
	 * Sets the centered flag, which changes the number of columns on the X axis and how X labels are placed.
	 * 
	 * @param centered
	 *            true to center the chart.
	 */
	public final void setCentered(boolean centered) {
		this.centered = centered;
	}

	/**
	 * Clears the reversed flag; the argument is ignored, so data series are always drawn in regular order.
	 * 
	 * @param reversed
	 *            ignored.
	 */
	public final void setReversed(boolean reversed) {
		this.reversed = false;
	}

	/**
	 * Sets the text color for labels and legends.
	 * 
	 * @param textColor
	 */
	public final void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * Gets some extra space needed for (top) padding.
	 */
	public float getExtraPadding() {
		// Subclasses can override this method if they want some extra internal
		// space inside the chart.
		return 0;
	}
}
