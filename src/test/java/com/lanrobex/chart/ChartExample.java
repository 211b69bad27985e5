/*
 * Renders sample charts and preset glyph shapes into PNG files under target/chart-example, using
 * Robolectric's native graphics. drawCharts takes one two-series, four-category sales table and
 * draws it through three chart APIs: a ChartModel drawn by CartesianPlot, a CartesianModel drawn
 * by CartesianChart, and a ChartRenderer that is given DataSeries one at a time. drawShapes sizes
 * three PresetShape objects, places them side by side and turns each of their Path2 outlines into
 * an android Path with the private draw helper. Every picture goes through write, which creates
 * the bitmap, passes its canvas to a Drawing callback, saves the PNG and asserts that the file is
 * not empty.
 */
package com.lanrobex.chart;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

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
 * The library's example: a column chart, a line chart, a simple chart and three preset glyph shapes,
 * drawn with Robolectric's native graphics into target/chart-example/*.png.
 * Run: mvn -B -q test -Dtest=ChartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ChartExample {

    @Test
    public void drawCharts() throws IOException {
        ChartTheme theme = new ChartTheme();
        String[] months = {"一月", "二月", "三月", "四月"};
        // Two rows, one per series, each with one value per month label; the same array feeds all
        // three chart APIs below.
        double[][] sales = {{12, 30, 22, 41}, {18, 25, 35, 28}};

        ChartModel columns = new ChartModel(ChartKind.Column, new Geometry(new String[] {"北区", "南区"}, months, sales));
        columns.setLegend(new Legend(AxisSide.Bottom));
        // The ChartContext size matches the 480 x 320 bitmap that write creates, so the plot
        // covers the whole image.
        CartesianPlot plot = new CartesianPlot(columns, theme, new ChartContext(480, 320), new ChartOptions());
        write("columns", 480, 320, canvas -> plot.drawChart(canvas));

        CartesianModel lines = new CartesianModel(new Geometry(new String[] {"北区", "南区"}, months, sales));
        lines.setLegend(new Legend(AxisSide.Right));
        CartesianChart chart = new CartesianChart(lines, new ChartSettings(480, 320), theme, null);
        write("lines", 480, 320, canvas -> chart.draw(canvas));

        ChartRenderer simple = new ChartRenderer();
        DataSeries north = new DataSeries("北区", simple.pickSeriesColor(0), sales[0], months);
        // The marker is built from both the renderer and the series, so the series has to exist
        // before its marker is made.
        north.setMarker(new SeriesMarker(simple, north, true, 1));
        DataSeries south = new DataSeries("南区", simple.pickSeriesColor(1), sales[1], months);
        south.setMarker(new SeriesMarker(simple, south, true, 1));
        simple.addSeries(north);
        simple.addSeries(south);
        // Bounds are set after both series are added and before draw; here the renderer lays out
        // over the whole 480 x 320 image.
        simple.setBounds(new Rect(0, 0, 480, 320));
        write("simple", 480, 320, canvas -> {
            simple.draw(canvas);
            simple.drawLegend(canvas, new Rect(300, 10, 470, 200), 4);
        });
    }

    @Test
    public void drawShapes() throws IOException {
        PresetShape[] shapes = {new ChordShape(), new TiltedShape(), new WedgeShape()};
        write("shapes", 340, 120, canvas -> {
            for (int i = 0; i < shapes.length; i++) {
                // Each shape is sized to 100 x 100 before getPaths. The translate puts square i at
                // x = 10 + 110 i, so the last square runs from 230 to 330 and fits in the
                // 340-pixel image.
                shapes[i].setSize(100, 100);
                // save and restore keep each translate local to one shape, so the offsets don't
                // add up from one shape to the next.
                canvas.save();
                canvas.translate(10 + 110 * i, 10);
                for (Path2 path : shapes[i].getPaths()) {
                    draw(canvas, path);
                }
                canvas.restore();
            }
        });
    }

    /** A path in shape units: filled in a shade of blue by its fill mode, outlined in grey. */
    private static void draw(Canvas canvas, Path2 shape) {
        Path path = new Path();
        // An ArcTo starts at the current point and a ClosePath returns to the subpath start, so
        // both points are tracked through the loop.
        double x = 0, y = 0, startX = 0, startY = 0;
        for (PathSegment s : shape.segments) {
            if (s instanceof MoveTo) {
                path.moveTo((float) (x = startX = ((MoveTo) s).x), (float) (y = startY = ((MoveTo) s).y));
            } else if (s instanceof LineTo) {
                path.lineTo((float) (x = ((LineTo) s).x), (float) (y = ((LineTo) s).y));
            } else if (s instanceof ArcTo) {
                ArcTo a = (ArcTo) s;
                // Angles are stored in 60000ths of a degree: a stAng of 5400000 is 90 degrees.
                double start = Math.toRadians(a.stAng / 60000), end = Math.toRadians((a.stAng + a.swAng) / 60000);
                // The arc begins at the current point, so the ellipse centre is found by stepping
                // back along the start angle. At a start of 0 the centre lies wR to the left of
                // (x, y).
                double cx = x - a.wR * Math.cos(start), cy = y - a.hR * Math.sin(start);
                RectF oval = new RectF((float) (cx - a.wR), (float) (cy - a.hR), (float) (cx + a.wR), (float) (cy + a.hR));
                // In two halves, since Path.arcTo draws nothing for a full turn.
                path.arcTo(oval, (float) (a.stAng / 60000), (float) (a.swAng / 120000), false);
                // The second half starts where the first one ended, halfway through the sweep;
                // each half covers swAng / 2, which is swAng / 120000 in degrees.
                path.arcTo(oval, (float) ((a.stAng + a.swAng / 2) / 60000), (float) (a.swAng / 120000), false);
                // The end point is recomputed from the centre so that the next LineTo or ArcTo
                // continues from the end of the arc.
                x = cx + a.wR * Math.cos(end);
                y = cy + a.hR * Math.sin(end);
            } else if (s instanceof ClosePath) {
                path.close();
                x = startX;
                y = startY;
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (shape.fillMode != Path2.FillMode.None) {
            // A fill mode whose name begins with Darken gets a 0.6 shade and one beginning with
            // Lighten gets 1.4; any other mode keeps the plain accent.
            float shade = shape.fillMode.name().startsWith("Darken") ? 0.6f : shape.fillMode.name().startsWith("Lighten") ? 1.4f : 1f;
            paint.setColor(new ChartTheme().accent(0, shade));
            canvas.drawPath(path, paint);
        }
        // The outline is drawn after the fill so it stays on top; the same Paint is reused and
        // switched to stroke style.
        if (shape.stroke) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(0xFF404040);
            canvas.drawPath(path, paint);
        }
    }

    private interface Drawing {
        void draw(Canvas canvas);
    }

    private static void write(String name, int w, int h, Drawing drawing) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(bitmap));
        File file = new File("target/chart-example/" + name + ".png");
        // mkdirs creates target/chart-example on the first run; its result is ignored, and the
        // FileOutputStream throws if the folder still doesn't exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The only check is that the file is not empty; the images are not compared pixel by
        // pixel.
        assertTrue(file.length() > 0);
    }
}
