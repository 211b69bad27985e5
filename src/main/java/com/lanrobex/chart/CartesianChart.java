/*
 * Lays out and draws a line chart with a category axis across and a value axis up, for a primary
 * axis group and an optional secondary one. The constructor and refresh run in the same order:
 * prepare, then layoutLabels to size the legend rectangle, then layoutPlot to size the plot
 * bounds. They then run buildPoints followed by buildGridPoints for each axis group, which turn
 * model values into pixel coordinates held in one ChartData per group. draw then reads bounds,
 * legendArea and the ChartData arrays to paint everything. The series lines are painted last.
 */
package com.lanrobex.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Line chart drawn on a category axis and a value axis, with an optional
 * secondary group of axes.
 */
public final class CartesianChart extends ChartComponent {

    /**
     * Builds the layout once at construction, so a drawable chart exists before the first draw
     * call; refresh repeats the same steps later.
     */
    public CartesianChart(ChartHost host, ChartSettings settings, ChartTheme theme, ChartCallback callback) {
        // The base constructor supplies model, env and the context used by every layout and build
        // step below.
        super(host, settings, theme, callback);

        prepare();
        // Must run before layoutPlot, because the legend-position cases of layoutPlot read
        // legendArea, which this call fills in.
        layoutLabels();
        layoutPlot();

        // The model must be a CartesianModel here; any other model type fails this cast with a
        // ClassCastException.
        CartesianModel chartModel = (CartesianModel) this.model;
        if (chartModel.primaryAxis() != null) {
            // A fresh ChartData is created only for a group whose axis exists; refresh reuses this
            // object instead of creating a new one.
            primaryData = new ChartData();
            // buildPoints has to come first, since buildGridPoints writes into the seriesX and
            // seriesY rows that buildPoints allocates for this group.
            buildPoints(chartModel.primaryAxis(), primaryData);
            buildGridPoints(chartModel.primaryAxis(), primaryData);
        }
        if (chartModel.secondaryAxis() != null) {
            // The secondary group gets its own ChartData, so its coordinates never overwrite those
            // of the primary group.
            secondaryData = new ChartData();
            buildPoints(chartModel.secondaryAxis(), secondaryData);
            buildGridPoints(chartModel.secondaryAxis(), secondaryData);
        }

    }

    /**
     * Coordinates for the primary group, or null when the model has no primary axis; draw and
     * refresh touch it only behind the same null check on the axis.
     */
    private ChartData primaryData;
    /**
     * Same as primaryData, for the secondary axis group.
     */
    private ChartData secondaryData;

    @Override
    public final void draw(Canvas canvas) {
        // The base draw runs first; everything below paints over whatever it produced.
        super.draw(canvas);
        CartesianModel chartModel = (CartesianModel) this.model;

        // Painting order is back to front: background, plot area, legend and title come before any
        // grid, so grids and axes overlay them.
        drawBackground(canvas);

        drawPlotArea(canvas);

        drawSeriesLabels(canvas);

        drawTitle(canvas);

        // For each group, minor grid lines are drawn before major ones, and grids before ticks,
        // axis lines and labels, so later strokes cover earlier ones where they cross.
        if (chartModel.primaryAxis() != null) {
            drawMinorGrid(chartModel.primaryAxis(), canvas, primaryData);
            drawHorizontalGrid(chartModel.primaryAxis(), canvas, primaryData);

            drawVerticalMinorGrid(chartModel.primaryAxis(), canvas, primaryData);
            drawVerticalGrid(chartModel.primaryAxis(), canvas, primaryData);

            // Draws the value axis line together with its ticks, even though the method name
            // speaks of ticks only.
            drawTickMarks(chartModel.primaryAxis(), canvas, primaryData);

            // Draws the category axis line and its ticks.
            drawAxisLines(chartModel.primaryAxis(), canvas, primaryData);

            drawValueLabels(chartModel.primaryAxis(), canvas, primaryData);

            drawCategoryLabels(chartModel.primaryAxis(), canvas, primaryData);

        }

        // The secondary group is drawn after the primary one with the same steps, so its grid and
        // labels overlay the primary group's where they meet.
        if (chartModel.secondaryAxis() != null) {
            drawMinorGrid(chartModel.secondaryAxis(), canvas, secondaryData);
            drawHorizontalGrid(chartModel.secondaryAxis(), canvas, secondaryData);

            drawVerticalMinorGrid(chartModel.secondaryAxis(), canvas, secondaryData);
            drawVerticalGrid(chartModel.secondaryAxis(), canvas, secondaryData);

            drawTickMarks(chartModel.secondaryAxis(), canvas, secondaryData);

            drawAxisLines(chartModel.secondaryAxis(), canvas, secondaryData);

            drawValueLabels(chartModel.secondaryAxis(), canvas, secondaryData);

            drawCategoryLabels(chartModel.secondaryAxis(), canvas, secondaryData);
        }

        // Series lines are drawn on top of grids and axes
        if (chartModel.primaryAxis() != null) {
            drawSeries(chartModel.primaryAxis(), canvas, primaryData);
        }
        // The secondary series are drawn after the primary series, so they sit on top of them.
        if (chartModel.secondaryAxis() != null) {
            drawSeries(chartModel.secondaryAxis(), canvas, secondaryData);
        }
    }

    @Override
    public final void refresh() {
        // Reruns the constructor's steps, in the same order, against the current model.
        super.refresh();
        prepare();
        layoutLabels();
        layoutPlot();

        CartesianModel chartModel = (CartesianModel) this.model;

        if (chartModel.primaryAxis() != null) {
            // Reuses the ChartData created by the constructor: the arrays are replaced, but a tick
            // style set earlier stays unless the axis now supplies a new one.
            buildPoints(chartModel.primaryAxis(), primaryData);
            buildGridPoints(chartModel.primaryAxis(), primaryData);
        }
        if (chartModel.secondaryAxis() != null) {
            buildPoints(chartModel.secondaryAxis(), secondaryData);
            buildGridPoints(chartModel.secondaryAxis(), secondaryData);
        }
    }

