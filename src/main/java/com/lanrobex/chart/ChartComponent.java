package com.lanrobex.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

/**
 * Base of CartesianChart and CartesianPlot: the model, theme, chart size and text state, the layout
 * rectangles, manual layouts, and what both draw alike. The two subclasses name the same members
 * differently (env/host, bounds/plotArea, prepare/initLayout, layoutPlot/computeLayout,
 * draw/drawChart, refresh/updateLayout, applyStyle/applyTextStyle, context/textRenderer,
 * viewBox/drawingContext, applyPaint/applyFill, buildPath/linePath); each pair is one behaviour.
 */
public abstract class ChartComponent {

    protected final ChartPart model;
    protected final ChartTheme env;
    protected final ChartTheme host;
    private final ChartContext context;
    /** Plot rectangle: CartesianChart's bounds, CartesianPlot's plotArea. */
    protected RectF bounds;
    protected RectF plotArea;
    /** Legend rectangle, null until a legend is laid out. */
    protected RectF legendArea;

    protected ChartComponent(ChartHost model, ChartSettings settings, ChartTheme theme, ChartCallback callback) {
        this(model, theme, settings, (ChartOptions) null);
    }

    protected ChartComponent(ChartPart model, ChartTheme theme, ChartContext context, ChartOptions options) {
        this.model = model;
        this.env = theme;
        this.host = theme;
        this.context = context;
        context.use(theme.text);
    }

    /** Run first by the subclasses' draw, before they paint; nothing to do here. */
    public void draw(Canvas canvas) {
    }

    public void drawChart(Canvas canvas) {
        draw(canvas);
    }

    /** Run first by the subclasses' relayout; nothing to do here. */
    public void refresh() {
    }

    public void updateLayout() {
        refresh();
    }

    /** Forgets the last layout and takes the theme's text style. */
    protected void prepare() {
        bounds = null;
        plotArea = null;
        legendArea = null;
        applyStyle(null);
    }

    protected void initLayout() {
        prepare();
    }

    /** Places a legend that has a manual layout. */
    public void layoutLabels() {
        LegendOptions legend = model.legend();
        if (legend != null && legend.layout != null) {
            legendArea = scaled(legend.layout);
        }
    }

    /** Places a plot that has a manual layout. */
    public void layoutPlot() {
        if (model.plot() != null) {
            bounds = scaled(model.plot());
        }
    }

    public void computeLayout() {
        if (model.plotLayout() != null) {
            plotArea = scaled(model.plotLayout());
        }
    }

    private RectF scaled(RectF fractions) {
        float w = chartWidth();
        float h = chartHeight();
        return new RectF(fractions.left * w, fractions.top * h, fractions.right * w, fractions.bottom * h);
    }

    protected void drawBackground(Canvas canvas) {
        fillRect(canvas, new RectF(0, 0, chartWidth(), chartHeight()), env.background);
    }

    protected void drawPlotArea(Canvas canvas) {
        fillRect(canvas, bounds, env.plotBackground);
    }

    protected void drawPlotBackground(Canvas canvas) {
        fillRect(canvas, plotArea, host.plotBackground);
    }

    private static void fillRect(Canvas canvas, RectF rect, int color) {
        if (rect != null) {
            Paint paint = new Paint();
            paint.setColor(color);
            canvas.drawRect(rect, paint);
        }
    }

    /** The model's title, centred at the top in the theme's text style. */
    protected void drawTitle(Canvas canvas) {
        String title = model.title();
        if (title != null) {
            applyStyle(null);
            TextStyle font = context.metrics();
            canvas.drawText(title, (chartWidth() - font.width(title)) / 2f, font.height(), font.paint());
        }
    }

    /** CartesianChart draws its legend here. */
    public void drawSeriesLabels(Canvas canvas) {
    }

    /**
     * The bar chart legend inside legendArea, sized as CartesianPlot lays it out: per entry a gap
     * (3.8% of the width across, 2% down), a swatch of the series fill 2% of the width wide, half the
     * tallest text line, then the name. Rows down are 8% of the height plus that half line.
     */
    protected void drawLegend(Canvas canvas) {
        Legend legend = model.legend();
        if (legend == null || legendArea == null || !(model instanceof ChartModel)) {
            return;
        }
        ChartModel chart = (ChartModel) model;
        String[] names = chart.seriesData().seriesNames();
        List<?> series = chart.seriesData().series;
        LineFormat format = chart.lineFormat();
        StyleProvider styles = format == null ? null : new StyleFactory(format.styleId());
        float tallest = 0;
        for (int i = 0; i < names.length; i++) {
            applyTextStyle(legend.entryTextStyle(i));
            tallest = Math.max(tallest, context.font().height());
        }
        float spacing = tallest * 0.5f;
        float side = chartWidth() * 0.02f;
        float rowHeight = chartHeight() * 0.08f + spacing;
        boolean across = legend.position() == AxisSide.Bottom || legend.position() == AxisSide.Top;
        float x = legendArea.left;
        for (int i = 0; i < names.length; i++) {
            applyTextStyle(legend.entryTextStyle(i));
            TextStyle font = context.font();
            float centre = across ? legendArea.centerY() : legendArea.top + rowHeight * (i + 0.5f);
            x = across ? x + chartWidth() * 0.038f : legendArea.left + side;
            SeriesItem item = (SeriesItem) series.get(i);
            Paint swatch = new Paint();
            if (item.format != null) {
                new FillPainter().apply(swatch, item.format, drawingContext(), side, side, host.resources, context);
            } else if (styles != null) {
                new FillPainter().apply(swatch, styles.seriesFillStyle(item.index, names.length), host.theme(), drawingContext(), side, side, host.resources, context);
            }
            if (item.format != null || styles != null) {
                canvas.drawRect(x, centre - side / 2f, x + side, centre + side / 2f, swatch);
            }
            x += side + spacing;
            canvas.drawText(names[i], x, centre + font.height() / 4f, font.paint());
            x += font.measure(names[i]);
        }
    }

    protected float chartWidth() {
        return context.width;
    }

    protected float chartHeight() {
        return context.height;
    }

    /** Makes style current for measuring and drawing; null takes the theme's. */
    protected void applyStyle(TextStyle style) {
        context.use(style != null ? style : env.text);
    }

    protected void applyTextStyle(TextStyle style) {
        applyStyle(style);
    }

    protected ChartContext context() {
        return context;
    }

    protected ChartContext textRenderer() {
        return context;
    }

    protected ViewBox viewBox() {
        return new ViewBox(bounds);
    }

    protected DrawingContext drawingContext() {
        return new DrawingContext(plotArea);
    }

    /** Makes paint a stroke in line; an unset width or colour comes from the theme's default line. */
    protected void applyPaint(Paint paint, FillPaint line) {
        PaintBuilder.stroke(paint, line, env.defaultLine, context);
    }

    protected void applyFill(Paint paint, Fill line) {
        applyPaint(paint, line);
    }

    /** A straight segment. */
    protected Path buildPath(double x1, double y1, double x2, double y2) {
        Path path = new Path();
        path.moveTo((float) x1, (float) y1);
        path.lineTo((float) x2, (float) y2);
        return path;
    }

    protected Path linePath(double x1, double y1, double x2, double y2) {
        return buildPath(x1, y1, x2, y2);
    }
}
