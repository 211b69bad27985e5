/*
 * Checks the simple ChartRenderer: axis rounding to whole grid steps, where columns land in the
 * bitmap, the legend text and marker colour, negative values hanging below the zero line, and an
 * empty renderer that draws no text. The chart helper builds a renderer over the three categories
 * A, B and C, with one marked series per array. middle gives the pixel centre of a category slot
 * from xToPixel. Colours are read back through Drawn and compared with pickSeriesColor.
 */
package com.lanrobex.chart;

import android.app.Application;
import android.graphics.Rect;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The simple chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ChartRendererTest {

    /**
     * Series names are null, so the legend falls back to numbered names. Each colour comes from
     * pickSeriesColor by index, the same call the assertions use.
     */
    private static ChartRenderer chart(double[]... series) {
        ChartRenderer chart = new ChartRenderer();
        for (int i = 0; i < series.length; i++) {
            DataSeries s = new DataSeries(null, chart.pickSeriesColor(i), series[i], new String[] {"A", "B", "C"});
            s.setMarker(new SeriesMarker(chart, s, true, 1));
            chart.addSeries(s);
        }
        chart.setBounds(new Rect(0, 0, 400, 300));
        return chart;
    }

    private static double middle(ChartRenderer chart, int x) {
        // Slot x spans xToPixel(x) to xToPixel(x + 1), and the midpoint is its centre; for
        // example, x = 1 gives the middle of category B.
        return (chart.xToPixel(x) + chart.xToPixel(x + 1)) / 2;
    }

    @Test
    public void simpleChartDrawsColumnsOnARoundGridWithLegend() {
        ChartRenderer chart = chart(new double[] {3, 47, 20});
        Drawn d = new Drawn(400, 300);
        chart.draw(d.canvas);

        // Data 3..47: spacing 10, so the grid runs 0..50 in whole tens (it began at 3 before).
        assertEquals(0, chart.axisMin, 0);
        assertEquals(50, chart.axisMax, 0);
        assertTrue(d.texts.containsAll(Arrays.asList("0", "10", "20", "30", "40", "50", "A", "B", "C")));
        assertFalse(d.texts.contains("3"));
        int color = chart.pickSeriesColor(0);
        // Category B holds 47, so the point halfway between its top and the zero line lies inside
        // the column and has the series colour.
        assertEquals(color, d.pixel(middle(chart, 1), (chart.valueToPixel(47) + chart.getZeroY()) / 2));
        // Category A holds only 3, so at the height of 25 its slot centre shows 0xFFE7E7E7 and not
        // the series colour.
        assertEquals(0xFFE7E7E7, d.pixel(middle(chart, 0), chart.valueToPixel(25)));

        // The legend on its own: an unnamed series is "Series 1", its marker in its colour.
        Drawn legend = new Drawn(150, 100);
        chart.drawLegend(legend.canvas, new Rect(0, 0, 150, 100), 2);
        assertEquals(Arrays.asList("Series 1"), legend.texts);
        int[] pixels = new int[150 * 100];
        legend.bitmap.getPixels(pixels, 0, 150, 0, 0, 150, 100);
        // Finding any pixel in the series colour is enough to show that the marker was drawn.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == color));
    }

    @Test
    public void negativeColumnsHangBelowZeroAndEmptyChartsDrawNothing() {
        ChartRenderer chart = chart(new double[] {-12, 30, 8}, new double[] {5, 5, 5});
        Drawn d = new Drawn(400, 300);
        chart.draw(d.canvas);
        // -12..30: spacing 10, grid -20..40, zero a third up.
        assertEquals(-20, chart.axisMin, 0);
        assertEquals(40, chart.axisMax, 0);
        double zero = chart.getZeroY();
        assertEquals(zero, chart.valueToPixel(0), 1e-3);
        double column = chart.xToPixel(1) - chart.xToPixel(0);
        // Two side-by-side markers share five sixths of a column.
        assertEquals(chart.pickSeriesColor(0), d.pixel(chart.xToPixel(0) + column / 4, (zero + chart.valueToPixel(-12)) / 2));
        // At 0.7 of the column the pixel is inside the second series' marker, and 3 pixels above
        // zero is inside its bar of 5.
        assertEquals(chart.pickSeriesColor(1), d.pixel(chart.xToPixel(0) + column * 0.7, zero - 3));

        ChartRenderer empty = new ChartRenderer();
        empty.setBounds(new Rect(0, 0, 200, 100));
        Drawn e = new Drawn(200, 100);
        empty.draw(e.canvas);
        empty.drawLegend(e.canvas, new Rect(0, 0, 200, 100), 2);
        // A renderer with no series draws no text at all: no axis labels and no legend entries.
        assertEquals(Arrays.asList(), e.texts);
    }
}