    /**
     * Sets bounds, the plot rectangle that every build and draw method measures against. It
     * depends on legendArea from layoutLabels when a legend is present.
     */
    @Override
    public final void layoutPlot() {
        // A plot area with its own layout takes precedence
        if (this.model.plot() != null) {
            // The base class computes bounds from the model's own plot layout, and none of the
            // rules below apply.
            super.layoutPlot();
            return;
        }

        // All fractions below are taken of the chart's own width and height, not of the canvas.
        float w = chartWidth();
        float h = chartHeight();

        // Registry entries 3004 and 3005 give the anchors for the right and bottom edges, and 3008
        // and 3009 the multipliers applied to width and height. The casts fail if those entries
        // hold other types.
        AnchorOption xAnchor = (AnchorOption) Registry.instance.get(3004);
        AnchorOption yAnchor = (AnchorOption) Registry.instance.get(3005);
        Multiplier relX = (Multiplier) Registry.instance.get(3008);
        Multiplier relY = (Multiplier) Registry.instance.get(3009);

        CartesianModel chartModel = (CartesianModel) this.model;

        float plotLeft = 0;
        float plotTop = 0;
        float plotRight = 0;
        float plotBottom = 0;

        LegendOptions option = this.model.legend();

        // With no legend, the plot starts right of the widest value label and below a gap of 6% of
        // the height.
        if (option == null) {
            float labelWidth = measureLabelWidth(chartModel.primaryAxis());
            float labelGap = getLabelGap();
            float right;
            float bottom = 0;

            // Edge makes right an absolute fraction of the width, while Factor measures it from
            // the label width. With w = 400, relX = 0.8 and labelWidth = 40, Edge gives 320 and
            // Factor gives 360. Any other anchor leaves right at 0.
            switch ((BarAnchor) xAnchor.value()) {
                case Edge:
                    right = (float) (relX.value() * w);
                    break;
                case Factor:
                    right = (float) (labelWidth + relX.value() * w);
                    break;
                default:
                    right = 0;
                    break;
            }
            // The bottom edge works the same way with relY and h, measured from labelGap for
            // Factor. With h = 300, relY = 0.7 and labelGap = 18, Edge gives 210 and Factor gives
            // 228. Any other anchor keeps the initial 0.
            switch ((BarAnchor) yAnchor.value()) {
                case Edge:
                    bottom = (float) (relY.value() * h);
                    break;
                case Factor:
                    bottom = (float) (labelGap + relY.value() * h);
                    break;
                default:
                    break;
            }

            // The RectF constructor takes left, top, right, bottom, so right and bottom are
            // absolute coordinates, not a width and height.
            bounds = new RectF(labelWidth, labelGap, right, bottom);
            return;
        }

        // Each case places the plot beside the legend rectangle that layoutLabels built for the
        // same position.
        switch (this.model.legend().position()) {
            // The plot spans from the value-label column to the full width and ends above a legend
            // taken to start at 77% of the height.
            case Bottom: {
                plotLeft = measureLabelWidth(chartModel.primaryAxis());
                plotTop = h * 0.05F;
                float legendTop = chartHeight() * 0.77F;
                float textHeight = 0;
                // applyStyle switches the measuring font to the category-axis style, so that
                // textHeight is the height of one category label line.
                TextStyle textStyle = ((CartesianModel) this.model).categoryAxis().textStyle;
                if (textStyle != null) {
                    applyStyle(textStyle);
                    textHeight = context().metrics().height();
                }
                // This leaves room for a line of category labels plus a 4.5% margin. With a height
                // of 500 and a text height of 20, this is 385 − 20 − 22.5 = 342.5.
                plotBottom = legendTop - textHeight - chartHeight() * 0.045F;
                plotRight = w;
                break;
            }
            // The plot sits below the legend with a 5% gap and ends 2.3% of the width left of the
            // legend. Its height is a fixed 52.2% of the chart height.
            case TopRight:
                plotLeft = measureLabelWidth(chartModel.primaryAxis());
                plotRight = legendArea.left - w * 0.023F;
                plotTop = legendArea.bottom + 0.05F * h;
                plotBottom = h * 0.522F + plotTop;
                break;
            // The plot starts after the legend's right edge, a 1.5% gap and the value-label
            // column. Its right and bottom edges follow the same anchor rules as the no-legend
            // case, except that Factor measures from plotLeft and plotTop.
            case Left:
                plotLeft = legendArea.right + chartWidth() * 0.015F + measureLabelWidth(chartModel.primaryAxis());
                switch ((BarAnchor) xAnchor.value()) {
                    case Edge:
                        plotRight = (float) (relX.value() * w);
                        break;
                    case Factor:
                        plotRight = (float) (plotLeft + relX.value() * w);
                        break;
                    default:
                        plotRight = 0;
                        break;
                }
                plotTop = getLabelGap();
                switch ((BarAnchor) yAnchor.value()) {
                    case Edge:
                        plotBottom = (float) (relY.value() * h);
                        break;
                    case Factor:
                        plotBottom = (float) (plotTop + relY.value() * h);
                        break;
                    default:
                        plotBottom = 0;
                        break;
                }
                break;
            // The plot ends 2.3% of the width left of the legend. Its bottom uses the anchor rule
            // on relY, measured from the label gap for Factor.
            case Right:
                plotLeft = measureLabelWidth(chartModel.primaryAxis());
                plotRight = legendArea.left - chartWidth() * 0.023F;
                plotTop = getLabelGap();
                switch ((BarAnchor) yAnchor.value()) {
                    case Edge:
                        plotBottom = (float) (relY.value() * h);
                        break;
                    case Factor:
                        plotBottom = (float) (plotTop + relY.value() * h);
                        break;
                    default:
                        plotBottom = 0;
                        break;
                }
                break;
            // The plot starts 5% of the height below the legend, is 70% of the height tall and
            // spans to the full width.
            case Top:
                plotLeft = measureLabelWidth(chartModel.primaryAxis());
                plotTop = legendArea.bottom + 0.05F * h;
                plotBottom = h * 0.7F + plotTop;
                plotRight = w;
                break;
            // For an unknown position all four edges stay 0, giving an empty rectangle.
            default:
                break;
        }
        bounds = new RectF(plotLeft, plotTop, plotRight, plotBottom);
    }

