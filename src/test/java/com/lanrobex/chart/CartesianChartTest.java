package com.lanrobex.chart;

import android.app.Application;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Line charts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CartesianChartTest {

    private final ChartTheme theme = new ChartTheme();

    private static CartesianModel model(String[] categories, double[]... values) {
        CartesianModel model = new CartesianModel(new Geometry(new String[] {"甲", "乙"}, categories, values));
        model.setLegend(new Legend(AxisSide.Right));
        return model;
    }

    @Test
    public void lineChartDrawsEachSeriesThroughItsPointsWithDecimalLabels() {
        CartesianModel model = model(new String[] {"A", "B", "C"}, new double[] {0.1, 0.3, 0.15}, new double[] {0.2, 0.05, 0.25});
        CartesianChart chart = new CartesianChart(model, new ChartSettings(480, 320), theme, null);
        Drawn d = new Drawn(480, 320);
        chart.draw(d.canvas);

        // A right legend: the plot ends 2.3% of the width before it, its bottom at the 85% default.
        RectF b = chart.bounds;
        assertEquals(chart.legendArea.left - 0.023f * 480, b.right, 1e-3);
        assertEquals(0.85f * 320, b.bottom, 1e-3);
        // Scale 0..0.3 by 0.05; labels are cut to three places from their decimal value.
        assertTrue(d.texts.containsAll(Arrays.asList("0", "0.050", "0.150", "0.300", "A", "C", "甲", "乙")));
        assertFalse(d.texts.contains("0.299"));
        // Points sit mid-slot: halfway from A (0.1) to B (0.3) series 0 passes 0.2.
        double slot = b.width() / 3;
        assertEquals(theme.accent(0, 1f), d.pixel(b.left + slot, b.bottom - 2 / 3.0 * b.height()));
        assertEquals(theme.accent(1, 1f), d.pixel(b.left + 2 * slot, b.bottom - 0.15 / 0.3 * b.height()));
        // The legend's line sample of series 1, a row below the first.
        RectF legend = chart.legendArea;
        assertEquals(theme.accent(1, 1f), d.pixel(legend.left + 10, legend.top + 320 * 0.1875f + chart.context().dimension(28448)));

        model.geometry().matrix()[0][1] = 0.5;
        chart.refresh();
        chart.draw(d.canvas);
        assertTrue(d.texts.contains("0.500"));
    }

    @Test
    public void seriesWithoutFillOrChartStyleKeepTheirOwnLine() {
        // No chart style and no series fill: the stroke width came from a null fill before.
        CartesianModel model = model(new String[] {"A", "B"}, new double[] {10, 30}, new double[] {20, 5});
        model.setStyleSource(null);
        ((SeriesItem) model.geometry().series.get(0)).lineFormat = new LineFormat(Color.MAGENTA, 28575);
        ((SeriesItem) model.geometry().series.get(1)).lineFormat = new LineFormat(Color.GREEN, 28575);
        CartesianChart chart = new CartesianChart(model, new ChartSettings(400, 300), theme, null);
        Drawn d = new Drawn(400, 300);
        chart.draw(d.canvas);
        RectF b = chart.bounds;
        assertEquals(Color.MAGENTA, d.pixel(b.centerX(), b.bottom - 20 / 30.0 * b.height()));
    }

    @Test
    public void seriesWithoutValuesDrawOnlyTheValueAxis() {
        // A series with no values used to leave its point rows unallocated.
        CartesianModel model = new CartesianModel(new Geometry(new String[] {"s"}, new String[0], new double[][] {{}}));
        Drawn d = new Drawn(300, 200);
        new CartesianChart(model, new ChartSettings(300, 200), theme, null).draw(d.canvas);
        assertEquals(Arrays.asList("0", "0.200", "0.400", "0.600", "0.800", "1"), d.texts);

        // Categories without any series: the value axis and the category labels still draw.
        Drawn axes = new Drawn(300, 200);
        new CartesianChart(new CartesianModel(new Geometry(new String[0], new String[] {"A", "B"}, null)),
                new ChartSettings(300, 200), theme, null).draw(axes.canvas);
        assertTrue(axes.texts.containsAll(Arrays.asList("0", "1", "A", "B")));

        // An empty series beside a full one: the full one still draws through its points.
        CartesianModel mixed = model(new String[] {"A", "B"}, new double[] {10, 30}, new double[0]);
        CartesianChart chart = new CartesianChart(mixed, new ChartSettings(400, 300), theme, null);
        Drawn drawn = new Drawn(400, 300);
        chart.draw(drawn.canvas);
        RectF b = chart.bounds;
        assertEquals(theme.accent(0, 1f), drawn.pixel(b.centerX(), b.bottom - 20 / 30.0 * b.height()));
    }
}
