/*
 * Robolectric tests with native graphics that build chart models, lay them out with CartesianPlot,
 * draw onto a Drawn canvas and check plot-area edges, the drawn texts and single pixel colours at
 * points worked out from the layout; the last test checks AxisScale ticks directly. Each test
 * builds its own model, and the shared theme only supplies the expected colours.
 */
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
import static org.junit.Assert.assertTrue;

/** Bar and column charts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CartesianPlotTest {

    private final ChartTheme theme = new ChartTheme();

    @Test
    public void columnChartDrawsBarsLegendAndAxesWhereTheLayoutPutsThem() {
        double[][] values = {{12, 30, 22, 41}, {18, 25, 35, 28}};
        ChartModel model = new ChartModel(ChartKind.Column,
                new Geometry(new String[] {"北区", "南区"}, new String[] {"一月", "二月", "三月", "四月"}, values));
        model.setLegend(new Legend(AxisSide.Bottom));
        ((SeriesItem) model.seriesData().series.get(0)).setLine(new Fill(Color.BLACK, 19050));
        CartesianPlot plot = new CartesianPlot(model, theme, new ChartContext(480, 320), new ChartOptions());
        Drawn d = new Drawn(480, 320);
        plot.drawChart(d.canvas);

        // A bottom legend leaves the plot 5% to 75% of the height, to the right edge.
        RectF area = plot.plotArea;
        // 5% of 320 is 16 and 75% of 320 is 240.
        assertEquals(16, area.top, 1e-3);
        assertEquals(240, area.bottom, 1e-3);
        assertEquals(480, area.right, 1e-3);
        assertTrue(d.texts.containsAll(Arrays.asList("0", "10", "50", "一月", "四月", "北区", "南区")));

        // Scale 0..50. Gap 150 and two series: a bar is width / (4 * 2 + 4 * 1.5) thick.
        double thick = area.width() / 14;
        // Each of the four categories gets 3.5 bar thicknesses: half a gap (0.75), two bars and
        // another half gap.
        double slot = area.width() / 4;
        // Left edge of series 1's bar in 三月 (category 2): past two slots, the half gap and series
        // 0's bar.
        double left = area.left + 0.75 * thick + thick + 2 * slot;
        // Value 35 on the 0..50 scale gives the top of that bar.
        double top = area.bottom - 35 / 50.0 * area.height();
        assertEquals(theme.accent(1, 1f), d.pixel(left + thick / 2, (top + area.bottom) / 2));
        // Four pixels above the bar's top there is only background.
        assertEquals(theme.plotBackground, d.pixel(left + thick / 2, top - 4));
        // The outline of series 0 closes on the bar's left edge as well.
        double left0 = area.left + 0.75 * thick;
        assertEquals(Color.BLACK, d.pixel(Math.floor(left0), area.bottom - 6 / 50.0 * area.height()));
        // Legend swatches take the series fill.
        float side = 480 * 0.02f;
        // The swatch centre is 3.8% of the width into the legend plus half of a swatch 2% of the
        // width wide.
        assertEquals(theme.accent(0, 1f), d.pixel(plot.legendArea.left + 480 * 0.038f + side / 2, plot.legendArea.centerY()));

        // Raising 三月 of series 1 to 48 moves its top well above the old one, so after the relayout
        // the pixel that was background is filled.
        values[1][2] = 48;
        plot.updateLayout();
        plot.drawChart(d.canvas);
        assertEquals(theme.accent(1, 1f), d.pixel(left + thick / 2, top - 4));
    }

    @Test
    public void barsRunAcrossFromTheZeroCrossingBothWays() {
        ChartModel model = new ChartModel(ChartKind.Bar,
                new Geometry(new String[] {"s"}, new String[] {"A", "B"}, new double[][] {{-20, 40}}));
        // Null options are accepted and give the default layout.
        CartesianPlot plot = new CartesianPlot(model, theme, new ChartContext(480, 320), null);
        Drawn d = new Drawn(480, 320);
        plot.drawChart(d.canvas);

        // Without a legend the edges come from the default anchors: right 95%, bottom 85%.
        RectF a = plot.plotArea;
        assertEquals(0.95f * 480, a.right, 1e-3);
        assertEquals(0.85f * 320, a.bottom, 1e-3);
        assertTrue(d.texts.containsAll(Arrays.asList("-20", "0", "40")));
        // Scale -20..40: zero is a third across; category 0 at the bottom, bars h / 5 thick.
        double thick = a.height() / 5;
        // Centre of category A's bar: half a gap (0.75 thick) up from the bottom plus half a bar;
        // each category slot is h / 2, so B's bar centre is one slot higher.
        double y0 = a.bottom - 0.75 * thick - thick / 2;
        double y1 = y0 - a.height() / 2;
        int fill = theme.accent(0, 1f);
        // A quarter across is value -5, inside A's bar from 0 down to -20 but left of B's bar,
        // which starts at zero.
        assertEquals(fill, d.pixel(a.left + a.width() / 4, y0));
        assertEquals(theme.plotBackground, d.pixel(a.left + a.width() / 4, y1));
        // Seven twelfths across is value 15, inside B's bar only.
        assertEquals(fill, d.pixel(a.left + a.width() * 7 / 12, y1));
        assertEquals(theme.plotBackground, d.pixel(a.left + a.width() * 7 / 12, y0));
    }

    @Test
    public void chartsWithoutDataStillLayOutAndDraw() {
        // No values at all, and a series with an empty row: both threw before.
        Geometry[] empty = {new Geometry(new String[0], new String[0], null),
                new Geometry(new String[] {"s"}, new String[0], new double[][] {{}})};
        // Both empty geometries must still draw a default 0..1 value axis labelled in steps of
        // 0.2.
        for (Geometry g : empty) {
            ChartModel model = new ChartModel(ChartKind.Column, g);
            model.setLegend(new Legend(AxisSide.Right));
            Drawn d = new Drawn(300, 200);
            new CartesianPlot(model, theme, new ChartContext(300, 200), null).drawChart(d.canvas);
            assertTrue(d.texts.containsAll(Arrays.asList("0", "0.200", "1")));
        }
    }

    @Test
    public void scalesHaveRoundAscendingTicks() {
        SeriesOptions axis = new SeriesOptions();
        AxisScale.NumericData small = (AxisScale.NumericData) axis.scale(geometry(0.1, 0.3));
        // 0.1..0.3 gets steps of 0.05 from zero, with minor ticks every 0.01, so 31 of them and
        // the 16th at 0.15.
        assertEquals(Arrays.asList(0.0, 0.05, 0.1, 0.15, 0.2, 0.25, 0.3), small.majorTicks);
        assertEquals(31, small.minorTicks.size());
        assertEquals(0.15, small.minorTicks.get(15), 0);
        AxisScale.NumericData mixed = (AxisScale.NumericData) axis.scale(geometry(-3, 4));
        assertEquals(-3, mixed.min(), 0);
        assertEquals(4, mixed.max(), 0);
        // -3..4 keeps its own ends with a tick at each whole number, eight in all.
        assertEquals(8, mixed.majorTicks.size());
        assertEquals(Arrays.asList(0.0, 1.0, 2.0, 3.0, 4.0, 5.0), ((AxisScale.NumericData) axis.scale(geometry(5))).majorTicks);
        axis.setLogBase(10.0);
        AxisScale.NumericData log = (AxisScale.NumericData) axis.scale(geometry(3, 350));
        // Base 10 over 3..350 widens to whole decades 1..1000; minor ticks are 1..9 times each of
        // three decades plus 1000, 28 in all, and index 20 falls at 3 * 100.
        assertEquals(Arrays.asList(1.0, 10.0, 100.0, 1000.0), log.majorTicks);
        assertEquals(28, log.minorTicks.size());
        assertEquals(300, log.minorTicks.get(20), 0);
        // A negative value and one below 1 still give a log scale of just 1 and 10.
        assertEquals(Arrays.asList(1.0, 10.0), ((AxisScale.NumericData) axis.scale(geometry(-4, 0.5))).majorTicks);
    }

    private static Geometry geometry(double... values) {
        // One series holding the given values, with a null category label for each value.
        return new Geometry(new String[] {"s"}, new String[values.length], new double[][] {values});
    }
}