    /**
     * Sets legendArea from the series labels and their stroke widths. Without a legend nothing is
     * assigned, so legendArea keeps its previous value.
     */
    @Override
    public final void layoutLabels() {
        if (model.legend() != null) {
            // A legend with its own layout takes precedence
            if (model.legend().layout != null) {
                // The base class lays out a legend that has its own layout, and the sizing below
                // is skipped.
                super.layoutLabels();
                return;
            }

            // Labels and series are read with the same index i, so the series list must hold at
            // least as many entries as there are labels, or get(i) throws.
            String[] labelList = model.geometry().labels();
            Geometry valuesSource = model.geometry();
            int blockSize = valuesSource.blockSize();
            List<SeriesBase> seriesList = valuesSource.series;

            StyleScheme styleScheme = null;
            StyleSource styleSource = model.styleSource();
            if (styleSource != null) {
                // The scheme is created only when the model has a style source; without one,
                // series with no fill add nothing to lineWidth.
                styleScheme = new StyleFactory(styleSource.value());
            }

            float totalWidth = 0;
            float maxHeight = 0;
            float lineWidth = 0;
            float maxWidth = 0;

            for (int i = 0; i < labelList.length; i++) {
                SeriesItem seriesItem = (SeriesItem) seriesList.get(i);
                int index = seriesItem.id;
                // Each legend item may carry its own text style, so widths and heights are
                // measured after applying that item's style.
                applyStyle(model.legend().item(i));
                totalWidth += context().metrics().width(labelList[i]);
                if (maxHeight < context().metrics().height()) {
                    maxHeight = context().metrics().height();
                }
                if (maxWidth < context().metrics().width(labelList[i])) {
                    maxWidth = context().metrics().width(labelList[i]);
                }

                FillPaint fill = seriesItem.fill();
                if (fill == null && styleScheme != null) {
                    styleScheme.style(index, blockSize).resolve(this.env.defaultFill());
                    // Series without their own fill but with a style scheme count the stroke width
                    // given by context().dimension(28448), the same width that drawSeries and
                    // drawSeriesLabels assign to them.
                    lineWidth += context().dimension(28448);
                } else if (fill != null) {
                    // lineWidth adds up the stroke width of every series, which is what widens
                    // the vertical legends below.
                    lineWidth += context().dimension(fill.value());
                }
            }

            // Each case builds legendArea with the same spacing constants that drawSeriesLabels
            // uses to place samples and text, so a change here needs the same change there.
            switch (model.legend().position()) {
                case Bottom: {
                    // The legend ends 3.5% of the height above the bottom and is the tallest label
                    // plus 3% of the height above and below it.
                    float bottom = chartHeight() - chartHeight() * 0.035F;
                    float top = bottom - (maxHeight + chartHeight() * 0.03F * 2.0F);
                    // Width for n labels is (n + 1) gaps of 3%, n line samples of 4.6%, 6 px per
                    // label and all the text. With chartWidth 400, 3 labels and 120 px of text,
                    // this is 48 + 55.2 + 18 + 120 = 241.2, centred at left = 79.4.
                    float width = chartWidth() * 0.03F * (labelList.length + 1) + chartWidth() * 0.046F * labelList.length + labelList.length * 6 + totalWidth;
                    float left = (chartWidth() - width) / 2.0F;
                    legendArea = new RectF(left, top, width + left, bottom);
                    return;
                }
                // A vertical list in the top-right corner: each row is 12.5% of the height, plus
                // the summed stroke widths. Its width is the widest label plus a 4% sample area
                // and 12 px, ending 2% short of the right edge.
                case TopRight: {
                    float top = chartHeight() * 0.036F;
                    float bottom = chartHeight() * 0.125F * labelList.length + lineWidth + top;
                    float right = chartWidth() - chartWidth() * 0.02F;
                    float left = right - maxWidth - chartWidth() * 0.04F - 12.0F;
                    legendArea = new RectF(left, top, right, bottom);
                    return;
                }
                // Sits 2% from the left edge and is centred vertically. With a height of 400, 2
                // labels and lineWidth 4, the height is 104 and top is 148.
                case Left: {
                    float left = chartWidth() * 0.02F;
                    float right = chartWidth() * 0.04F + 12.0F + maxWidth + left;
                    float height = chartHeight() * 0.125F * labelList.length + lineWidth;
                    float top = (chartHeight() - height) / 2.0F;
                    legendArea = new RectF(left, top, right, height + top);
                    return;
                }
                // Mirror of the Left case against the right edge, with the same width rule as
                // TopRight and the same vertical centring as Left.
                case Right: {
                    float right = chartWidth() - chartWidth() * 0.02F;
                    float left = right - maxWidth - chartWidth() * 0.04F - 12.0F;
                    float height = chartHeight() * 0.125F * labelList.length + lineWidth;
                    float top = (chartHeight() - height) / 2.0F;
                    legendArea = new RectF(left, top, right, height + top);
                    return;
                }
                // Same width and centring as Bottom, placed 3.5% below the top. Its height is the
                // tallest label plus 20% of it on each side.
                case Top: {
                    float top = chartHeight() * 0.035F;
                    float width = chartWidth() * 0.03F * (labelList.length + 1) + chartWidth() * 0.046F * labelList.length + labelList.length * 6 + totalWidth;
                    float left = (chartWidth() - width) / 2.0F;
                    legendArea = new RectF(left, top, width + left, top + maxHeight + maxHeight * 0.2F * 2.0F);
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Widest value-axis label, plus a small margin.
     */
    private float measureLabelWidth(CartesianModel chartModel) {

        // Formats values the same way drawValueLabels does, so the width measured here matches the
        // labels actually drawn.
        AxisRange.DataValues dataValues = (AxisRange.DataValues) chartModel.valueAxis().range(chartModel.geometry());

        // Measures with the value-axis text style; the current style stays applied after this
        // returns.
        applyStyle(chartModel.valueAxis().textStyle);

        List<Double> values = dataValues.values;

        float textWidth = Float.MIN_VALUE;

        for (int i = 0; i < values.size(); i++) {

            double value = values.get(i).doubleValue();
            int intValue = (int) value;

            float w;

            // Whole values are measured without decimals, so 20.0 becomes "20". Other values are
            // cut to three decimals, so 2.5 becomes "2.500" and 2.34567 becomes "2.345".
            if (value == intValue) {
                w = context().metrics().width(String.valueOf(intValue));
            } else {
                BigDecimal decimalValue = BigDecimal.valueOf(value);
                w = context().metrics().width(decimalValue.setScale(3, RoundingMode.DOWN).toString());
            }
            if (textWidth < w) {
                textWidth = w;
            }
        }

        // drawValueLabels puts each label's right end 10 px left of the axis, so when the axis
        // sits at bounds.left this margin leaves 5 px between the widest label and the chart edge.
        return textWidth + 15.0F;
    }

    private float getLabelGap() {
        // With a chart height of 500 this gives a gap of 30 above the plot.
        return chartHeight() * 0.06F;
    }

    @Override
    public final void drawSeriesLabels(Canvas canvas) {
        // Nothing is drawn until layoutLabels has produced a legend rectangle.
        if (legendArea == null) {
            return;
        }

        StyleSource styleSource = model.styleSource();
        StyleScheme styleScheme = null;
        if (styleSource != null) {
            styleScheme = new StyleFactory(styleSource.value());
        }

        Geometry valuesSource = this.model.geometry();
        int blockSize = valuesSource.blockSize();

        List<SeriesBase> seriesList = valuesSource.series;

        String[] labelList = this.model.geometry().labels();
        // One stroke paint is built per label, styled the same way drawSeries styles that series,
        // so each legend sample matches its chart line.
        Paint[] paints = new Paint[labelList.length];
        float maxHeight = 0;
        float maxWidth = 0;

        for (int i = 0; i < labelList.length; i++) {
            applyStyle(model.legend().item(i));
            if (maxHeight < context().metrics().height()) {
                maxHeight = context().metrics().height();
            }
            if (maxWidth < context().metrics().width(labelList[i])) {
                maxWidth = context().metrics().width(labelList[i]);
            }

            SeriesItem seriesItem = (SeriesItem) seriesList.get(i);
            int index = seriesItem.id;

            LineFormat lineFormat = seriesItem.lineFormat;

            paints[i] = new Paint();
            paints[i].setAntiAlias(true);
            paints[i].setStyle(Paint.Style.STROKE);

            // A series' own line format wins over the style scheme. With neither, the paint keeps
            // Paint defaults apart from anti-aliasing and the stroke style.
            if (lineFormat != null) {
                PaintBuilder builder = new PaintBuilder();
                ViewBox viewPort = this.viewBox();
                builder.apply(paints[i], lineFormat, viewPort, this.bounds.width(), this.bounds.height(), this.env.defaultLine, context());
            } else if (styleScheme != null) {
                PaintBuilder builder = new PaintBuilder();
                ViewBox viewPort = this.viewBox();
                builder.apply(paints[i], styleScheme.pattern(index, blockSize), this.env.defaultFill(), viewPort, this.bounds.width(), this.bounds.height(), this.env.defaultLine, context());
            }

            // Stroke width follows the same rule as in layoutLabels, so the offsets added per row
            // here match the heights summed there.
            FillPaint fill = seriesItem.fill();
            if (fill == null && styleScheme != null) {
                styleScheme.style(index, blockSize).resolve(this.env.defaultFill());
                paints[i].setStrokeWidth(context().dimension(28448));
            } else if (fill != null) {
                paints[i].setStrokeWidth(context().dimension(fill.value()));
            }
        }

        // Horizontal legends place samples and labels in one row along the vertical middle of
        // legendArea.
        switch (model.legend().position()) {
            case Bottom:
            case Top:
                float offsetX = 0;

                for (int i = 0; i < labelList.length; i++) {
                    applyStyle(model.legend().item(i));
                    // Sample i starts after (i + 1) gaps of 3%, i samples of 4.6% and the text
                    // widths of all earlier labels. With width 400 and a first label 40 px wide,
                    // the second sample runs from left + 82.4 to left + 100.8.
                    canvas.drawLine(legendArea.left + chartWidth() * 0.03F * (i + 1) + chartWidth() * 0.046F * i + offsetX, (legendArea.top + legendArea.bottom) / 2.0F, legendArea.left + chartWidth() * 0.03F * (i + 1) + chartWidth() * 0.046F * (i + 1) + offsetX, (legendArea.top + legendArea.bottom) / 2.0F, paints[i]);
                    // The text starts 6 px after the sample ends, and its baseline is shifted from
                    // the row middle by 5/3 of the font's ascent.
                    canvas.drawText(labelList[i], legendArea.left + chartWidth() * 0.03F * (i + 1) + chartWidth() * 0.046F * (i + 1) + offsetX + 6.0F, (legendArea.top + legendArea.bottom) / 2.0F + context().metrics().ascent() * 5.0F / 3.0F, context().metrics().paint());
                    // The width is measured with item i's style, applied at the top of this
                    // iteration, so the next sample clears this label.
                    offsetX += context().metrics().width(labelList[i]);
                }
                return;
            case TopRight:
            case Left:
            case Right:
                // Vertical legends stack rows 12.5% of the height apart, starting 6.25% below the
                // top. offsetY adds each stroke width so thick samples push later rows down, in
                // step with lineWidth in layoutLabels.
                float offsetY = 0;
                for (int i = 0; i < labelList.length; i++) {
                    float startX = legendArea.left + 3.0F;
                    // With a height of 400 and stroke widths of 2, row 0 lies at top + 25 and row
                    // 1 at top + 77.
                    float startY = legendArea.top + chartHeight() * 0.0625F + chartHeight() * 0.125F * i + offsetY;
                    float endX = legendArea.left + 3.0F + chartWidth() * 0.046F;
                    float endY = legendArea.top + chartHeight() * 0.0625F + chartHeight() * 0.125F * i + offsetY;

                    canvas.drawLine(startX, startY, endX, endY, paints[i]);
                    // The offset grows before row i's text is placed, so the text sits below its
                    // own sample by the stroke width plus half of it.
                    offsetY += paints[i].getStrokeWidth();
                    applyStyle(model.legend().item(i));
                    canvas.drawText(labelList[i], legendArea.left + 6.0F + chartWidth() * 0.046F, legendArea.top + chartHeight() * 0.0625F + chartHeight() * 0.125F * i + offsetY + paints[i].getStrokeWidth() / 2.0F + context().metrics().ascent() * 5.0F / 3.0F, context().metrics().paint());
                }
                return;
            default:
                return;
        }
    }

    /**
     * Draws the value axis line and its major and minor tick marks.
     */
    private void drawTickMarks(CartesianModel axis, Canvas canvas, ChartData data) {

        // Without bounds there are no tick coordinates to draw.
        if (bounds == null) {
            return;
        }

        // With no series, buildPoints allocates no series rows, and no value axis is drawn.
        if (axis.series().size() == 0) {
            return;
        }

        // An explicit axis-line fill is used first; otherwise the style scheme's axis-line style
        // is used. With neither, nothing of the value axis is drawn.
        FillPaint fillPaint = axis.valueAxis().axisLine();
        if (fillPaint == null) {
            StyleSource styleSource = axis.styleSource();
            if (styleSource != null) {
                fillPaint = new StyleFactory(styleSource.value()).axisLines().resolve(this.env.defaultFill());
            }
        }

        if (fillPaint != null) {
            Paint paint = new Paint();
            applyPaint(paint, fillPaint);

            // Tick lengths flip sign when the category order is MaxMin, because buildPoints then
            // places the value axis from the right edge, so In and Out point the other way.
            float majorTick = 8.0F;
            float minorTick = 6.0F;
            switch (axis.categoryAxis().scale.order()) {
                case MaxMin:
                    majorTick = -8.0F;
                    minorTick = -6.0F;
                    break;
                default:
                    break;
            }
            // Cross spans both sides of the axis, In extends toward +x and Out toward −x (mirrored
            // for MaxMin). Any other style draws no major ticks.
            switch (data.valueMajorStyle) {
                case Cross:
                    for (int i = 0; i < data.valueMajorX.length; i++) {
                        // Ticks whose y falls outside the plot's vertical span are skipped.
                        if ((float) data.valueMajorY[i] <= bounds.bottom && (float) data.valueMajorY[i] >= bounds.top) {
                            canvas.drawPath(buildPath(data.valueMajorX[i] - majorTick, data.valueMajorY[i], data.valueMajorX[i] + majorTick, data.valueMajorY[i]), paint);
                        }
                    }
                    break;
                case In:
                    for (int i = 0; i < data.valueMajorX.length; i++) {
                        if ((float) data.valueMajorY[i] <= bounds.bottom && (float) data.valueMajorY[i] >= bounds.top) {
                            canvas.drawPath(buildPath(data.valueMajorX[i], data.valueMajorY[i], data.valueMajorX[i] + majorTick, data.valueMajorY[i]), paint);
                        }
                    }
                    break;
                case Out:
                    for (int i = 0; i < data.valueMajorX.length; i++) {
                        if ((float) data.valueMajorY[i] <= bounds.bottom && (float) data.valueMajorY[i] >= bounds.top) {
                            canvas.drawPath(buildPath(data.valueMajorX[i] - majorTick, data.valueMajorY[i], data.valueMajorX[i], data.valueMajorY[i]), paint);
                        }

                    }
                    break;
                default:
                    break;
            }
            // Minor ticks follow the same three styles with the shorter length. Their y values
            // come from valueMinorY, which on a log scale need not be evenly spaced.
            switch (data.valueMinorStyle) {
                case Cross:
                    for (int i = 0; i < data.valueMinorX.length; i++) {
                        if ((float) data.valueMinorY[i] <= bounds.bottom && (float) data.valueMinorY[i] >= bounds.top) {
                            canvas.drawPath(buildPath(data.valueMinorX[i] - minorTick, data.valueMinorY[i], data.valueMinorX[i] + minorTick, data.valueMinorY[i]), paint);
                        }

                    }
                    break;
                case In:
                    for (int i = 0; i < data.valueMinorX.length; i++) {
                        if ((float) data.valueMinorY[i] <= bounds.bottom && (float) data.valueMinorY[i] >= bounds.top) {
                            canvas.drawPath(buildPath(data.valueMinorX[i], data.valueMinorY[i], data.valueMinorX[i] + minorTick, data.valueMinorY[i]), paint);
                        }
                    }
                    break;
                case Out:
                    for (int i = 0; i < data.valueMinorX.length; i++) {
                        if ((float) data.valueMinorY[i] <= bounds.bottom && (float) data.valueMinorY[i] >= bounds.top) {
                            canvas.drawPath(buildPath(data.valueMinorX[i] - minorTick, data.valueMinorY[i], data.valueMinorX[i], data.valueMinorY[i]), paint);
                        }
                    }
                    break;
                default:
                    break;
            }

            // Every valueMajorX entry holds the same x, so the first one gives the value axis
            // line, drawn bottom to top.
            canvas.drawPath(buildPath((float) data.valueMajorX[0], bounds.bottom, (float) data.valueMajorX[0], bounds.top), paint);

        }
    }

    /**
     * Draws the category axis line and its major and minor tick marks.
     */
    private void drawAxisLines(CartesianModel axis, Canvas canvas, ChartData data) {

        // Without bounds there are no category coordinates to draw.
        if (bounds == null) {
            return;
        }

        // No categories means buildGridPoints returned early and left the category arrays unset,
        // so drawing stops here.
        if (axis.categories().size() == 0) {
            return;
        }

        // Fill resolution follows the same order as for the value axis: the axis's own line first,
        // then the scheme's axis-line style.
        FillPaint fillPaint = axis.categoryAxis().axisLine();
        if (fillPaint == null) {
            StyleSource styleSource = axis.styleSource();
            if (styleSource != null) {
                fillPaint = new StyleFactory(styleSource.value()).axisLines().resolve(this.env.defaultFill());
            }
        }

        if (fillPaint != null) {
            Paint paint = new Paint();
            applyPaint(paint, fillPaint);

            float majorTick = 8.0F;
            float minorTick;
            // Ticks are flipped when the value order is mirrored, since the category axis is then
            // measured from the top. Both branches assign minorTick.
            switch (axis.valueAxis().scale.order()) {
                case MaxMin:
                    majorTick = -8.0F;
                    minorTick = -6.0F;
                    break;
                default:
                    minorTick = 6.0F;
                    break;
            }
            // Cross spans both sides of the axis line; In draws toward −y, which is upward on
            // screen for MinMax; Out draws toward +y. Each category boundary gets one tick.
            switch (data.categoryMajorStyle) {
                case Cross:
                    for (int i = 0; i < data.categoryY.length; i++) {

                        canvas.drawLine((float) data.categoryX[i], (float) data.categoryY[i] - majorTick, (float) data.categoryX[i], (float) (data.categoryY[i] + majorTick), paint);

                    }
                    break;
                case In:
                    for (int i = 0; i < data.categoryY.length; i++) {

                        canvas.drawLine((float) data.categoryX[i], (float) data.categoryY[i], (float) data.categoryX[i], (float) (data.categoryY[i] - majorTick), paint);

                    }
                    break;
                case Out:
                    for (int i = 0; i < data.categoryY.length; i++) {

                        canvas.drawLine((float) data.categoryX[i], (float) data.categoryY[i], (float) data.categoryX[i], (float) (data.categoryY[i] + majorTick), paint);

                    }
                    break;
                default:
                    break;
            }
            // Minor ticks sit at every half slot, using the same three styles with the shorter
            // length.
            switch (data.categoryMinorStyle) {
                case Cross:
                    for (int i = 0; i < data.minorCategoryY.length; i++) {

                        canvas.drawLine((float) data.minorCategoryX[i], (float) data.minorCategoryY[i] - minorTick, (float) data.minorCategoryX[i], (float) (data.minorCategoryY[i] + minorTick), paint);

                    }
                    break;
                case In:
                    for (int i = 0; i < data.minorCategoryY.length; i++) {

                        canvas.drawLine((float) data.minorCategoryX[i], (float) data.minorCategoryY[i], (float) data.minorCategoryX[i], (float) (data.minorCategoryY[i] - minorTick), paint);

                    }
                    break;
                case Out:
                    for (int i = 0; i < data.minorCategoryY.length; i++) {

                        canvas.drawLine((float) data.minorCategoryX[i], (float) data.minorCategoryY[i], (float) data.minorCategoryX[i], (float) (data.minorCategoryY[i] + minorTick), paint);

                    }
                    break;
                default:
                    break;

            }

            // All categoryY entries hold the same y, so the first one gives the axis line, drawn
            // across the full plot width.
            canvas.drawPath(buildPath(bounds.left, (float) data.categoryY[0], bounds.right, (float) data.categoryY[0]), paint);

        }
    }

    /**
     * Draws the horizontal major gridlines of the value axis.
     */
    private void drawHorizontalGrid(CartesianModel axis, Canvas canvas, ChartData data) {

        // Without bounds the grid has no coordinates.
        if (bounds == null) {
            return;
        }
        if (!axis.valueAxis().hasMajorGrid()) {
            return;
        }

        FillPaint fillPaint = null;

        // An AUTO style skips the axis's own fill and falls through to the style scheme's
        // major-grid style.
        if (!axis.valueAxis().majorGridStyle.equals(Defaults.AUTO)) {
            fillPaint = axis.valueAxis().majorGridFill();
        }

        if (fillPaint == null) {
            StyleSource styleSource = axis.styleSource();
            if (styleSource != null) {
                fillPaint = new StyleFactory(styleSource.value()).majorGridLines().resolve(this.env.defaultFill());
            }
        }

        if (fillPaint != null) {
            // A new paint is stored on data each draw; the loop below reads that same paint.
            data.majorGridPaint = new Paint();
            applyPaint(data.majorGridPaint, fillPaint);

            // One horizontal line per major value, each spanning the full plot width.
            for (int i = 0; i < data.valueMajorY.length; i++) {
                canvas.drawPath(buildPath(bounds.left, (float) data.valueMajorY[i], bounds.right, (float) data.valueMajorY[i]), data.majorGridPaint);
            }
        }
    }

    /**
     * Draws the horizontal minor gridlines of the value axis.
     */
    private void drawMinorGrid(CartesianModel axis, Canvas canvas, ChartData data) {

        if (bounds == null) {
            return;
        }
        // Minor gridlines are drawn only when the value axis enables them.
        if (!axis.valueAxis().hasMinorGrid()) {
            return;
        }

        FillPaint fillPaint = null;

        if (!axis.valueAxis().minorGridStyle.equals(Defaults.AUTO)) {
            fillPaint = axis.valueAxis().minorGridFill();
        }

        if (fillPaint == null) {
            StyleSource styleSource = axis.styleSource();
            if (styleSource != null) {
                fillPaint = new StyleFactory(styleSource.value()).minorGridLines().resolve(this.env.defaultFill());
            }
        }

        if (fillPaint != null) {
            data.minorGridPaint = new Paint();
            applyPaint(data.minorGridPaint, fillPaint);

            // The log base is read again from the axis range, so it matches the one buildPoints
            // used unless the model changed in between.
            Double logBase = ((AxisRange.DataValues) axis.valueAxis().range(axis.geometry())).logBase;

            // On a linear scale every fifth minor line coincides with a major line
            for (int i = 0; i < data.valueMinorY.length; i++) {
                // On a linear scale indices 0, 5, 10 and so on are skipped; on a log scale every
                // minor line is drawn.
                if (logBase != null || i % 5 != 0) {
                    canvas.drawPath(buildPath(bounds.left, (float) data.valueMinorY[i], bounds.right, (float) data.valueMinorY[i]), data.minorGridPaint);
                }
            }
        }
    }

    /**
     * Draws the vertical major gridlines of the category axis.
     */
    private void drawVerticalGrid(CartesianModel axis, Canvas canvas, ChartData data) {

        if (bounds == null) {
            return;
        }
        // Vertical gridlines are drawn only when the category axis enables a major grid.
        if (!axis.categoryAxis().hasMajorGrid()) {
            return;
        }

        FillPaint fillPaint = null;

        // Same AUTO rule as for the value axis, falling back to the scheme's major-grid style.
        if (!axis.categoryAxis().majorGridStyle.equals(Defaults.AUTO)) {
            fillPaint = axis.categoryAxis().majorGridFill();
        }

        if (fillPaint == null) {
            StyleSource styleSource = axis.styleSource();
            if (styleSource != null) {
                fillPaint = new StyleFactory(styleSource.value()).majorGridLines().resolve(this.env.defaultFill());
            }
        }

        if (fillPaint != null) {
            data.categoryGridPaint = new Paint();
            applyPaint(data.categoryGridPaint, fillPaint);

            // There are n + 1 lines for n categories, one at each slot boundary including both
            // plot edges.
            for (int i = 0; i < data.categoryX.length; i++) {
                canvas.drawPath(buildPath((float) data.categoryX[i], bounds.bottom, (float) data.categoryX[i], bounds.top), data.categoryGridPaint);
            }
        }
    }

    /**
     * Draws the vertical minor gridlines of the category axis.
     */
    private void drawVerticalMinorGrid(CartesianModel axis, Canvas canvas, ChartData data) {

        if (bounds == null) {
            return;
        }
        // Vertical minor lines are drawn only when the category axis enables a minor grid.
        if (!axis.categoryAxis().hasMinorGrid()) {
            return;
        }

        FillPaint fillPaint = null;

        if (!axis.categoryAxis().minorGridStyle.equals(Defaults.AUTO)) {
            fillPaint = axis.categoryAxis().minorGridFill();
        }

        if (fillPaint == null) {
            StyleSource styleSource = axis.styleSource();
            if (styleSource != null) {
                fillPaint = new StyleFactory(styleSource.value()).minorGridLines().resolve(this.env.defaultFill());
            }
        }

        if (fillPaint != null) {
            data.categoryMinorGridPaint = new Paint();
            applyPaint(data.categoryMinorGridPaint, fillPaint);

            // The 2n minor lines lie half a slot apart. With 4 categories on a width of 400 they
            // fall at left + 0, 50, ..., 350, so none lies on the right edge.
            for (int i = 0; i < data.minorCategoryX.length; i++) {
                canvas.drawPath(buildPath((float) data.minorCategoryX[i], bounds.bottom, (float) data.minorCategoryX[i], bounds.top), data.categoryMinorGridPaint);
            }
        }
    }

    /**
     * Draws one polyline per series.
     */
    private void drawSeries(CartesianModel axis, Canvas canvas, ChartData data) {

        // Without bounds buildGridPoints produced no points.
        if (bounds == null) {
            return;
        }

        // The array size comes from the value matrix, while the loop below runs over the series
        // list, so the two counts must agree.
        Paint[] paints = new Paint[data.seriesCount];

        StyleSource styleSource = axis.styleSource();
        StyleScheme styleScheme = null;
        if (styleSource != null) {
            styleScheme = new StyleFactory(styleSource.value());
        }

        Geometry valuesSource = axis.geometry();
        int blockSize = valuesSource.blockSize();
        List<SeriesBase> seriesList = valuesSource.series;

        // Each series gets a stroke paint resolved with the same precedence as its legend sample:
        // line format first, then the scheme pattern.
        for (int i = 0; i < seriesList.size(); i++) {

            SeriesItem seriesItem = (SeriesItem) seriesList.get(i);

            int index = seriesItem.id;

            LineFormat lineFormat = seriesItem.lineFormat;

            paints[i] = new Paint();

            paints[i].setAntiAlias(true);
            paints[i].setStyle(Paint.Style.STROKE);

            if (lineFormat != null) {
                PaintBuilder paintApplier = new PaintBuilder();
                ViewBox viewPort = this.viewBox();
                paintApplier.apply(paints[i], lineFormat, viewPort, bounds.width(), bounds.height(), this.env.defaultLine, context());
            } else if (styleScheme != null) {
                PaintBuilder paintApplier = new PaintBuilder();
                ViewBox viewPort = this.viewBox();
                paintApplier.apply(paints[i], styleScheme.pattern(index, blockSize), this.env.defaultFill(), viewPort, bounds.width(), bounds.height(), this.env.defaultLine, context());
            }

            FillPaint fill = seriesItem.fill();
            // Without a fill of its own, a series of a styled chart gets a fixed stroke width
            // through context().dimension.
            if (fill == null && styleScheme != null) {
                styleScheme.style(index, blockSize).resolve(this.env.defaultFill());

                paints[i].setStrokeWidth(context().dimension(28448));
            } else if (fill != null) {
                paints[i].setStrokeWidth(context().dimension(fill.value()));
            }
        }

        Path[] paths = new Path[data.seriesCount];

        for (int i = 0; i < data.seriesCount; i++) {
            paths[i] = new Path();
            // The first category starts each series' path, and every later one adds a straight
            // segment, as far as the series has values.
            for (int j = 0; j < Math.min(data.categoryCount, data.seriesX[i].length); j++) {
                if (j == 0) {
                    paths[i].moveTo((float) data.seriesX[i][j], (float) data.seriesY[i][j]);
                } else {
                    paths[i].lineTo((float) data.seriesX[i][j], (float) data.seriesY[i][j]);
                }
            }
            // A series with no values gives an empty path, which draws nothing.
            canvas.drawPath(paths[i], paints[i]);
        }
    }

    /**
     * Computes the value axis tick positions and allocates the series point arrays.
     */
    private void buildPoints(CartesianModel axis, ChartData data) {

        // Without bounds the arrays stay as they were, null on the first call.
        if (bounds == null) {
            return;
        }

        ValueAxis unitAxis = axis.valueAxis();
        // Tick styles change only when the axis supplies a mark, so a style set on an earlier
        // build stays.
        if (unitAxis.majorTickMark() != null) {
            data.valueMajorStyle = unitAxis.majorTickMark();
        }
        if (unitAxis.minorTickMark() != null) {
            data.valueMinorStyle = unitAxis.minorTickMark();
        }

        AxisRange.DataValues unit = (AxisRange.DataValues) unitAxis.range(axis.geometry());
        // With no series the matrix is empty, seriesCount is 0 and no rows are allocated.
        double[][] matrix = axis.series().size() == 0 ? new double[0][] : axis.geometry().matrix();
        data.seriesCount = matrix.length;
        data.seriesX = new double[data.seriesCount][];
        data.seriesY = new double[data.seriesCount][];
        // Rows take the length of each matrix row, which may differ from the category count;
        // buildGridPoints fills them.
        for (int i = 0; i < matrix.length; i++) {
            data.seriesX[i] = new double[matrix[i].length];
            data.seriesY[i] = new double[matrix[i].length];
        }

        // Major ticks come from values and minor ticks from positions; on a linear scale only
        // their counts matter, while on a log scale each position is placed by its own logarithm.
        List<Double> majorValues = unit.values;
        List<Double> minorPositions = unit.positions;
        Double logBase = unit.logBase;

        Axis options = axis.categoryAxis();
        int pointCount = axis.geometry().categories().length;

        // The category at which the value axis crosses the category axis; 0 leaves the value axis
        // at its default edge.
        double offset = unitAxis.crossesAt(axis.geometry());

        switch (unitAxis.scale.order()) {
            case MinMax:
                if (logBase == null) {
                    // Linear scale: minor positions and major values are each spread evenly over
                    // the full height. With a height of 200 and 5 major values, majorStep is 50 and
                    // the ticks fall at bottom, -50, -100, -150 and top.
                    double minorStep = (bounds.bottom - bounds.top) / (minorPositions.size() - 1);
                    double majorStep = (bounds.bottom - bounds.top) / (majorValues.size() - 1);

                    data.valueMinorX = new double[minorPositions.size()];
                    data.valueMinorY = new double[minorPositions.size()];

                    for (int i = 0; i < minorPositions.size(); i++) {

                        data.valueMinorX[i] = bounds.left;

                        data.valueMinorY[i] = bounds.bottom - i * minorStep;
                    }

                    data.valueMajorX = new double[majorValues.size()];
                    data.valueMajorY = new double[majorValues.size()];
                    for (int i = 0; i < majorValues.size(); i++) {

                        data.valueMajorX[i] = bounds.left;

                        data.valueMajorY[i] = bounds.bottom - i * majorStep;
                    }
                } else {
                    // Each major step gets an equal height b, and a minor position p lies
                    // log(p)/log(base) steps above the bottom. With base 10, 4 major values and a
                    // height of 300, b is 100 and p = 50 lands 169.9 above the bottom.
                    double b = (bounds.bottom - bounds.top) / (majorValues.size() - 1);

                    data.valueMinorX = new double[minorPositions.size()];
                    data.valueMinorY = new double[minorPositions.size()];

                    for (int i = 0; i < minorPositions.size(); i++) {

                        data.valueMinorX[i] = bounds.left;

                        double usedHeight = Math.log10(minorPositions.get(i).doubleValue()) / Math.log10(logBase);

                        data.valueMinorY[i] = bounds.bottom - usedHeight * b;
                    }

                    data.valueMajorX = new double[majorValues.size()];
                    data.valueMajorY = new double[majorValues.size()];
                    for (int i = 0; i < majorValues.size(); i++) {

                        data.valueMajorX[i] = bounds.left;

                        data.valueMajorY[i] = bounds.bottom - i * b;
                    }
                }
                break;
            // Same spacing as MinMax, but measured down from bounds.top, so the first value sits
            // at the top.
            case MaxMin:
                // From top to bottom
                if (logBase == null) {
                    double minorStep = (bounds.bottom - bounds.top) / (minorPositions.size() - 1);
                    double majorStep = (bounds.bottom - bounds.top) / (majorValues.size() - 1);

                    data.valueMinorX = new double[minorPositions.size()];
                    data.valueMinorY = new double[minorPositions.size()];

                    for (int i = 0; i < minorPositions.size(); i++) {

                        data.valueMinorX[i] = bounds.left;

                        data.valueMinorY[i] = bounds.top + i * minorStep;

                    }
                    data.valueMajorX = new double[majorValues.size()];
                    data.valueMajorY = new double[majorValues.size()];
                    for (int i = 0; i < majorValues.size(); i++) {

                        data.valueMajorX[i] = bounds.left;

                        data.valueMajorY[i] = bounds.top + i * majorStep;
                    }

                } else {
                    double b = (bounds.bottom - bounds.top) / (majorValues.size() - 1);

                    data.valueMinorX = new double[minorPositions.size()];
                    data.valueMinorY = new double[minorPositions.size()];

                    for (int i = 0; i < minorPositions.size(); i++) {

                        data.valueMinorX[i] = bounds.left;

                        double useHeight = Math.log10(minorPositions.get(i).doubleValue()) / Math.log10(logBase);

                        data.valueMinorY[i] = bounds.top + useHeight * b;
                    }
                    data.valueMajorX = new double[majorValues.size()];
                    data.valueMajorY = new double[majorValues.size()];
                    for (int i = 0; i < majorValues.size(); i++) {

                        data.valueMajorX[i] = bounds.left;

                        data.valueMajorY[i] = bounds.top + i * b;
                    }

                }
                break;
            default:
                break;
        }

        // Place the value axis where it crosses the category axis
        switch (options.scale.order()) {
            // A non-zero crossing moves the axis right by (offset − 1) slots. With 4 categories on
            // a width of 400 and offset 3, the shift is 200. Offsets above 5 are clamped to 5,
            // which is the right edge.
            case MinMax:
                if (offset != 0) {
                    if (offset > pointCount + 1) {
                        offset = pointCount + 1;
                    }
                    double b = bounds.width() / pointCount;

                    for (int i = 0; i < data.valueMajorX.length; i++) {
                        data.valueMajorX[i] += (offset - 1) * b;
                    }

                    for (int i = 0; i < data.valueMinorX.length; i++) {
                        data.valueMinorX[i] += (offset - 1) * b;
                    }
                }
                return;
            // For a reversed category order the axis starts at the right edge and moves left by
            // (offset − 1) slots, with the same clamp at pointCount + 1.
            case MaxMin: {
                double b = bounds.width() / pointCount;

                for (int i = 0; i < data.valueMajorX.length; i++) {
                    if (offset == 0) {
                        data.valueMajorX[i] = bounds.right;
                    } else {
                        if (offset > pointCount + 1) {
                            offset = pointCount + 1;
                        }
                        data.valueMajorX[i] = bounds.right - (offset - 1) * b;
                    }
                }
                for (int i = 0; i < data.valueMinorX.length; i++) {
                    if (offset == 0) {
                        data.valueMinorX[i] = bounds.right;
                    } else {
                        if (offset > pointCount + 1) {
                            offset = pointCount + 1;
                        }
                        data.valueMinorX[i] = bounds.right - (offset - 1) * b;
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Computes the category axis tick positions and the series point coordinates.
     */
    private void buildGridPoints(CartesianModel axis, ChartData data) {

        // Without bounds the category and series coordinates stay unset.
        if (bounds == null) {
            return;
        }

        // With no categories there are no slots, and b below would divide by zero.
        if (axis.categories().size() == 0) {
            return;
        }

        // Major and minor tick styles change only when the category axis supplies a mark.
        CategoryAxis options = axis.categoryAxis();
        String[] labelList = axis.geometry().categories();
        data.categoryCount = labelList.length;

        int loopCount = labelList.length;

        int dataOffset = options.interval();

        if (options.majorTickMark() != null) {
            data.categoryMajorStyle = options.majorTickMark();
        }
        if (options.minorTickMark() != null) {
            data.categoryMinorStyle = options.minorTickMark();
        }

        ValueAxis unitAxis = axis.valueAxis();
        double[][] matrix = axis.geometry().matrix();
        // Value at which the category axis crosses the value axis, used to place the category line
        // vertically.
        double offset = options.crossesAt(axis.geometry());

        AxisRange.DataValues unit = (AxisRange.DataValues) unitAxis.range(axis.geometry());
        Double logBase = unit.logBase;

        // Each category takes a slot of width b; points and labels use the middle of their slot.
        double b = bounds.width() / loopCount;
        double mid = b / 2.0;

        data.categoryX = new double[loopCount + 1];
        data.categoryY = new double[loopCount + 1];
        for (int i = 0; i < loopCount + 1; i++) {

            // There are loopCount + 1 major positions, one on each slot boundary.
            data.categoryX[i] = bounds.left + b * i;

            data.categoryY[i] = bounds.bottom;
        }
        data.minorCategoryX = new double[loopCount * 2];
        data.minorCategoryY = new double[loopCount * 2];
        for (int i = 0; i < loopCount * 2; i++) {

            data.minorCategoryX[i] = bounds.left + mid * i;

            data.minorCategoryY[i] = bounds.bottom;

        }

        // Used instead of a zero crossing on a logarithmic scale
        double pos = 1;

        switch (unitAxis.scale.order()) {
            case MinMax:
                // Values map linearly from min to max over the plot height. With min 0, max 100
                // and a height of 200, a crossing of 25 puts the category axis 50 px above the
                // bottom, and a value of 80 lands 160 px above it.
                if (logBase == null) {
                    double max = unitAxis.range(axis.geometry()).max();
                    double min = unitAxis.range(axis.geometry()).min();
                    double range = max - min;

                    double posRatio = (offset - min) / range * bounds.height();

                    for (int i = 0; i < data.categoryY.length; i++) {
                        data.categoryY[i] = bounds.bottom - posRatio;
                    }

                    for (int i = 0; i < data.minorCategoryY.length; i++) {
                        data.minorCategoryY[i] = bounds.bottom - posRatio;
                    }

                    for (int i = 0; i < data.seriesY.length; i++) {
                        for (int j = 0; j < data.seriesY[i].length; j++) {
                            double currentPlotY = (matrix[i][j] - min) / range * bounds.height();
                            data.seriesY[i][j] = bounds.bottom - currentPlotY;
                        }
                    }
                } else {
                    // Each major step gets an equal share of the height, and a value v lies
                    // log(v)/log(base) steps up. With base 10, 4 major values and a height of 300,
                    // v = 1000 sits 300 above the bottom.
                    double minimumHeight = bounds.height() / (unit.values.size() - 1);

                    if (offset != 0) {
                        pos = offset;
                    }

                    double usecount = Math.log10(pos) / Math.log10(logBase);

                    for (int i = 0; i < data.categoryY.length; i++) {
                        data.categoryY[i] = bounds.bottom - usecount * minimumHeight;
                    }

                    for (int i = 0; i < data.minorCategoryY.length; i++) {
                        data.minorCategoryY[i] = bounds.bottom - usecount * minimumHeight;
                    }

                    for (int i = 0; i < data.seriesY.length; i++) {
                        for (int j = 0; j < data.seriesY[i].length; j++) {
                            // A value of 0 or below gives a non-finite logarithm, so its point
                            // coordinate is not a number.
                            double logOfSeriesY = Math.log10(matrix[i][j]) / Math.log10(logBase);
                            data.seriesY[i][j] = bounds.bottom - logOfSeriesY * minimumHeight;
                        }
                    }
                }
                break;
            case MaxMin:
                // From top to bottom
                if (logBase == null) {
                    double max = unitAxis.range(axis.geometry()).max();
                    double min = unitAxis.range(axis.geometry()).min();
                    double range = max - min;
                    double posRatio = (offset - min) / range * bounds.height();

                    for (int i = 0; i < data.categoryY.length; i++) {
                        data.categoryY[i] = bounds.top + posRatio;
                    }

                    for (int i = 0; i < data.minorCategoryY.length; i++) {
                        data.minorCategoryY[i] = bounds.top + posRatio;
                    }

                    for (int i = 0; i < data.seriesY.length; i++) {
                        for (int j = 0; j < data.seriesY[i].length; j++) {
                            double currentPlotY = (matrix[i][j] - min) / range * bounds.height();
                            data.seriesY[i][j] = bounds.top + currentPlotY;
                        }
                    }
                } else {
                    double minimumHeight = bounds.height() / (unit.values.size() - 1);

                    if (offset != 0) {
                        pos = offset;
                    }

                    double usecount = Math.log10(pos) / Math.log10(logBase);

                    for (int i = 0; i < data.categoryY.length; i++) {
                        data.categoryY[i] = bounds.top + usecount * minimumHeight;
                    }

                    for (int i = 0; i < data.minorCategoryY.length; i++) {
                        data.minorCategoryY[i] = bounds.top + usecount * minimumHeight;
                    }

                    for (int i = 0; i < data.seriesY.length; i++) {
                        for (int j = 0; j < data.seriesY[i].length; j++) {
                            double logOfSeriesY = Math.log10(matrix[i][j]) / Math.log10(logBase);
                            data.seriesY[i][j] = bounds.top + logOfSeriesY * minimumHeight;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Series points sit in the middle of each category slot
        switch (options.scale.order()) {
            // Slot centres run left to right: with 4 categories on a width of 400 they lie at left
            // + 50, 150, 250 and 350.
            case MinMax:
                for (int i = 0; i < data.seriesX.length; i++) {
                    for (int j = 0; j < data.seriesX[i].length; j++) {
                        data.seriesX[i][j] = bounds.left + mid + b * j;
                    }
                }
                return;
            case MaxMin:
                // The order is reversed, so the first value lies in the rightmost slot at right −
                // 50, the next at right − 150, and so on.
                for (int i = 0; i < data.seriesX.length; i++) {
                    for (int j = 0; j < data.seriesX[i].length; j++) {
                        data.seriesX[i][j] = bounds.right - mid - b * j;
                    }
                }
                return;
            default:
                return;
        }
    }

    /* print the labels of the value axis, e.g. 0, 20, 100, 200 etc */
    private void drawValueLabels(CartesianModel axis, Canvas canvas, ChartData data) {

        // Labels need the major tick coordinates built against bounds.
        if (bounds == null) {
            return;
        }
        if (axis.valueAxis() == null) {
            return;
        }

        // Every label below is measured and drawn with the value-axis text style.
        applyStyle(axis.valueAxis().textStyle);

        ValueAxis unitAxis = axis.valueAxis();

        // A reversed category order moves the value axis to the right, so the sign sends labels to
        // the other side of it.
        int positive;
        switch (axis.categoryAxis().scale.order()) {
            case MaxMin:
                positive = -1;
                break;
            default:
                positive = 1;
                break;
        }

        List<Double> values = ((AxisRange.DataValues) unitAxis.range(axis.geometry())).values;

        // Gap in pixels between a label and the axis.
        int dataX = 10;

        float left = positive * dataX;

        for (int i = 0; i < values.size(); i++) {

            double value = values.get(i).doubleValue();
            int intValue = (int) value;

            // Whole values print without decimals. With the axis at x = 60 and a label 30 px wide,
            // the text starts at 60 − 30 − 10 = 20.
            if (value == intValue) {
                float w = context().metrics().width(String.valueOf(intValue));
                float h = context().metrics().height();

                // x is valueMajorX minus positive * (w + 10): just left of the axis by default.
                // The text baseline sits a quarter of the text height below the tick. Labels are
                // indexed like valueMajorX, one per major value.
                canvas.drawText(String.valueOf(intValue), (float) (data.valueMajorX[i] - w * positive - left), (float) data.valueMajorY[i] + h / 4.0F, context().metrics().paint());

            } else {

                // BigDecimal.valueOf keeps the shortest decimal form, so 0.3 prints "0.300".
                // setScale(3) is what keeps the label short.
                BigDecimal decimalValue = BigDecimal.valueOf(value);
                float w = context().metrics().width(decimalValue.setScale(3, RoundingMode.DOWN).toString());
                float h = context().metrics().height();

                // RoundingMode.DOWN truncates toward zero, so 2.3456 prints "2.345" and −1.2349
                // prints "−1.234".
                canvas.drawText(decimalValue.setScale(3, RoundingMode.DOWN).toString(), (float) (data.valueMajorX[i] - w * positive - left), (float) data.valueMajorY[i] + h / 4.0F, context().metrics().paint());
            }
        }
    }

    /* print the labels of the categories, centered in each category slot */
    private void drawCategoryLabels(CartesianModel axis, Canvas canvas, ChartData data) {

        // Labels need the category positions built against bounds.
        if (bounds == null) {
            return;
        }

        if (axis.categoryAxis() == null) {
            return;
        }
        applyStyle(axis.categoryAxis().textStyle);

        String[] labelList = axis.geometry().categories();

        // Slot width, equal to b in buildGridPoints for the same plot width.
        double delta = (bounds.right - bounds.left) / labelList.length;

        // With a reversed value order the category axis is measured from the top, and positive =
        // −1 moves the baseline one text height above the axis line instead of below it.
        int positive;
        switch (axis.valueAxis().scale.order()) {
            case MaxMin:
                positive = -1;
                break;
            default:
                positive = 1;
                break;
        }

        switch (axis.categoryAxis().scale.order()) {
            case MinMax:
                for (int i = 0; i < labelList.length; i++) {
                    // Null labels leave their slot empty.
                    if (labelList[i] != null) {

                        float w = context().metrics().width(labelList[i]);
                        float h = context().metrics().height();

                        // The label is centred in its slot. With a slot of 100, a label 40 px wide
                        // and the slot starting at 60, the text starts at 90.
                        canvas.drawText(labelList[i], (float) ((delta - w) / 2.0 + data.categoryX[i]), (float) data.categoryY[i] + h * positive, context().metrics().paint());
                    }
                }
                return;
            case MaxMin:

                for (int i = 0; i < labelList.length; i++) {
                    if (labelList[i] == null) {
                        continue;
                    }

                    float w = context().metrics().width(labelList[i]);
                    float h = context().metrics().height();

                    // The mirrored slot index puts the first label in the rightmost slot, matching
                    // the reversed series x positions. categoryY holds the same y everywhere, so
                    // index i is fine there.
                    int pos = labelList.length - i - 1;

                    canvas.drawText(labelList[i], (float) (data.categoryX[pos] + (delta - w) / 2.0), (float) data.categoryY[i] + h * positive, context().metrics().paint());
                }

                break;
            default:
                break;
        }
    }

    /**
     * Pixel coordinates for one axis group, written by buildPoints and buildGridPoints and read by
     * the draw methods. Each X and Y pair of arrays is indexed together, so entry i of both forms
     * one point.
     */
    public final class ChartData {

        // series count
        int seriesCount;
        // category count
        int categoryCount;
        // value axis major ticks
        double[] valueMajorX;
        /**
         * There is one entry per major value, and drawValueLabels reads them with the same index
         * as the value list.
         */
        double[] valueMajorY;
        // value axis minor ticks
        double[] valueMinorX;
        /**
         * One entry per minor position; on a linear scale every fifth one coincides with a major
         * tick.
         */
        double[] valueMinorY;
        // category axis major ticks
        double[] categoryX;
        /**
         * Holds n + 1 entries for n categories, one per slot boundary; every y equals the axis
         * line's y.
         */
        double[] categoryY;
        // category axis minor ticks
        double[] minorCategoryX;
        /**
         * Holds 2n entries at half-slot steps from the left edge.
         */
        double[] minorCategoryY;
        // one row of points per series
        double[][] seriesX;
        /**
         * Row i has the length of matrix row i, which may differ from categoryCount; drawSeries
         * uses only the smaller of the two.
         */
        double[][] seriesY;
        /**
         * The grid paints are replaced on each draw by the matching grid method, and only when a
         * fill resolves.
         */
        Paint majorGridPaint;
        Paint minorGridPaint;
        Paint categoryGridPaint;
        Paint categoryMinorGridPaint;
        /**
         * Tick styles stay Cross unless the axis supplies a mark.
         */
        ChartStyle.TickStyle valueMajorStyle = ChartStyle.TickStyle.Cross;
        /**
         * Value minor ticks also start as Cross until the value axis supplies a minor mark.
         */
        ChartStyle.TickStyle valueMinorStyle = ChartStyle.TickStyle.Cross;
        /**
         * The category axis tick styles follow the same rule, set in buildGridPoints.
         */
        ChartStyle.TickStyle categoryMajorStyle = ChartStyle.TickStyle.Cross;
        ChartStyle.TickStyle categoryMinorStyle = ChartStyle.TickStyle.Cross;

    }

}
