package com.lanrobex.chart;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * The library's example: a column chart, a line chart and a simple chart, drawn with Robolectric's
 * native graphics into target/chart-example/*.png. Run: mvn -B -q test -Dtest=ChartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ChartExample {

    @Test
    public void drawCharts() throws IOException {
        ChartTheme theme = new ChartTheme();
        String[] months = {"一月", "二月", "三月", "四月"};
        double[][] sales = {{12, 30, 22, 41}, {18, 25, 35, 28}};

        ChartModel columns = new ChartModel(ChartKind.Column, new Geometry(new String[] {"北区", "南区"}, months, sales));
        columns.setLegend(new Legend(AxisSide.Bottom));
        CartesianPlot plot = new CartesianPlot(columns, theme, new ChartContext(480, 320), new ChartOptions());
        write("columns", 480, 320, canvas -> plot.drawChart(canvas));

        CartesianModel lines = new CartesianModel(new Geometry(new String[] {"北区", "南区"}, months, sales));
        lines.setLegend(new Legend(AxisSide.Right));
        CartesianChart chart = new CartesianChart(lines, new ChartSettings(480, 320), theme, null);
        write("lines", 480, 320, canvas -> chart.draw(canvas));

        ChartRenderer simple = new ChartRenderer();
        DataSeries north = new DataSeries("北区", simple.pickSeriesColor(0), sales[0], months);
        north.setMarker(new SeriesMarker(simple, north, true, 1));
        DataSeries south = new DataSeries("南区", simple.pickSeriesColor(1), sales[1], months);
        south.setMarker(new SeriesMarker(simple, south, true, 1));
        simple.addSeries(north);
        simple.addSeries(south);
        simple.setBounds(new Rect(0, 0, 480, 320));
        write("simple", 480, 320, canvas -> {
            simple.draw(canvas);
            simple.drawLegend(canvas, new Rect(300, 10, 470, 200), 4);
        });
    }

    private interface Drawing {
        void draw(Canvas canvas);
    }

    private static void write(String name, int w, int h, Drawing drawing) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(bitmap));
        File file = new File("target/chart-example/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
    }
}
