/*
 * Lays out and paints horizontal bar and vertical column charts on an Android Canvas. Construction
 * and updateLayout first place the legend rectangle, then the plot rectangle that depends on it,
 * then fill one PlotGeometry for each of the primary and secondary plots. fillValueGeometry
 * allocates the bar arrays and places value ticks, and fillCategoryGeometry then places category
 * ticks and bar bases and ends and calls computeBarGeometry for bar thickness and offsets.
 * drawChart only reads those arrays and the shared plotArea and legendArea to draw gridlines,
 * axes, labels and finally bars. Each switch on an enum goes through a cached ordinal-to-label
 * table.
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
 * Holds at most one geometry per plot. Both plots share the single inherited plotArea, so their
 * ticks, gridlines and bars are placed in the same region of the canvas.
 */
public final class CartesianPlot extends ChartComponent {
    /**
     * Positions computed for the primary plot. This stays null when the model had no primary plot
     * at construction time.
     */
    private PlotGeometry primaryGeometry;
    /**
     * Positions computed for the secondary plot. This stays null when the model had no secondary
     * plot at construction time.
     */
    private PlotGeometry secondaryGeometry;

    // Lazily built lookup tables that map enum ordinals to switch labels.
    private static int[] barAnchorMap;
    /**
     * Labels used by the switches: Bottom 1, TopRight 2, Left 3, Right 4, Top 5. Any other side
     * maps to 0 and falls into the default branches.
     */
    private static int[] axisSideMap;
    /**
     * Labels: MinMax 1, MaxMin 2. MinMax lays positions out from the bottom or left edge of
     * plotArea, and MaxMin from the top or right edge.
     */
    private static int[] scaleOrderMap;
    /**
     * Labels: Bar 1, with the category axis vertical and the value axis horizontal, and Column 2,
     * the reverse. Other kinds get no ticks, bars or axes from this class.
     */
    private static int[] chartKindMap;
    /**
     * Labels: None 1, Cross 2, In 3, Out 4. The tick loops have no case for 1, so None draws no
     * tick.
     */
    private static int[] tickStyleMap;

    /**
     * Order matters here: layoutLabels sets legendArea, computeLayout reads it to place plotArea,
     * and both fill methods read plotArea. A geometry object is made only for a plot that exists
     * now; updateLayout refills these same objects and never creates one.
     */
    public CartesianPlot(ChartPart chart, ChartTheme theme, ChartContext context, ChartOptions options) {
        super(chart, theme, context, options);

        initLayout();
        layoutLabels();
        computeLayout();

        ChartModel chartModel = (ChartModel) this.model;
        if (chartModel.primaryPlot() != null) {
            primaryGeometry = new PlotGeometry();
            // fillValueGeometry allocates barTop, barLeft, barBottom and barRight with one row per
            // series. fillCategoryGeometry then writes the bar bases and ends into those rows, so
            // swapping the two calls would leave it writing into arrays from an earlier pass or
            // into null.
            fillValueGeometry(chartModel.primaryPlot(), primaryGeometry);
            fillCategoryGeometry(chartModel.primaryPlot(), primaryGeometry);
        }
        if (chartModel.secondaryPlot() != null) {
            secondaryGeometry = new PlotGeometry();
            fillValueGeometry(chartModel.secondaryPlot(), secondaryGeometry);
            fillCategoryGeometry(chartModel.secondaryPlot(), secondaryGeometry);
        }

    }

    /**
     * Repeats the constructor's layout after the superclass update, refilling the existing
     * PlotGeometry objects in place. The tick and bar arrays inside are reallocated whenever
     * plotArea is set and the axes exist, so earlier positions are dropped, including any clamping
     * that drawBars wrote back.
     */
    @Override
    public final void updateLayout() {
        super.updateLayout();

        initLayout();
        layoutLabels();
        computeLayout();

        ChartModel chartModel = (ChartModel) this.model;
        // Each branch expects that the constructor already made the matching geometry object for
        // this plot.
        if (chartModel.primaryPlot() != null) {
            fillValueGeometry(chartModel.primaryPlot(), primaryGeometry);
            fillCategoryGeometry(chartModel.primaryPlot(), primaryGeometry);
        }
        if (chartModel.secondaryPlot() != null) {
            fillValueGeometry(chartModel.secondaryPlot(), secondaryGeometry);
            fillCategoryGeometry(chartModel.secondaryPlot(), secondaryGeometry);
        }

    }

    /**
     * Pixel positions for one plot, filled by the two fill methods and read by the draw methods.
     * Tick arrays hold one entry per tick, and the bar arrays are indexed [series][category]. For
     * Bar charts barLeft and barRight are x values (base, end) and barTop and barBottom are y
     * values. For Column charts barLeft and barRight hold y values (base, end) and barTop and
     * barBottom hold x values.
     */
    public final class PlotGeometry {

        /**
         * Cross is kept when an axis gives no tick mark.
         */
        ChartStyle.TickStyle valueMajorTickStyle = ChartStyle.TickStyle.Cross;
        ChartStyle.TickStyle valueMinorTickStyle = ChartStyle.TickStyle.Cross;

        ChartStyle.TickStyle categoryMajorTickStyle = ChartStyle.TickStyle.Cross;
        ChartStyle.TickStyle categoryMinorTickStyle = ChartStyle.TickStyle.Cross;

        /**
         * Number of rows in the series value matrix, set by fillValueGeometry. It is 0 when the
         * matrix is null, which also gives empty bar arrays.
         */
        int seriesCount;
        /**
         * Number of category names, set by fillCategoryGeometry. drawBars tries this many bars per
         * series, bounded by the row length.
         */
        int categoryCount;

        /**
         * Major value-tick positions. In a Bar chart x varies along the value axis and y is the
         * axis line shared by every tick. In a Column chart the roles swap.
         */
        double[] valueMajorX;
        double[] valueMajorY;
        /**
         * Minor value-tick positions, laid out like the major ones but with one entry per minor
         * tick.
         */
        double[] valueMinorX;
        double[] valueMinorY;

        /**
         * Category boundaries, categoryCount + 1 of them, counted from the bottom (Bar) or left
         * (Column) edge. The other coordinate is then moved across to where the value axis
         * crosses.
         */
        double[] categoryMajorX;
        double[] categoryMajorY;
        /**
         * Half-category positions, 2 × categoryCount of them, starting at the same edge. The far
         * edge is not among them.
         */
        double[] categoryMinorX;
        double[] categoryMinorY;

        /**
         * Allocated [series][values in that row] by fillValueGeometry. A null row in the value
         * matrix leaves a null row here as well.
         */
        double[][] barTop;
        double[][] barLeft;
        double[][] barBottom;
        double[][] barRight;

        /**
         * Paints cached by the four gridline draw methods. Each draw replaces them, and in this
         * class only the method that sets each paint reads it.
         */
        Paint axisLinePaint;
        Paint gridPaint;
        Paint secondaryAxisLinePaint;
        Paint secondaryGridPaint;

    }

    /**
     * Sets plotArea, unless the model carries an explicit plot layout, in which case the
     * superclass places it. The legend side decides which edges follow the legendArea built by
     * layoutLabels. The remaining edges come from fixed fractions of the chart size or from the
     * anchor properties. A side with no case yields an empty rectangle at the origin.
     */
    @Override
    public final void computeLayout() {

        if (this.model.plotLayout() != null) {
            super.computeLayout();
            return;
        }

        float width = chartWidth();
        float height = chartHeight();

        // Entries 3004 and 3005 are read as BarAnchor values, and entries 3008 and 3009 as the
        // fractions that go with them. All four come from ChartProperties.current rather than from
        // this.model.
        EnumProperty xAnchor = (EnumProperty) ChartProperties.current.get(3004);
        EnumProperty yAnchor = (EnumProperty) ChartProperties.current.get(3005);
        DoubleProperty relX = (DoubleProperty) ChartProperties.current.get(3008);
        DoubleProperty relY = (DoubleProperty) ChartProperties.current.get(3009);

        ChartModel chart = (ChartModel) this.model;
        Legend legend = this.model.legend();

        // Without a legend, the plot starts just right of the widest value label and 6% of the
        // height down from the top.
        if (legend == null) {

            float plotLeft = measureLabelExtent(chart.primaryPlot());
            chart.primaryPlot();
            float plotTop = getLabelMargin();
            float plotRight;
            float plotBottom = 0.0F;

            // Edge treats relX as a fraction of the full width measured from x = 0, while Factor
            // measures it from plotLeft. With width 1000, relX 0.8 and plotLeft 60, Edge gives 800
            // and Factor gives 860. Any other anchor leaves a zero right edge.
            switch (barAnchorMap()[((BarAnchor) xAnchor.value()).ordinal()]) {
                case 1:
                    plotRight = (float) (relX.value() * width);
                    break;
                case 2:
                    plotRight = (float) (plotLeft + relX.value() * width);
                    break;
                default:
                    plotRight = 0.0F;
                    break;
            }

            // The same rule sets the bottom edge from height and plotTop. An anchor with no case
            // keeps the 0 set above.
            switch (barAnchorMap()[((BarAnchor) yAnchor.value()).ordinal()]) {
                case 1:
                    plotBottom = (float) (relY.value() * height);
                    break;
                case 2:
                    plotBottom = (float) (plotTop + relY.value() * height);
                    break;
                default:
                    break;
            }

            plotArea = new RectF(plotLeft, plotTop, plotRight, plotBottom);
            return;

        }

        float plotLeft = 0.0F;
        float plotRight = width;
        float plotTop;
        float plotBottom;

        // With a legend, plotRight starts at the full width. Only the TopRight, Left and Right
        // cases move it; Bottom and Top keep it.
        switch (axisSideMap()[this.model.legend().position().ordinal()]) {
            // Bottom legend: the plot starts 5% of the height below the top and runs 70% of the
            // height, so height 500 gives top 25 and bottom 375 and leaves the lower band for the
            // legend.
            case 1:
                plotLeft = measureLabelExtent(chart.primaryPlot());
                plotTop = height * 0.05F;
                plotBottom = height * 0.7F + plotTop;
                break;
            // TopRight legend: the plot ends 2.3% of the width left of the legend and starts 5% of
            // the height below the legend's bottom edge. From there it runs 52.2% of the height.
            case 2:
                plotLeft = measureLabelExtent(chart.primaryPlot());
                plotRight = legendArea.left - width * 0.023F;
                plotTop = legendArea.bottom + 0.05F * height;
                plotBottom = height * 0.522F + plotTop;
                break;
            // Left legend: the value labels sit between the legend's right edge plus a 1.5% gap
            // and the plot, so their measured width is added to the left edge. The right and
            // bottom edges follow the anchors as in the case without a legend.
            case 3:
                plotLeft = legendArea.right + chartWidth() * 0.015F + measureLabelExtent(chart.primaryPlot());
                switch (barAnchorMap()[((BarAnchor) xAnchor.value()).ordinal()]) {
                    case 1:
                        plotRight = (float) (relX.value() * width);
                        break;
                    case 2:
                        plotRight = (float) (plotLeft + relX.value() * width);
                        break;
                    default:
                        plotRight = 0.0F;
                        break;
                }
                chart.primaryPlot();
                plotTop = getLabelMargin();
                switch (barAnchorMap()[((BarAnchor) yAnchor.value()).ordinal()]) {
                    case 1:
                        plotBottom = (float) (relY.value() * height);
                        break;
                    case 2:
                        plotBottom = (float) (plotTop + relY.value() * height);
                        break;
                    default:
                        plotBottom = 0.0F;
                        break;
                }
                break;
            // Right legend: the plot stops 2.3% of the width short of the legend's left edge,
            // starts at the label margin, and takes its bottom from yAnchor.
            case 4:
                plotLeft = measureLabelExtent(chart.primaryPlot());
                plotRight = legendArea.left - chartWidth() * 0.023F;
                chart.primaryPlot();
                plotTop = getLabelMargin();
                switch (barAnchorMap()[((BarAnchor) yAnchor.value()).ordinal()]) {
                    case 1:
                        plotBottom = (float) (relY.value() * height);
                        break;
                    case 2:
                        plotBottom = (float) (plotTop + relY.value() * height);
                        break;
                    default:
                        plotBottom = 0.0F;
                        break;
                }
                break;
            // Top legend: the same height rule as Bottom, but counted from the legend's bottom
            // edge instead of from the chart top.
            case 5:
                plotLeft = measureLabelExtent(chart.primaryPlot());
                plotTop = legendArea.bottom + 0.05F * height;
                plotBottom = height * 0.7F + plotTop;
                break;
            default:
                plotRight = 0.0F;
                plotBottom = 0.0F;
                plotTop = 0.0F;
                break;
        }

        plotArea = new RectF(plotLeft, plotTop, plotRight, plotBottom);
    }

    /**
     * Sets legendArea from the series names when a legend exists and has no explicit layout; when
     * it has a layout, the superclass handles it. Each name is measured with its own entry text
     * style, collecting the total width, the widest name and the tallest line. Half the tallest
     * line becomes the padding. With no legend, or a side that has no case, legendArea is left as
     * it was.
     */
    @Override
    public final void layoutLabels() {

        if (model.legend() == null) {
            return;
        } else if (model.legend().layout != null) {
            super.layoutLabels();
            return;
        }

        // One legend entry per series name. An empty array leaves all widths at zero, so only the
        // fixed fractional margins size the legend.
        String[] labels = model.seriesData().seriesNames();
        float tallestLabel = 0.0F;
        float totalLabelWidth = 0.0F;
        float widestLabel = 0.0F;
        for (int i = 0; i < labels.length; i++) {
            // The style is applied before measuring because measure and height read the renderer's
            // current font. Without it, every name would be measured in whatever font was set
            // last.
            applyTextStyle(model.legend().entryTextStyle(i));
            totalLabelWidth += textRenderer().font().measure(labels[i]);

            if (tallestLabel < textRenderer().font().height()) {
                tallestLabel = textRenderer().font().height();
            }
            if (widestLabel < textRenderer().font().measure(labels[i])) {
                widestLabel = textRenderer().font().measure(labels[i]);
            }
        }
        float spacing = tallestLabel * 0.5F;

        switch (axisSideMap()[model.legend().position().ordinal()]) {
            // Bottom legend: a horizontal strip centred across the width, ending 3.5% of the
            // height above the bottom. With width 1000, height 500, three names totalling 150 px
            // and a tallest line of 20 px (spacing 10), the width is 38×4 + 20×3 + 150 + 10×3 =
            // 392, left is 304, bottom is 482.5 and top is 442.5.
            case 1: {
                float bottomAxis = chartHeight() - chartHeight() * 0.035F;
                float topAxis = bottomAxis - spacing - chartHeight() * 0.03F * 2.0F;
                float legendWidth = chartWidth() * 0.038F * (labels.length + 1) + chartWidth() * 0.02F * labels.length + totalLabelWidth + spacing * labels.length;
                float legendLeft = (chartWidth() - legendWidth) / 2.0F;
                legendArea = new RectF(legendLeft, topAxis, legendWidth + legendLeft, bottomAxis);
                return;
            }
            // TopRight legend: a vertical list ending 2% of the width from the right edge. Its
            // width is two 2% margins plus the spacing plus the widest name. It grows downward
            // from 3.5% below the top by 8% of the height plus the spacing for each entry.
            case 2: {
                float rightAxis = chartWidth() - chartWidth() * 0.02F;
                float leftAxis = rightAxis - chartWidth() * 0.02F - spacing - chartWidth() * 0.02F - widestLabel;
                float topAxis = chartHeight() * 0.035F;
                float bottomAxis = chartHeight() * 0.08F * labels.length + spacing * labels.length + topAxis;
                legendArea = new RectF(leftAxis, topAxis, rightAxis, bottomAxis);
                return;
            }
            // Left legend: the same width rule, starting 2% of the width from the left, with the
            // list centred vertically. With height 500, three names and spacing 10, the list is
            // 150 px tall and runs from 175 to 325.
            case 3: {
                float leftAxis = chartWidth() * 0.02F;
                float rightAxis = chartWidth() * 0.02F + leftAxis + spacing + chartWidth() * 0.02F + widestLabel;
                float legendHeight = chartHeight() * 0.08F * labels.length + spacing * labels.length;
                float topAxis = (chartHeight() - legendHeight) / 2.0F;
                legendArea = new RectF(leftAxis, topAxis, rightAxis, legendHeight + topAxis);
                return;
            }
            // Right legend: the TopRight width rule combined with the Left case's vertical
            // centring.
            case 4: {
                float rightAxis = chartWidth() - chartWidth() * 0.02F;
                float leftAxis = rightAxis - chartWidth() * 0.02F - spacing - chartWidth() * 0.02F - widestLabel;
                float legendHeight = chartHeight() * 0.08F * labels.length + spacing * labels.length;
                float topAxis = (chartHeight() - legendHeight) / 2.0F;
                legendArea = new RectF(leftAxis, topAxis, rightAxis, legendHeight + topAxis);
                return;
            }
            // Top legend: the Bottom strip placed 3.5% of the height below the top edge instead.
            case 5: {
                float topAxis = chartHeight() * 0.035F;
                float bottomAxis = topAxis + spacing + chartHeight() * 0.03F * 2.0F;
                float legendWidth = chartWidth() * 0.038F * (labels.length + 1) + chartWidth() * 0.02F * labels.length + totalLabelWidth + spacing * labels.length;
                float legendLeft = (chartWidth() - legendWidth) / 2.0F;
                legendArea = new RectF(legendLeft, topAxis, legendWidth + legendLeft, bottomAxis);
                return;
            }
            default:
                return;
        }

    }

    /**
     * Fills the category-axis positions (categoryMajor, categoryMinor), moves them to where the
     * value axis crosses, and sets the bar baselines and data ends. Requires fillValueGeometry to
     * have run first.
     */
    private void fillCategoryGeometry(ChartModel chart, PlotGeometry plot) {
        // Both the plot rectangle and a category axis are needed. Otherwise the category arrays
        // and bar ends from the previous pass remain untouched.
        if (plotArea == null || chart.categoryAxes().size() == 0) {
            return;
        }
        LabelOptions categoryAxis = chart.categoryAxis();

        String[] categories = chart.seriesData().categories();

        // The category count sets both the number of boundaries and the slot size for every
        // category below.
        plot.categoryCount = categories.length;
        int categoryCount = categories.length;

        if (categoryAxis.majorTickMark() != null) {
            plot.categoryMajorTickStyle = categoryAxis.majorTickMark();
        }

        if (categoryAxis.minorTickMark() != null) {
            plot.categoryMinorTickStyle = categoryAxis.minorTickMark();
        }

        SeriesOptions valueAxis = chart.valueAxis();

        double[][] values = chart.seriesData().values();

        // This is the value at which the category axis crosses the value axis, in value units. The
        // base of every bar is placed there.
        double crossValue = categoryAxis.crossesAt(chart.seriesData());

        // The cast requires a numeric value scale. A non-null logBase switches every placement
        // below to logarithmic.
        AxisScale.NumericData dataValues = (AxisScale.NumericData) valueAxis.scale(chart.seriesData());
        Double logBase = dataValues.logBase;

        switch (chartKindMap()[chart.kind().ordinal()]) {

            case 1: {
                // Bar chart: categories stack up from plotArea.bottom. With height 400 and 4
                // categories, the 5 boundaries lie at bottom minus 0, 100, 200, 300 and 400, and
                // the 8 half steps at bottom minus 0, 50, … 350.
                double categorySpacing = plotArea.height() / categoryCount;
                double halfSpacing = categorySpacing / 2.0;

                int startCount = categoryCount + 1;
                plot.categoryMajorX = new double[startCount];
                plot.categoryMajorY = new double[startCount];
                for (int i = 0; i < startCount; i++) {
                    plot.categoryMajorX[i] = plotArea.left;
                    plot.categoryMajorY[i] = plotArea.bottom - categorySpacing * i;
                }

                int endCount = categoryCount * 2;
                plot.categoryMinorX = new double[endCount];
                plot.categoryMinorY = new double[endCount];
                for (int i = 0; i < endCount; i++) {
                    plot.categoryMinorX[i] = plotArea.left;
                    plot.categoryMinorY[i] = plotArea.bottom - halfSpacing * i;
                }

                // The value-axis order picks the edge the bars grow from: MinMax from
                // plotArea.left and MaxMin from plotArea.right.
                switch (scaleOrderMap()[valueAxis.wrapType.order().ordinal()]) {
                    case 1:
                        // Linear scale: zero is the crossing value's pixel offset along the width.
                        // With min 0, max 100, width 400 and crossing 20, bases sit 80 px from the
                        // left. A value of 50 ends at 200 px, while a value of 10 ends at 40 px,
                        // so its bar reaches back toward the left edge.
                        if (logBase == null) {
                            double yStart = valueAxis.scale(chart.seriesData()).max();
                            double yEnd = valueAxis.scale(chart.seriesData()).min();
                            double yRange = yStart - yEnd;
                            double valueWidth = plotArea.width();
                            // When max equals min the range is zero, and this division gives
                            // infinity or NaN positions.
                            double zero = (crossValue - yEnd) / yRange * valueWidth;

                            for (int i = 0; i < plot.categoryMajorX.length; i++) {
                                plot.categoryMajorX[i] = plotArea.left + zero;
                            }
                            for (int i = 0; i < plot.categoryMinorX.length; i++) {
                                plot.categoryMinorX[i] = plotArea.left + zero;
                            }
                            // Every bar's base is the crossing line, the same x where the category
                            // ticks were just moved.
                            for (int i = 0; i < plot.barLeft.length; i++) {
                                for (int j = 0; j < plot.barLeft[i].length; j++) {
                                    plot.barLeft[i][j] = plotArea.left + zero;
                                }
                            }
                            for (int i = 0; i < plot.barRight.length; i++) {
                                for (int j = 0; j < plot.barRight[i].length; j++) {
                                    double cat = (values[i][j] - yEnd) / yRange;
                                    double barLength = plotArea.width();
                                    plot.barRight[i][j] = plotArea.left + cat * barLength;
                                }
                            }
                        } else {
                            // Log scale: each major tick takes width / (ticks − 1) pixels, and a
                            // value sits log_base(value) steps from the edge. A crossing of 0 is
                            // read as 1, whose log is 0, so bases fall on the edge. With base 10
                            // and 4 ticks over 300 px, each step is 100 px and a value of 50 ends
                            // about 170 px in.
                            double result = plotArea.width() / (dataValues.majorTicks.size() - 1);
                            double zero = Math.log10(crossValue == 0.0 ? 1.0 : crossValue) / Math.log10(logBase);

                            for (int i = 0; i < plot.categoryMajorX.length; i++) {
                                plot.categoryMajorX[i] = plotArea.left + zero * result;
                            }
                            for (int i = 0; i < plot.categoryMinorX.length; i++) {
                                plot.categoryMinorX[i] = plotArea.left + zero * result;
                            }
                            for (int i = 0; i < plot.barLeft.length; i++) {
                                for (int j = 0; j < plot.barLeft[i].length; j++) {
                                    plot.barLeft[i][j] = plotArea.left + zero * result;
                                }
                            }
                            for (int i = 0; i < plot.barRight.length; i++) {
                                for (int j = 0; j < plot.barRight[i].length; j++) {
                                    // Java's log10 returns −infinity for 0 and NaN for negative
                                    // values, and such a bar end inherits that result.
                                    double cat = Math.log10(values[i][j]) / Math.log10(logBase);
                                    plot.barRight[i][j] = plotArea.left + cat * result;
                                }
                            }
                        }
                        break;
                    // MaxMin mirrors the MinMax arithmetic, subtracting offsets from
                    // plotArea.right so that larger values lie further left.
                    case 2:
                        if (logBase == null) {
                            double yStart = valueAxis.scale(chart.seriesData()).max();
                            double yEnd = valueAxis.scale(chart.seriesData()).min();
                            double yRange = yStart - yEnd;
                            double valueWidth = plotArea.width();
                            double zero = (crossValue - yEnd) / yRange * valueWidth;

                            for (int i = 0; i < plot.categoryMajorX.length; i++) {
                                plot.categoryMajorX[i] = plotArea.right - zero;
                            }
                            for (int i = 0; i < plot.categoryMinorX.length; i++) {
                                plot.categoryMinorX[i] = plotArea.right - zero;
                            }
                            for (int i = 0; i < plot.barLeft.length; i++) {
                                for (int j = 0; j < plot.barLeft[i].length; j++) {
                                    plot.barLeft[i][j] = plotArea.right - zero;
                                }
                            }
                            for (int i = 0; i < plot.barRight.length; i++) {
                                for (int j = 0; j < plot.barRight[i].length; j++) {
                                    double cat = (values[i][j] - yEnd) / yRange;
                                    double barLength = plotArea.width();
                                    plot.barRight[i][j] = plotArea.right - cat * barLength;
                                }
                            }
                        } else {
                            double result = plotArea.width() / (dataValues.majorTicks.size() - 1);
                            double zero = Math.log10(crossValue == 0.0 ? 1.0 : crossValue) / Math.log10(logBase);

                            for (int i = 0; i < plot.categoryMajorX.length; i++) {
                                plot.categoryMajorX[i] = plotArea.right - zero * result;
                            }
                            for (int i = 0; i < plot.categoryMinorX.length; i++) {
                                plot.categoryMinorX[i] = plotArea.right - zero * result;
                            }
                            for (int i = 0; i < plot.barLeft.length; i++) {
                                for (int j = 0; j < plot.barLeft[i].length; j++) {
                                    plot.barLeft[i][j] = plotArea.right - zero * result;
                                }
                            }
                            for (int i = 0; i < plot.barRight.length; i++) {
                                for (int j = 0; j < plot.barRight[i].length; j++) {
                                    double cat = Math.log10(values[i][j]) / Math.log10(logBase);
                                    plot.barRight[i][j] = plotArea.right - cat * result;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                // For horizontal bars the thickness runs along the plot height. The category axis
                // order decides whether the first category sits at the bottom or at the top.
                computeBarGeometry(plotArea.height(), plot.seriesCount, plot.categoryCount, chart.gapWidth(), chart.overlap(), categoryAxis.wrapType.order(), chart, plot);
                break;
            }
            case 2: {
                // Column chart: the same layout turned a quarter. Categories run right from
                // plotArea.left, and values are measured up from plotArea.bottom.
                double categorySpacing = plotArea.width() / categoryCount;
                double halfSpacing = categorySpacing / 2.0;

                int startCount = categoryCount + 1;
                plot.categoryMajorX = new double[startCount];
                plot.categoryMajorY = new double[startCount];
                for (int i = 0; i < startCount; i++) {
                    plot.categoryMajorX[i] = plotArea.left + categorySpacing * i;
                    plot.categoryMajorY[i] = plotArea.bottom;
                }

                int endCount = categoryCount * 2;
                plot.categoryMinorX = new double[endCount];
                plot.categoryMinorY = new double[endCount];
                for (int i = 0; i < endCount; i++) {
                    plot.categoryMinorX[i] = plotArea.left + halfSpacing * i;
                    plot.categoryMinorY[i] = plotArea.bottom;
                }

                // Here barLeft holds the y of a column's base and barRight the y of its value end.
                // MinMax measures up from the bottom, MaxMin down from the top.
                switch (scaleOrderMap()[valueAxis.wrapType.order().ordinal()]) {
                    case 1:
                        if (logBase == null) {
                            double yStart = valueAxis.scale(chart.seriesData()).max();
                            double yEnd = valueAxis.scale(chart.seriesData()).min();
                            double yRange = yStart - yEnd;
                            double valueHeight = plotArea.height();
                            // Linear example: min 0, max 50, height 250 and crossing 0 put every
                            // base on the bottom edge, and a value of 20 ends 100 px higher.
                            double zero = (crossValue - yEnd) / yRange * valueHeight;

                            for (int i = 0; i < plot.categoryMajorY.length; i++) {
                                plot.categoryMajorY[i] = plotArea.bottom - zero;
                            }
                            for (int i = 0; i < plot.categoryMinorY.length; i++) {
                                plot.categoryMinorY[i] = plotArea.bottom - zero;
                            }
                            for (int i = 0; i < plot.barLeft.length; i++) {
                                for (int j = 0; j < plot.barLeft[i].length; j++) {
                                    plot.barLeft[i][j] = plotArea.bottom - zero;
                                }
                            }
                            for (int i = 0; i < plot.barRight.length; i++) {
                                for (int j = 0; j < plot.barRight[i].length; j++) {
                                    double cat = (values[i][j] - yEnd) / yRange;
                                    double barLength = plotArea.height();
                                    plot.barRight[i][j] = plotArea.bottom - cat * barLength;
                                }
                            }
                        } else {
                            // The same log rule as for bars, counted upward in steps of height /
                            // (ticks − 1).
                            double result = plotArea.height() / (dataValues.majorTicks.size() - 1);
                            double zero = Math.log10(crossValue == 0.0 ? 1.0 : crossValue) / Math.log10(logBase);

                            for (int i = 0; i < plot.categoryMajorY.length; i++) {
                                plot.categoryMajorY[i] = plotArea.bottom - zero * result;
                            }
                            for (int i = 0; i < plot.categoryMinorY.length; i++) {
                                plot.categoryMinorY[i] = plotArea.bottom - zero * result;
                            }
                            for (int i = 0; i < plot.barLeft.length; i++) {
                                for (int j = 0; j < plot.barLeft[i].length; j++) {
                                    plot.barLeft[i][j] = plotArea.bottom - zero * result;
                                }
                            }
                            for (int i = 0; i < plot.barLeft.length; i++) {
                                for (int j = 0; j < plot.barLeft[i].length; j++) {
                                    plot.barLeft[i][j] = plotArea.bottom - zero * result;
                                }
                            }
                            for (int i = 0; i < plot.barRight.length; i++) {
                                for (int j = 0; j < plot.barRight[i].length; j++) {
                                    double cat = Math.log10(values[i][j]) / Math.log10(logBase);
                                    plot.barRight[i][j] = plotArea.bottom - cat * result;
                                }
                            }
                        }
                        break;
                    case 2:
                        // MaxMin adds the offsets to plotArea.top, so larger values lie further
                        // down.
                        if (logBase == null) {
                            double yStart = valueAxis.scale(chart.seriesData()).max();
                            double yEnd = valueAxis.scale(chart.seriesData()).min();
                            double yRange = yStart - yEnd;
                            double valueHeight = plotArea.height();
                            double zero = (crossValue - yEnd) / yRange * valueHeight;

                            for (int i = 0; i < plot.categoryMajorY.length; i++) {
                                plot.categoryMajorY[i] = plotArea.top + zero;
                            }
                            for (int i = 0; i < plot.categoryMinorY.length; i++) {
                                plot.categoryMinorY[i] = plotArea.top + zero;
                            }
                            for (int i = 0; i < plot.barLeft.length; i++) {
                                for (int j = 0; j < plot.barLeft[i].length; j++) {
                                    plot.barLeft[i][j] = plotArea.top + zero;
                                }
                            }
                            for (int i = 0; i < plot.barRight.length; i++) {
                                for (int j = 0; j < plot.barRight[i].length; j++) {
                                    double cat = (values[i][j] - yEnd) / yRange;
                                    double barLength = plotArea.height();
                                    plot.barRight[i][j] = plotArea.top + cat * barLength;
                                }
                            }
                        } else {
                            double result = plotArea.height() / (dataValues.majorTicks.size() - 1);
                            double zero = Math.log10(crossValue == 0.0 ? 1.0 : crossValue) / Math.log10(logBase);

                            for (int i = 0; i < plot.categoryMajorY.length; i++) {
                                plot.categoryMajorY[i] = plotArea.top + zero * result;
                            }
                            for (int i = 0; i < plot.categoryMinorY.length; i++) {
                                plot.categoryMinorY[i] = plotArea.top + zero * result;
                            }
                            for (int i = 0; i < plot.barLeft.length; i++) {
                                for (int j = 0; j < plot.barLeft[i].length; j++) {
                                    plot.barLeft[i][j] = plotArea.top + zero * result;
                                }
                            }
                            for (int i = 0; i < plot.barRight.length; i++) {
                                for (int j = 0; j < plot.barRight[i].length; j++) {
                                    double cat = Math.log10(values[i][j]) / Math.log10(logBase);
                                    plot.barRight[i][j] = plotArea.top + cat * result;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Thickness here runs along the width, so barTop and barBottom receive x
                // positions.
                computeBarGeometry(plotArea.width(), plot.seriesCount, plot.categoryCount, chart.gapWidth(), chart.overlap(), categoryAxis.wrapType.order(), chart, plot);
                break;
            }
            default:
                break;
        }

    }

    // Places every bar from the gap and overlap percentages of the chart.
    private void computeBarGeometry(double length, int series, int category, int gapPercent, int overlapPercent, ChartStyle.ScaleOrder wrapType, ChartModel chart, PlotGeometry plot) {
        // Percentages become fractions: a gap of 150 becomes 1.5, and an overlap of 25 becomes a
        // step of 0.75 bar between neighbouring series.
        double gap = gapPercent / 100.0;
        double categories = category;
        double seriesStep = 1.0 - overlapPercent / 100.0;
        // The denominator counts bar thicknesses along the whole axis: for each category, one bar,
        // plus (series − 1) steps, plus the gap. With length 400, 2 series, 4 categories, gap 150
        // and overlap 0, it is (1 + 1) × 4 + 1.5 × 4 = 14, so each bar is about 28.57 px thick.
        double barThickness = length / (((series - 1) * seriesStep + 1.0) * categories + gap * categories);
        // Each category gets an equal slot. In the example that is 100 px, holding half the gap
        // (21.43), two bars and the other half of the gap.
        double categorySpacing = length / categories;
        double halfGap = gap * barThickness / 2.0;

        // Bar charts place barTop and barBottom as y values, and Column charts place them as x
        // values.
        switch (chartKindMap()[chart.kind().ordinal()]) {
            case 1:
                switch (scaleOrderMap()[wrapType.ordinal()]) {
                    // MinMax puts the first category at the bottom, with each series one step
                    // further up. barBottom ends up above barTop on screen, which rectPath accepts
                    // because it only joins corners.
                    case 1:
                        for (int i = 0; i < series; i++) {
                            // Stops once there are more series than rows in the arrays. The inner
                            // bound gives short rows fewer bars.
                            if (i >= plot.barTop.length) {
                                return;
                            }
                            for (int j = 0; j < category && j < plot.barTop[i].length; j++) {
                                double seriesOffset = seriesStep * barThickness * i;
                                double categoryOffset = j * categorySpacing;
                                plot.barTop[i][j] = plotArea.bottom - halfGap - seriesOffset - categoryOffset;
                                plot.barBottom[i][j] = plotArea.bottom - halfGap - seriesOffset - categoryOffset - barThickness;
                            }
                        }
                        break;
                    // MaxMin places bars downward from plotArea.top, so the first category is at
                    // the top.
                    case 2:
                        for (int i = 0; i < series && i < plot.barTop.length; i++) {
                            for (int j = 0; j < category && j < plot.barTop[i].length; j++) {
                                double seriesOffset = seriesStep * barThickness * i;
                                double categoryOffset = j * categorySpacing;
                                plot.barTop[i][j] = plotArea.top + halfGap + seriesOffset + categoryOffset;
                                plot.barBottom[i][j] = plotArea.top + halfGap + seriesOffset + categoryOffset + barThickness;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (scaleOrderMap()[wrapType.ordinal()]) {
                    // Column chart, MinMax: columns run right from plotArea.left, series by series
                    // within each category.
                    case 1:
                        for (int i = 0; i < series; i++) {
                            if (i >= plot.barTop.length) {
                                return;
                            }
                            for (int j = 0; j < category && j < plot.barTop[i].length; j++) {
                                double seriesOffset = seriesStep * barThickness * i;
                                double categoryOffset = j * categorySpacing;
                                plot.barTop[i][j] = plotArea.left + halfGap + seriesOffset + categoryOffset;
                                plot.barBottom[i][j] = plotArea.left + halfGap + seriesOffset + categoryOffset + barThickness;
                            }
                        }
                        break;
                    // Column chart, MaxMin: positions are measured left from plotArea.right.
                    // barTop is the column's left edge, found by also subtracting the thickness.
                    case 2:
                        for (int i = 0; i < series; i++) {
                            if (i >= plot.barTop.length) {
                                return;
                            }
                            for (int j = 0; j < category && j < plot.barTop[i].length; j++) {
                                double seriesOffset = seriesStep * barThickness * i;
                                double categoryOffset = j * categorySpacing;
                                plot.barTop[i][j] = plotArea.right - halfGap - seriesOffset - categoryOffset - barThickness;
                                plot.barBottom[i][j] = plotArea.right - halfGap - seriesOffset - categoryOffset;
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }

    }

    /**
     * Allocates the bar arrays for this plot and places the value-axis ticks along the value edge
     * of plotArea. It then moves that axis line to the category position named by the value axis's
     * crossing value. It returns early, changing nothing, when plotArea is null or the chart has
     * no value axis.
     */
    private void fillValueGeometry(ChartModel chart, PlotGeometry plot) {
        RectF rect;
        if ((rect = plotArea) == null) {
            return;
        }
        if (chart.valueAxes().size() == 0) {
            return;
        }
        SeriesOptions valueAxis = chart.valueAxis();

        // Tick styles are only overwritten when the axis gives one, so a missing mark keeps the
        // previous value or the default.
        if (valueAxis.majorTickMark() != null) {
            plot.valueMajorTickStyle = valueAxis.majorTickMark();
        }
        if (valueAxis.minorTickMark() != null) {
            plot.valueMinorTickStyle = valueAxis.minorTickMark();
        }

        // The cast assumes a numeric value scale. Its major ticks, minor ticks and log base drive
        // every position below.
        AxisScale.NumericData dataValues = (AxisScale.NumericData) valueAxis.scale(chart.seriesData());

        double[][] values = chart.seriesData().values();

        plot.seriesCount = values == null ? 0 : values.length;

        // The bar arrays are rebuilt here on every pass, which is why this method must run before
        // fillCategoryGeometry fills them.
        plot.barTop = new double[plot.seriesCount][];
        plot.barLeft = new double[plot.seriesCount][];
        plot.barBottom = new double[plot.seriesCount][];
        plot.barRight = new double[plot.seriesCount][];

        // Each row keeps the length of its series, so a series with fewer values gets fewer bars.
        if (values != null) {
            int series = values.length;
            for (int i = 0; i < series; i++) {
                if (values[i] != null) {
                    plot.barTop[i] = new double[values[i].length];
                    plot.barLeft[i] = new double[values[i].length];
                    plot.barBottom[i] = new double[values[i].length];
                    plot.barRight[i] = new double[values[i].length];
                }
            }
        }

        // xValues holds the major ticks and yValues the minor ones. On a linear scale only their
        // counts matter; log placement also reads each minor value.
        List<Double> xValues = dataValues.majorTicks;
        List<Double> yValues = dataValues.minorTicks;
        Double logBase = dataValues.logBase;
        LabelOptions categoryAxis = chart.categoryAxis();

        // crossValue is in category units here. Both 0 and 1 leave the axis on its starting edge,
        // and each unit above 1 moves it one category further.
        int categoryCount = chart.seriesData().categories().length;
        double crossValue = valueAxis.crossesAt(chart.seriesData());

        switch (chartKindMap()[chart.kind().ordinal()]) {

            case 1:

                // Bar chart: value ticks lie along plotArea.bottom, spread across the width from
                // the left (MinMax) or from the right (MaxMin).
                switch (scaleOrderMap()[valueAxis.wrapType.order().ordinal()]) {
                    case 1:
                        if (logBase == null) {
                            // Linear scale: ticks are evenly spaced, so n ticks need n − 1 gaps.
                            // With width 400 and 5 major ticks, they fall every 100 px. A list
                            // with a single tick divides by zero and gives non-finite positions.
                            double yValueSpacing = (rect.right - rect.left) / (yValues.size() - 1);
                            double categorySpacing = (rect.right - rect.left) / (xValues.size() - 1);
                            plot.valueMinorX = new double[yValues.size()];
                            plot.valueMinorY = new double[yValues.size()];
                            for (int i = 0; i < yValues.size(); i++) {
                                plot.valueMinorY[i] = rect.bottom;
                                plot.valueMinorX[i] = rect.left + (yValueSpacing * i);
                            }
                            plot.valueMajorX = new double[xValues.size()];

                            plot.valueMajorY = new double[xValues.size()];
                            for (int i = 0; i < xValues.size(); i++) {
                                plot.valueMajorY[i] = rect.bottom;
                                plot.valueMajorX[i] = rect.left + (categorySpacing * i);

                            }

                        } else {
                            // Log scale: majors are still spaced evenly, one step each, while a
                            // minor tick lands log_base(value) steps in. With base 10 and 100 px
                            // steps, a minor tick at 20 sits about 130 px from the left.
                            double categorySpacing = (rect.right - rect.left) / (xValues.size() - 1);
                            plot.valueMinorX = new double[yValues.size()];
                            plot.valueMinorY = new double[yValues.size()];
                            for (int i = 0; i < yValues.size(); i++) {
                                plot.valueMinorY[i] = rect.bottom;
                                double yValueSpacing = (Math.log10(yValues.get(i)) / Math.log10(logBase));
                                plot.valueMinorX[i] = rect.left + (yValueSpacing * categorySpacing);
                            }
                            plot.valueMajorX = new double[xValues.size()];
                            plot.valueMajorY = new double[xValues.size()];

                            for (int i = 0; i < xValues.size(); i++) {
                                plot.valueMajorY[i] = rect.bottom;
                                plot.valueMajorX[i] = rect.left + (i * categorySpacing);
                            }
                        }
                        break;
                    // MaxMin repeats the same spacing measured leftward from rect.right.
                    case 2:
                        if (logBase == null) {
                            double yValueSpacing = (rect.right - rect.left) / (yValues.size() - 1);
                            double categorySpacing = (rect.right - rect.left) / (xValues.size() - 1);
                            plot.valueMinorX = new double[yValues.size()];
                            plot.valueMinorY = new double[yValues.size()];
                            for (int i = 0; i < yValues.size(); i++) {
                                plot.valueMinorY[i] = rect.bottom;
                                plot.valueMinorX[i] = rect.right - (yValueSpacing * i);
                            }
                            plot.valueMajorX = new double[xValues.size()];

                            plot.valueMajorY = new double[xValues.size()];
                            for (int i = 0; i < xValues.size(); i++) {
                                plot.valueMajorY[i] = rect.bottom;
                                plot.valueMajorX[i] = rect.right - (categorySpacing * i);

                            }

                        } else {

                            double yValueSpacing = (rect.right - rect.left) / (xValues.size() - 1);
                            plot.valueMinorX = new double[yValues.size()];
                            plot.valueMinorY = new double[yValues.size()];
                            for (int i = 0; i < yValues.size(); i++) {

                                double val = (Math.log10(yValues.get(i)) / Math.log10(logBase));
                                plot.valueMinorX[i] = rect.right - (val * yValueSpacing);
                                plot.valueMinorY[i] = rect.bottom;
                            }
                            plot.valueMajorX = new double[xValues.size()];
                            plot.valueMajorY = new double[xValues.size()];
                            for (int i = 0; i < xValues.size(); i++) {
                                plot.valueMajorY[i] = rect.bottom;
                                plot.valueMajorX[i] = rect.right - (i * yValueSpacing);
                            }
                        }

                        break;
                    default:
                        break;
                }

                // The category axis order then chooses how the crossing moves the value axis:
                // upward from the bottom (MinMax) or downward from the top (MaxMin). Only values
                // above categoryCount + 1 are clamped.
                switch (scaleOrderMap()[categoryAxis.wrapType.order().ordinal()]) {
                    case 1:
                        // MinMax: with 4 categories and height 400, each category is 100 px tall,
                        // so a crossing of 3 lifts every tick 200 px. A crossing of 0 keeps the
                        // axis on the bottom edge.
                        if (crossValue != 0.0) {
                            double maxCross = categoryCount + 1;
                            if (crossValue > maxCross) {
                                crossValue = maxCross;
                            }
                            double categoryValue = rect.height() / categoryCount;
                            for (int i = 0; i < plot.valueMajorY.length; i++) {
                                plot.valueMajorY[i] = plot.valueMajorY[i] - (crossValue - 1.0) * categoryValue;
                            }
                            for (int i = 0; i < plot.valueMinorY.length; i++) {
                                plot.valueMinorY[i] = plot.valueMinorY[i] - (crossValue - 1.0) * categoryValue;
                            }
                            return;
                        }
                        break;

                    // MaxMin: the axis hangs from plotArea.top. A crossing of 0 puts it on the top
                    // edge, and larger values move it down by the same category steps.
                    case 2: {
                        double categoryValue = rect.height() / categoryCount;
                        for (int i = 0; i < plot.valueMajorY.length; i++) {
                            if (crossValue == 0.0) {
                                plot.valueMajorY[i] = rect.top;
                            } else {
                                double clamped = categoryCount + 1;
                                if (!(crossValue > clamped)) {
                                    clamped = crossValue;
                                }
                                plot.valueMajorY[i] = rect.top + (clamped - 1.0) * categoryValue;
                                // Storing the clamped value means later iterations see an in-range
                                // value. Clamping again would give the same number.
                                crossValue = clamped;
                            }
                        }
                        for (int i = 0; i < plot.valueMinorY.length; i++) {
                            if (crossValue == 0.0) {
                                plot.valueMinorY[i] = rect.top;
                            } else {
                                double clamped = categoryCount + 1;
                                if (!(crossValue > clamped)) {
                                    clamped = crossValue;
                                }
                                plot.valueMinorY[i] = rect.top + (clamped - 1.0) * categoryValue;
                                crossValue = clamped;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;

            // Column chart: the same steps with the axes swapped. Value ticks run up the left edge
            // (MinMax) or down from the top (MaxMin).
            case 2:
                switch (scaleOrderMap()[valueAxis.wrapType.order().ordinal()]) {
                    case 1:
                        if (logBase == null) {
                            double yValueSpacing = (rect.bottom - rect.top) / (yValues.size() - 1);
                            double categorySpacing = (rect.bottom - rect.top) / (xValues.size() - 1);
                            plot.valueMinorX = new double[yValues.size()];
                            plot.valueMinorY = new double[yValues.size()];
                            for (int i = 0; i < yValues.size(); i++) {
                                plot.valueMinorX[i] = rect.left;
                                plot.valueMinorY[i] = rect.bottom - (yValueSpacing * i);
                            }
                            plot.valueMajorX = new double[xValues.size()];

                            plot.valueMajorY = new double[xValues.size()];
                            for (int i = 0; i < xValues.size(); i++) {
                                plot.valueMajorX[i] = rect.left;
                                plot.valueMajorY[i] = rect.bottom - (categorySpacing * i);

                            }

                        } else {
                            // Log scale: majors are evenly spaced up the height, and each minor
                            // tick sits log_base(value) steps above the bottom.
                            double categorySpacing = (rect.bottom - rect.top) / (xValues.size() - 1);
                            plot.valueMinorX = new double[yValues.size()];
                            plot.valueMinorY = new double[yValues.size()];
                            for (int i = 0; i < yValues.size(); i++) {
                                plot.valueMinorX[i] = rect.left;
                                double val = (Math.log10(yValues.get(i)) / Math.log10(logBase));
                                plot.valueMinorY[i] = rect.bottom - (val * categorySpacing);

                            }
                            plot.valueMajorX = new double[xValues.size()];
                            plot.valueMajorY = new double[xValues.size()];
                            for (int i = 0; i < xValues.size(); i++) {
                                plot.valueMajorX[i] = rect.left;
                                plot.valueMajorY[i] = rect.bottom - (i * categorySpacing);
                            }
                        }

                        break;
                    case 2:
                        if (logBase == null) {
                            double yValueSpacing = (rect.bottom - rect.top) / (yValues.size() - 1);
                            double categorySpacing = (rect.bottom - rect.top) / (xValues.size() - 1);
                            plot.valueMinorX = new double[yValues.size()];
                            plot.valueMinorY = new double[yValues.size()];
                            for (int i = 0; i < yValues.size(); i++) {
                                plot.valueMinorX[i] = rect.left;
                                plot.valueMinorY[i] = rect.top + (yValueSpacing * i);
                            }
                            plot.valueMajorX = new double[xValues.size()];

                            plot.valueMajorY = new double[xValues.size()];
                            for (int i = 0; i < xValues.size(); i++) {
                                plot.valueMajorX[i] = rect.left;
                                plot.valueMajorY[i] = rect.top + (categorySpacing * i);

                            }

                        } else {

                            double logStep = (rect.bottom - rect.top) / (xValues.size() - 1);
                            plot.valueMinorX = new double[yValues.size()];
                            plot.valueMinorY = new double[yValues.size()];
                            for (int i = 0; i < yValues.size(); i++) {
                                plot.valueMinorX[i] = rect.left;
                                double val = (Math.log10(yValues.get(i)) / Math.log10(logBase));
                                plot.valueMinorY[i] = rect.top + (val * logStep);
                            }
                            plot.valueMajorX = new double[xValues.size()];
                            plot.valueMajorY = new double[xValues.size()];
                            for (int i = 0; i < xValues.size(); i++) {
                                plot.valueMajorX[i] = rect.left;
                                plot.valueMajorY[i] = rect.top + (i * logStep);
                            }
                        }

                        break;
                    default:
                        break;
                }

                // Category order MinMax adds whole category widths to x. With width 600, 3
                // categories and a crossing of 2, the axis moves 200 px right.
                switch (scaleOrderMap()[categoryAxis.wrapType.order().ordinal()]) {
                    case 1:
                        if (crossValue != 0.0) {
                            double maxCross = categoryCount + 1;
                            if (crossValue > maxCross) {
                                crossValue = maxCross;
                            }
                            double categoryValue = rect.width() / categoryCount;
                            for (int i = 0; i < plot.valueMajorX.length; i++) {
                                plot.valueMajorX[i] = plot.valueMajorX[i] + (crossValue - 1.0) * categoryValue;
                            }
                            for (int i = 0; i < plot.valueMinorX.length; i++) {
                                plot.valueMinorX[i] = plot.valueMinorX[i] + (crossValue - 1.0) * categoryValue;
                            }
                            return;
                        }
                        break;

                    // MaxMin measures from plotArea.right instead, and a crossing of 0 puts the
                    // axis on the right edge.
                    case 2: {
                        double categoryValue = rect.width() / categoryCount;
                        for (int i = 0; i < plot.valueMajorX.length; i++) {
                            if (crossValue == 0.0) {
                                plot.valueMajorX[i] = rect.right;
                            } else {
                                double clamped = categoryCount + 1;
                                if (!(crossValue > clamped)) {
                                    clamped = crossValue;
                                }
                                plot.valueMajorX[i] = rect.right - (clamped - 1.0) * categoryValue;
                                crossValue = clamped;
                            }
                        }
                        for (int i = 0; i < plot.valueMinorX.length; i++) {
                            if (crossValue == 0.0) {
                                plot.valueMinorX[i] = rect.right;
                            } else {
                                double clamped = categoryCount + 1;
                                if (!(crossValue > clamped)) {
                                    clamped = crossValue;
                                }
                                plot.valueMinorX[i] = rect.right - (clamped - 1.0) * categoryValue;
                                crossValue = clamped;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
            default:
                break;
        }

    }

    /**
     * Returns the width of the widest value-axis major tick label, formatted as drawValueLabels
     * formats it, plus 15 px of padding. The layout uses the result as the plot's left edge.
     * Whole-number ticks print without decimals, and other ticks print with three truncated
     * decimals. An empty tick list gives about 15.
     */
    private float measureLabelExtent(ChartModel chart) {
        AxisScale.NumericData dataCache = (AxisScale.NumericData) chart.valueAxis().scale(chart.seriesData());
        // The value-axis text style is applied first, since measure reads the renderer's current
        // font.
        applyTextStyle(chart.valueAxis().textStyle);
        List<Double> values = dataCache.majorTicks;
        float max = Float.MIN_VALUE;
        for (int i = 0; i < values.size(); i++) {
            float labelWidth;
            double val = values.get(i);
            // The int cast also acts as a range test. A tick beyond the int range, such as 3e10,
            // casts to a saturated value that fails the equality and takes the decimal branch.
            if (val == (int) val) {
                labelWidth = textRenderer().font().measure(String.valueOf((int) val));
            } else {
                // Built from the decimal string, as drawValueLabels does, so 0.3 measures as 0.300.
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(val));
                labelWidth = textRenderer().font().measure(bigDecimal.setScale(3, RoundingMode.DOWN).toString());
            }
            if (max < labelWidth) {
                max = labelWidth;
            }
        }

        return max + 15.0F;
    }

    /**
     * Top gap of the plot in the layouts that use it: 6% of the chart height, for example 30 px
     * for a 500 px chart.
     */
    private float getLabelMargin() {
        return chartHeight() * 0.06F;
    }

    /**
     * Paints in layers: chart and plot backgrounds, then title and legend, then for each plot its
     * four gridline sets, both axes and both label sets. The bars come only after both plots are
     * done, so they cover the gridlines and axes of both plots.
     */
    @Override
    public final void drawChart(Canvas canvas) {
        super.drawChart(canvas);

        ChartModel chartModel = (ChartModel) this.model;

        drawBackground(canvas);
        drawPlotBackground(canvas);
        drawTitle(canvas);
        drawLegend(canvas);
        if (chartModel.primaryPlot() != null) {
            // Minor gridlines are drawn before major ones, so major lines sit on top. The value
            // gridlines go down before the category gridlines.
            drawSubGridLevels(chartModel.primaryPlot(), canvas, primaryGeometry);
            drawGridLevels(chartModel.primaryPlot(), canvas, primaryGeometry);
            drawSecondarySubGridLevels(chartModel.primaryPlot(), canvas, primaryGeometry);
            drawSecondaryGridLevels(chartModel.primaryPlot(), canvas, primaryGeometry);
            drawValueAxis(chartModel.primaryPlot(), canvas, primaryGeometry);
            drawCategoryAxis(chartModel.primaryPlot(), canvas, primaryGeometry);
            drawValueLabels(chartModel.primaryPlot(), canvas, primaryGeometry);
            drawCategoryLabels(chartModel.primaryPlot(), canvas, primaryGeometry);

        }
        if (chartModel.secondaryPlot() != null) {
            drawSubGridLevels(chartModel.secondaryPlot(), canvas, secondaryGeometry);
            drawGridLevels(chartModel.secondaryPlot(), canvas, secondaryGeometry);
            drawSecondarySubGridLevels(chartModel.secondaryPlot(), canvas, secondaryGeometry);
            drawSecondaryGridLevels(chartModel.secondaryPlot(), canvas, secondaryGeometry);
            drawValueAxis(chartModel.secondaryPlot(), canvas, secondaryGeometry);
            drawCategoryAxis(chartModel.secondaryPlot(), canvas, secondaryGeometry);
            drawValueLabels(chartModel.secondaryPlot(), canvas, secondaryGeometry);
            drawCategoryLabels(chartModel.secondaryPlot(), canvas, secondaryGeometry);

        }
        if (chartModel.primaryPlot() != null) {
            drawBars(chartModel.primaryPlot(), canvas, primaryGeometry);

        }
        if (chartModel.secondaryPlot() != null) {
            drawBars(chartModel.secondaryPlot(), canvas, secondaryGeometry);

        }

    }

    /**
     * Draws the value axis line and its tick marks from the positions in the geometry. The line
     * fill comes from the axis itself, or else from the theme's axis style for the chart's line
     * format. With neither, nothing is drawn. A tick is skipped when its position along the axis
     * falls outside plotArea.
     */
    private void drawValueAxis(ChartModel chart, Canvas canvas, PlotGeometry plot) {
        if (plotArea == null) {
            return;
        }
        if (chart.valueAxes().size() == 0) {
            return;
        }
        Fill axisLine = chart.valueAxis().lineFill();

        if (axisLine == null) {
            LineFormat lineFormat = chart.lineFormat();
            if (lineFormat != null) {
                axisLine = new StyleFactory(lineFormat.styleId()).axisLineStyle().resolve(this.host.theme());
            }
        }
        if (axisLine == null) {
            return;
        }
        Paint tickPaint = new Paint();
        applyFill(tickPaint, axisLine);

        // Tick lengths are in pixels. The category axis order flips their sign because MaxMin
        // moves the value axis to the opposite edge, and an In tick still points into the plot.
        float majorTick = 8.0F;
        float minorTick = 6.0F;
        switch (scaleOrderMap()[chart.categoryAxis().wrapType.order().ordinal()]) {
            case 2:
                majorTick = -8.0F;
                minorTick = -6.0F;
                break;
            default:
                break;
        }

        switch (chartKindMap()[chart.kind().ordinal()]) {
            case 1:

                // Bar chart: vertical ticks. Cross spans both sides. In goes toward smaller y,
                // which points into the plot when the axis is at the bottom, and Out goes the
                // other way.
                switch (tickStyleMap()[plot.valueMajorTickStyle.ordinal()]) {
                    case 2:
                        for (int i = 0; i < plot.valueMajorY.length; i++) {
                            if ((float) plot.valueMajorX[i] <= plotArea.right && (float) plot.valueMajorX[i] >= plotArea.left) {
                                canvas.drawPath(linePath(plot.valueMajorX[i], plot.valueMajorY[i] - majorTick, plot.valueMajorX[i], plot.valueMajorY[i] + majorTick), tickPaint);
                            }
                        }
                        break;
                    case 3:
                        for (int i = 0; i < plot.valueMajorY.length; i++) {
                            if ((float) plot.valueMajorX[i] <= plotArea.right && (float) plot.valueMajorX[i] >= plotArea.left) {
                                canvas.drawPath(linePath(plot.valueMajorX[i], plot.valueMajorY[i], plot.valueMajorX[i], plot.valueMajorY[i] - majorTick), tickPaint);
                            }
                        }
                        break;
                    case 4:
                        for (int i = 0; i < plot.valueMajorY.length; i++) {
                            if ((float) plot.valueMajorX[i] <= plotArea.right && (float) plot.valueMajorX[i] >= plotArea.left) {
                                canvas.drawPath(linePath(plot.valueMajorX[i], plot.valueMajorY[i], plot.valueMajorX[i], plot.valueMajorY[i] + majorTick), tickPaint);
                            }
                        }
                        break;
                    default:
                        break;
                }

                switch (tickStyleMap()[plot.valueMinorTickStyle.ordinal()]) {
                    case 2:
                        for (int i = 0; i < plot.valueMinorY.length; i++) {
                            if ((float) plot.valueMinorX[i] <= plotArea.right && (float) plot.valueMinorX[i] >= plotArea.left) {
                                canvas.drawPath(linePath(plot.valueMinorX[i], plot.valueMinorY[i] - minorTick, plot.valueMinorX[i], plot.valueMinorY[i] + minorTick), tickPaint);
                            }
                        }
                        break;
                    case 3:
                        for (int i = 0; i < plot.valueMinorY.length; i++) {
                            if ((float) plot.valueMinorX[i] <= plotArea.right && (float) plot.valueMinorX[i] >= plotArea.left) {
                                canvas.drawPath(linePath(plot.valueMinorX[i], plot.valueMinorY[i], plot.valueMinorX[i], plot.valueMinorY[i] - minorTick), tickPaint);
                            }
                        }
                        break;
                    case 4:
                        for (int i = 0; i < plot.valueMinorY.length; i++) {
                            if ((float) plot.valueMinorX[i] <= plotArea.right && (float) plot.valueMinorX[i] >= plotArea.left) {
                                canvas.drawPath(linePath(plot.valueMinorX[i], plot.valueMinorY[i], plot.valueMinorX[i], plot.valueMinorY[i] + minorTick), tickPaint);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // All ticks share one y after fillValueGeometry, so index 0 gives the axis line.
                // At least one major tick is needed.
                canvas.drawPath(linePath(plotArea.left, (float) plot.valueMajorY[0], plotArea.right, (float) plot.valueMajorY[0]), tickPaint);
                break;

            case 2:

                // Column chart: horizontal ticks. In adds the length, going right from an axis on
                // the left edge, and Out subtracts it.
                switch (tickStyleMap()[plot.valueMajorTickStyle.ordinal()]) {
                    case 2:
                        for (int i = 0; i < plot.valueMajorX.length; i++) {
                            if ((float) plot.valueMajorY[i] <= plotArea.bottom && (float) plot.valueMajorY[i] >= plotArea.top) {
                                canvas.drawPath(linePath(plot.valueMajorX[i] - majorTick, plot.valueMajorY[i], plot.valueMajorX[i] + majorTick, plot.valueMajorY[i]), tickPaint);
                            }
                        }
                        break;
                    case 3:
                        for (int i = 0; i < plot.valueMajorX.length; i++) {
                            if ((float) plot.valueMajorY[i] <= plotArea.bottom && (float) plot.valueMajorY[i] >= plotArea.top) {
                                canvas.drawPath(linePath(plot.valueMajorX[i], plot.valueMajorY[i], plot.valueMajorX[i] + majorTick, plot.valueMajorY[i]), tickPaint);
                            }
                        }
                        break;
                    case 4:
                        for (int i = 0; i < plot.valueMajorX.length; i++) {
                            if ((float) plot.valueMajorY[i] <= plotArea.bottom && (float) plot.valueMajorY[i] >= plotArea.top) {
                                canvas.drawPath(linePath(plot.valueMajorX[i] - majorTick, plot.valueMajorY[i], plot.valueMajorX[i], plot.valueMajorY[i]), tickPaint);
                            }
                        }
                        break;
                    default:
                        break;
                }

                switch (tickStyleMap()[plot.valueMinorTickStyle.ordinal()]) {
                    case 2:
                        for (int i = 0; i < plot.valueMinorX.length; i++) {
                            if ((float) plot.valueMinorY[i] <= plotArea.bottom && (float) plot.valueMinorY[i] >= plotArea.top) {
                                canvas.drawPath(linePath(plot.valueMinorX[i] - minorTick, plot.valueMinorY[i], plot.valueMinorX[i] + minorTick, plot.valueMinorY[i]), tickPaint);
                            }
                        }
                        break;
                    case 3:
                        for (int i = 0; i < plot.valueMinorX.length; i++) {
                            if ((float) plot.valueMinorY[i] <= plotArea.bottom && (float) plot.valueMinorY[i] >= plotArea.top) {
                                canvas.drawPath(linePath(plot.valueMinorX[i], plot.valueMinorY[i], plot.valueMinorX[i] + minorTick, plot.valueMinorY[i]), tickPaint);
                            }
                        }
                        break;
                    case 4:
                        for (int i = 0; i < plot.valueMinorX.length; i++) {
                            if ((float) plot.valueMinorY[i] <= plotArea.bottom && (float) plot.valueMinorY[i] >= plotArea.top) {
                                canvas.drawPath(linePath(plot.valueMinorX[i] - minorTick, plot.valueMinorY[i], plot.valueMinorX[i], plot.valueMinorY[i]), tickPaint);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The vertical axis line at the ticks' common x, spanning the full plot height.
                canvas.drawPath(linePath((float) plot.valueMajorX[0], plotArea.bottom, (float) plot.valueMajorX[0], plotArea.top), tickPaint);
                return;
            default:
                break;
        }
    }

    /**
     * Draws the category axis line and its boundary and half-step ticks, with the same fill
     * fallback as drawValueAxis but no clipping to plotArea. Tick lengths flip sign with the value
     * axis order, since that order decides which edge the category axis is moved toward.
     */
    private void drawCategoryAxis(ChartModel chart, Canvas canvas, PlotGeometry plot) {
        if (plotArea == null) {
            return;
        }
        if (chart.categoryAxes().size() == 0) {
            return;
        }
        Fill axisLine = chart.categoryAxis().lineFill();

        if (axisLine == null) {
            LineFormat lineFormat = chart.lineFormat();
            if (lineFormat != null) {
                axisLine = new StyleFactory(lineFormat.styleId()).axisLineStyle().resolve(this.host.theme());
            }
        }
        if (axisLine == null) {
            return;
        }
        Paint linePaint = new Paint();
        applyFill(linePaint, axisLine);

        float majorTick = 8;
        float minorTick = 6;
        switch (scaleOrderMap()[chart.valueAxis().wrapType.order().ordinal()]) {
            case 2:
                majorTick = -8;
                minorTick = -6;
                break;
            default:
                break;
        }

        switch (chartKindMap()[chart.kind().ordinal()]) {
            case 1:

                // Bar chart: the axis is vertical, so ticks are horizontal. In adds the length,
                // going rightward when the value axis runs MinMax, and Out subtracts it.
                switch (tickStyleMap()[plot.categoryMajorTickStyle.ordinal()]) {
                    case 2:
                        for (int i = 0; i < plot.categoryMajorY.length; i++) {
                            canvas.drawLine((float) plot.categoryMajorX[i] - majorTick, (float) plot.categoryMajorY[i], (float) plot.categoryMajorX[i] + majorTick, (float) plot.categoryMajorY[i], linePaint);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < plot.categoryMajorX.length; i++) {
                            canvas.drawLine((float) plot.categoryMajorX[i], (float) plot.categoryMajorY[i], (float) plot.categoryMajorX[i] + majorTick, (float) plot.categoryMajorY[i], linePaint);
                        }
                        break;
                    case 4:
                        for (int i = 0; i < plot.categoryMajorX.length; i++) {
                            canvas.drawLine((float) plot.categoryMajorX[i], (float) plot.categoryMajorY[i], (float) plot.categoryMajorX[i] - majorTick, (float) plot.categoryMajorY[i], linePaint);
                        }
                        break;
                    default:
                        break;
                }

                switch (tickStyleMap()[plot.categoryMinorTickStyle.ordinal()]) {
                    case 2:
                        for (int i = 0; i < plot.categoryMinorY.length; i++) {
                            canvas.drawLine((float) plot.categoryMinorX[i] - minorTick, (float) plot.categoryMinorY[i], (float) plot.categoryMinorX[i] + minorTick, (float) plot.categoryMinorY[i], linePaint);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < plot.categoryMinorX.length; i++) {
                            canvas.drawLine((float) plot.categoryMinorX[i], (float) plot.categoryMinorY[i], (float) plot.categoryMinorX[i] + minorTick, (float) plot.categoryMinorY[i], linePaint);
                        }
                        break;
                    case 4:
                        for (int i = 0; i < plot.categoryMinorX.length; i++) {
                            canvas.drawLine((float) plot.categoryMinorX[i], (float) plot.categoryMinorY[i], (float) plot.categoryMinorX[i] - minorTick, (float) plot.categoryMinorY[i], linePaint);
                        }
                        break;
                    default:
                        break;
                }

                // The axis line sits at the shared x of the boundaries and spans the plot height.
                // The categoryCount + 1 boundaries give at least one entry.
                canvas.drawPath(linePath((float) plot.categoryMajorX[0], plotArea.top, (float) plot.categoryMajorX[0], plotArea.bottom), linePaint);
                break;

            case 2:

                // Column chart: vertical ticks, with In going up (y minus the length) and Out
                // going down.
                switch (tickStyleMap()[plot.categoryMajorTickStyle.ordinal()]) {
                    case 2:
                        for (int i = 0; i < plot.categoryMajorY.length; i++) {
                            canvas.drawLine((float) plot.categoryMajorX[i], (float) plot.categoryMajorY[i] - majorTick, (float) plot.categoryMajorX[i], (float) (plot.categoryMajorY[i] + majorTick), linePaint);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < plot.categoryMajorY.length; i++) {
                            canvas.drawLine((float) plot.categoryMajorX[i], (float) plot.categoryMajorY[i], (float) plot.categoryMajorX[i], (float) (plot.categoryMajorY[i] - majorTick), linePaint);
                        }
                        break;
                    case 4:
                        for (int i = 0; i < plot.categoryMajorY.length; i++) {
                            canvas.drawLine((float) plot.categoryMajorX[i], (float) plot.categoryMajorY[i], (float) plot.categoryMajorX[i], (float) (plot.categoryMajorY[i] + majorTick), linePaint);
                        }
                        break;
                    default:
                        break;
                }

                switch (tickStyleMap()[plot.categoryMinorTickStyle.ordinal()]) {
                    case 2:
                        for (int i = 0; i < plot.categoryMinorY.length; i++) {
                            canvas.drawLine((float) plot.categoryMinorX[i], (float) plot.categoryMinorY[i] - minorTick, (float) plot.categoryMinorX[i], (float) (plot.categoryMinorY[i] + minorTick), linePaint);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < plot.categoryMinorY.length; i++) {
                            canvas.drawLine((float) plot.categoryMinorX[i], (float) plot.categoryMinorY[i], (float) plot.categoryMinorX[i], (float) (plot.categoryMinorY[i] - minorTick), linePaint);
                        }
                        break;
                    case 4:
                        for (int i = 0; i < plot.categoryMinorY.length; i++) {
                            canvas.drawLine((float) plot.categoryMinorX[i], (float) plot.categoryMinorY[i], (float) plot.categoryMinorX[i], (float) (plot.categoryMinorY[i] + minorTick), linePaint);
                        }
                        break;
                    default:
                        break;
                }

                // The horizontal axis line at the boundaries' shared y, spanning the plot width.
                canvas.drawPath(linePath(plotArea.left, (float) plot.categoryMajorY[0], plotArea.right, (float) plot.categoryMajorY[0]), linePaint);
                return;
            default:
                break;
        }

    }

    /**
     * Paints every bar as a rectangle path, once with the series' body paint and once with its
     * outline paint, reading the bar arrays filled by the two fill methods. The paints are rebuilt
     * on every draw.
     */
    private void drawBars(ChartModel chart, Canvas canvas, PlotGeometry plot) {
        if (plotArea == null) {
            return;
        }

        // Both arrays are indexed by position in the series list below, so that list must be no
        // longer than seriesCount. A series with neither its own format nor a style factory keeps
        // a null paint and is skipped.
        Paint fillPaint[] = new Paint[plot.seriesCount];
        Paint linePaint[] = new Paint[plot.seriesCount];

        LineFormat fmt = chart.lineFormat();

        StyleProvider factory = null;
        if (fmt != null)
            factory = new StyleFactory(fmt.styleId());

        Geometry geometry = chart.seriesData();
        int itemCount = geometry.itemCount();
        List<ChartSeries> series = geometry.series;
        for (int i = 0; i < series.size(); i++) {
            SeriesItem item = (SeriesItem) series.get(i);

            // item.index, not the loop position, selects the theme's series colour, together with
            // the total item count.
            int keyIndex = item.index;

            ShapeFormat shapeFormat = item.format;

            // A series' own shape format takes precedence over the theme fill style.
            if (shapeFormat != null) {
                linePaint[i] = new Paint();
                FillPainter strokeBuilder = new FillPainter();
                DrawingContext drawingContext = drawingContext();

                strokeBuilder.apply(linePaint[i], shapeFormat, drawingContext, plotArea.width(), plotArea.height(), this.host.resources, textRenderer());
            } else if (factory != null) {
                linePaint[i] = new Paint();
                FillPainter strokeBuilder = new FillPainter();
                DrawingContext drawingContext = drawingContext();

                strokeBuilder.apply(linePaint[i], factory.seriesFillStyle(keyIndex, itemCount), this.host.theme(), drawingContext, plotArea.width(), plotArea.height(), this.host.resources, textRenderer());
            }
            // The outline comes from the series' own outline fill, or else from the theme's
            // outline style for the same index.
            Fill fillFmt = item.outlineFill();
            if (fillFmt == null && factory != null) {
                fillFmt = factory.seriesOutlineStyle(keyIndex, itemCount).resolve(this.host.theme());
            }
            if (fillFmt != null) {
                fillPaint[i] = new Paint();
                applyFill(fillPaint[i], fillFmt);
            }

        }

        switch (chartKindMap()[chart.kind().ordinal()]) {

            case 1:
                // Bar chart: x comes from barLeft and barRight, and y from barTop and barBottom.
                // The outline is drawn after the body so it stays visible.
                for (int i = 0; i < plot.seriesCount; i++) {
                    if (i >= plot.barTop.length) {
                        break;
                    }
                    for (int j = 0; j < plot.categoryCount; j++) {
                        if (j >= plot.barTop[i].length) {
                            break;
                        }
                        if (linePaint[i] != null) {
                            canvas.drawPath(rectPath(plot.barLeft[i][j], plot.barTop[i][j], plot.barRight[i][j], (float) plot.barBottom[i][j]), linePaint[i]);
                        }
                        if (fillPaint[i] != null) {
                            canvas.drawPath(rectPath(plot.barLeft[i][j], plot.barTop[i][j], plot.barRight[i][j], (float) plot.barBottom[i][j]), fillPaint[i]);
                        }
                    }
                }

                break;

            // Column chart: barLeft and barRight are y values and barTop and barBottom are x
            // values, so the arguments are passed in swapped order.
            case 2:
                for (int i = 0; i < plot.seriesCount; i++) {
                    if (i >= plot.barTop.length) {
                        break;
                    }
                    for (int j = 0; j < plot.categoryCount; j++) {
                        if (j >= plot.barTop[i].length) {
                            break;
                        }
                        // Before drawing, the base is kept at or below the top edge, and the value
                        // end is kept between top and bottom. The clamped values are written back
                        // into the geometry; clamping them again on a later draw changes nothing.
                        // Bar charts get no clamp.
                        if (plot.barLeft[i][j] < plotArea.top) {
                            plot.barLeft[i][j] = plotArea.top;
                        }
                        if (plot.barRight[i][j] < plotArea.top) {
                            plot.barRight[i][j] = plotArea.top;
                        }
                        if (plot.barRight[i][j] > plotArea.bottom) {
                            plot.barRight[i][j] = plotArea.bottom;

                        }
                        if (linePaint[i] != null) {
                            canvas.drawPath(rectPath(plot.barTop[i][j], plot.barLeft[i][j], plot.barBottom[i][j], plot.barRight[i][j]), linePaint[i]);
                        }
                        if (fillPaint[i] != null) {
                            canvas.drawPath(rectPath(plot.barTop[i][j], plot.barLeft[i][j], plot.barBottom[i][j], plot.barRight[i][j]), fillPaint[i]);
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Draws one label per value-axis major tick at the positions computed in fillValueGeometry. It
     * relies on valueMajorX and valueMajorY having one entry per major tick.
     */
    private void drawValueLabels(ChartModel chart, Canvas canvas, PlotGeometry plot) {
        if (plotArea == null || chart.valueAxis() == null) {
            return;
        }
        applyTextStyle(chart.valueAxis().textStyle);
        SeriesOptions valueAxis = chart.valueAxis();

        // direction is −1 when the category axis runs MaxMin, which puts the value axis at the top
        // or right, so the labels move to that outer side.
        int direction;
        switch (scaleOrderMap()[chart.categoryAxis().wrapType.order().ordinal()]) {
            case 2:
                direction = -1;
                break;
            default:
                direction = 1;
                break;
        }
        List<Double> tickValues = ((AxisScale.NumericData) valueAxis.scale(chart.seriesData())).majorTicks;

        // A 10 px gap between the axis and its labels, on the side given by direction.
        float offset = direction * 10;

        switch (chartKindMap()[chart.kind().ordinal()]) {
            // Bar chart: each label is centred on its tick's x. With text height 20 and direction
            // 1, the baseline sits 5 + 10 = 15 px below the axis.
            case 1:
                for (int i = 0; i < tickValues.size(); i++) {
                    double value = tickValues.get(i).doubleValue();
                    int intValue = (int) value;
                    // Decimal ticks use the same three truncated places as measureLabelExtent, so
                    // the widths match the space reserved there. 2.71828 prints as 2.718, and
                    // −1.2567 as −1.256.
                    if (value == intValue) {
                        float labelWidth = textRenderer().font().measure(String.valueOf(intValue));
                        float labelHeight = textRenderer().font().height();
                        String text = String.valueOf(intValue);
                        canvas.drawText(text, (float) (plot.valueMajorX[i] - labelWidth / 2.0F), (float) plot.valueMajorY[i] + labelHeight * direction / 4.0F + offset, textRenderer().font().paint());
                    } else {
                        BigDecimal decimal = new BigDecimal(String.valueOf(value));
                        float labelWidth = textRenderer().font().measure(decimal.setScale(3, RoundingMode.DOWN).toString());
                        float labelHeight = textRenderer().font().height();
                        String text = decimal.setScale(3, RoundingMode.DOWN).toString();
                        canvas.drawText(text, (float) (plot.valueMajorX[i] - labelWidth / 2.0F), (float) plot.valueMajorY[i] + labelHeight * direction / 4.0F + offset, textRenderer().font().paint());
                    }
                }
                break;
            // Column chart: with direction 1, labels end 10 px left of the axis, and the baseline
            // sits a quarter of the text height below the tick, roughly centring the text on it.
            case 2:
                for (int i = 0; i < tickValues.size(); i++) {
                    double value = tickValues.get(i).doubleValue();
                    int intValue = (int) value;
                    if (value == intValue) {
                        float labelWidth = textRenderer().font().measure(String.valueOf(intValue));
                        float labelHeight = textRenderer().font().height();
                        String text = String.valueOf(intValue);
                        canvas.drawText(text, (float) (plot.valueMajorX[i] - labelWidth * direction - offset), (float) plot.valueMajorY[i] + labelHeight / 4.0F, textRenderer().font().paint());
                    } else {
                        BigDecimal decimal = new BigDecimal(String.valueOf(value));
                        float labelWidth = textRenderer().font().measure(decimal.setScale(3, RoundingMode.DOWN).toString());
                        float labelHeight = textRenderer().font().height();
                        String text = String.valueOf(decimal.setScale(3, RoundingMode.DOWN).toString());
                        canvas.drawText(text, (float) (plot.valueMajorX[i] - labelWidth * direction - offset), (float) plot.valueMajorY[i] + labelHeight / 4.0F, textRenderer().font().paint());
                    }
                }
                return;
            default:
                break;
        }
    }

    /**
     * Writes each category name in its slot beside the category axis, skipping null names. Slots
     * are the plot length divided by the number of names. The value axis order picks the side of
     * the axis through direction. The category axis order decides whether names run from the
     * bottom or left, or from the top or right.
     */
    private void drawCategoryLabels(ChartModel chart, Canvas canvas, PlotGeometry plot) {
        if (plotArea == null || chart.categoryAxis() == null) {
            return;
        }
        applyTextStyle(chart.categoryAxis().textStyle);
        String[] labels = chart.seriesData().categories();

        int direction;
        switch (scaleOrderMap()[chart.valueAxis().wrapType.order().ordinal()]) {
            case 2:
                direction = -1;
                break;
            default:
                direction = 1;
                break;
        }

        float offset = direction * 10;

        switch (chartKindMap()[chart.kind().ordinal()]) {
            case 1: {
                // Bar chart: the baseline sits half the free space above the slot's lower
                // boundary. A 100 px slot and 20 px text put it 40 px above. For MinMax value
                // order, labels end 10 px left of the axis.
                double slot = (plotArea.bottom - plotArea.top) / labels.length;
                switch (scaleOrderMap()[chart.categoryAxis().wrapType.order().ordinal()]) {
                    case 1:
                        for (int i = 0; i < labels.length; i++) {
                            if (labels[i] == null) {
                                continue;
                            }
                            float labelWidth = textRenderer().font().measure(labels[i]);
                            double labelHeight = textRenderer().font().height();
                            canvas.drawText(labels[i], (float) (plot.categoryMajorX[i] - labelWidth * direction - offset), (float) (plot.categoryMajorY[i] - (slot - labelHeight) / 2.0), textRenderer().font().paint());
                        }
                        return;
                    case 2:
                        for (int i = 0; i < labels.length; i++) {
                            if (labels[i] == null) {
                                continue;
                            }
                            float labelWidth = textRenderer().font().measure(labels[i]);
                            double labelHeight = textRenderer().font().height();
                            // MaxMin reads the boundaries from the far end, so the first name
                            // lands in the top slot, where computeBarGeometry puts the first
                            // category.
                            canvas.drawText(labels[i], (float) (plot.categoryMajorX[i] - labelWidth * direction - offset), (float) (plot.categoryMajorY[labels.length - i - 1] - (slot - labelHeight) / 2.0), textRenderer().font().paint());
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 2: {
                // Column chart: each name is centred in its slot. A 120 px slot and a 40 px name
                // start the text 40 px right of the boundary, with the baseline one text height
                // below the axis.
                double slot = (plotArea.right - plotArea.left) / labels.length;
                switch (scaleOrderMap()[chart.categoryAxis().wrapType.order().ordinal()]) {
                    case 1:
                        for (int i = 0; i < labels.length; i++) {
                            if (labels[i] == null) {
                                continue;
                            }
                            float labelWidth = textRenderer().font().measure(labels[i]);
                            float labelHeight = textRenderer().font().height();
                            canvas.drawText(labels[i], (float) (plot.categoryMajorX[i] + (slot - labelWidth) / 2.0), (float) plot.categoryMajorY[i] + labelHeight * direction, textRenderer().font().paint());
                        }
                        return;
                    case 2:
                        for (int i = 0; i < labels.length; i++) {
                            if (labels[i] == null) {
                                continue;
                            }
                            float labelWidth = textRenderer().font().measure(labels[i]);
                            float labelHeight = textRenderer().font().height();
                            // MaxMin mirrors the x index, which puts the first name in the
                            // rightmost slot.
                            canvas.drawText(labels[i], (float) (plot.categoryMajorX[labels.length - i - 1] + (slot - labelWidth) / 2.0), (float) plot.categoryMajorY[i] + labelHeight * direction, textRenderer().font().paint());
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Draws one major gridline per value major tick across the full plot: vertical lines for Bar
     * charts and horizontal lines for Column charts. The fill is the axis's own gridline fill
     * unless its setting equals Defaults.NONE, and the theme's major gridline style is the
     * fallback. Without the gridline flag or any fill, nothing is drawn.
     */
    private void drawGridLevels(ChartModel chart, Canvas canvas, PlotGeometry plot) {
        if (plotArea == null) {
            return;
        }
        SeriesOptions valueAxis = chart.valueAxis();

        if (!valueAxis.hasMajorGridlines()) {
            return;
        }
        Fill gridLines = null;
        if (!valueAxis.majorGridlines.equals(Defaults.NONE)) {
            gridLines = valueAxis.majorGridlineFill();
        }

        if (gridLines == null) {
            LineFormat gridFormat = chart.lineFormat();
            if (gridFormat != null) {
                StyleFactory styleFactory = new StyleFactory(gridFormat.styleId());
                gridLines = styleFactory.majorGridlineStyle().resolve(this.host.theme());
            }
        }
        if (gridLines == null) {
            return;
        }
        // The paint is stored on the geometry rather than kept local.
        plot.axisLinePaint = new Paint();
        applyFill(plot.axisLinePaint, gridLines);

        switch (chartKindMap()[chart.kind().ordinal()]) {
            case 1:
                for (int i = 0; i < plot.valueMajorX.length; i++) {
                    canvas.drawPath(linePath((float) plot.valueMajorX[i], plotArea.top, (float) plot.valueMajorX[i], plotArea.bottom), plot.axisLinePaint);
                }
                break;
            case 2:
                for (int i = 0; i < plot.valueMajorY.length; i++) {
                    canvas.drawPath(linePath(plotArea.left, (float) plot.valueMajorY[i], plotArea.right, (float) plot.valueMajorY[i]), plot.axisLinePaint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Minor value gridlines, built like the major ones from the minor fill and the minor tick
     * positions.
     */
    private void drawSubGridLevels(ChartModel chart, Canvas canvas, PlotGeometry plot) {
        if (plotArea == null) {
            return;
        }
        SeriesOptions valueAxis = chart.valueAxis();

        if (!valueAxis.hasMinorGridlines()) {
            return;
        }
        Fill gridLines = null;
        if (!valueAxis.minorGridlines.equals(Defaults.NONE)) {
            gridLines = valueAxis.minorGridlineFill();
        }
        if (gridLines == null) {
            LineFormat gridFormat = chart.lineFormat();
            if (gridFormat != null) {
                StyleFactory styleFactory = new StyleFactory(gridFormat.styleId());
                gridLines = styleFactory.minorGridlineStyle().resolve(this.host.theme());
            }
        }
        if (gridLines == null) {
            return;
        }

        // The scale is read here only for its log base, which decides whether lines are skipped.
        AxisScale.NumericData chartData = (AxisScale.NumericData) valueAxis.scale(chart.seriesData());

        Double logBase = chartData.logBase;

        plot.gridPaint = new Paint();
        applyFill(plot.gridPaint, gridLines);

        switch (chartKindMap()[chart.kind().ordinal()]) {

            case 1:
                for (int i = 0; i < plot.valueMinorX.length; i++) {
                    // On a linear scale every fifth minor line coincides with a major one.
                    if (logBase == null) {
                        if (i % 5 == 0) {
                            continue;
                        }
                    }

                    canvas.drawPath(linePath((float) plot.valueMinorX[i], plotArea.top, (float) plot.valueMinorX[i], plotArea.bottom), plot.gridPaint);
                }
                break;
            case 2:
                // The same skip rule applies: with 20 minor ticks, indexes 0, 5, 10 and 15 are
                // left out.
                for (int i = 0; i < plot.valueMinorY.length; i++) {
                    if (logBase == null) {
                        if (i % 5 == 0) {
                            continue;
                        }
                    }

                    canvas.drawPath(linePath(plotArea.left, (float) plot.valueMinorY[i], plotArea.right, (float) plot.valueMinorY[i]), plot.gridPaint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Category major gridlines, one per category boundary: horizontal for Bar charts and vertical
     * for Column charts, with the same fill fallback as the value gridlines.
     */
    private void drawSecondaryGridLevels(ChartModel chart, Canvas canvas, PlotGeometry plot) {
        if (plotArea == null) {
            return;
        }
        LabelOptions categoryAxis = chart.categoryAxis();

        if (!categoryAxis.hasMajorGridlines()) {
            return;
        }
        Fill gridLines = null;
        if (!categoryAxis.majorGridlines.equals(Defaults.NONE)) {
            gridLines = categoryAxis.majorGridlineFill();
        }

        if (gridLines == null) {
            LineFormat gridFormat = chart.lineFormat();
            if (gridFormat != null) {
                StyleFactory styleFactory = new StyleFactory(gridFormat.styleId());
                gridLines = styleFactory.majorGridlineStyle().resolve(this.host.theme());
            }
        }
        if (gridLines == null) {
            return;
        }
        plot.secondaryAxisLinePaint = new Paint();
        applyFill(plot.secondaryAxisLinePaint, gridLines);

        switch (chartKindMap()[chart.kind().ordinal()]) {
            case 1:
                for (int i = 0; i < plot.categoryMajorY.length; i++) {

                    canvas.drawPath(linePath(plotArea.left, (float) plot.categoryMajorY[i], plotArea.right, (float) plot.categoryMajorY[i]), plot.secondaryAxisLinePaint);

                }
                break;
            case 2:
                for (int i = 0; i < plot.categoryMajorX.length; i++) {

                    canvas.drawPath(linePath((float) plot.categoryMajorX[i], plotArea.bottom, (float) plot.categoryMajorX[i], plotArea.top), plot.secondaryAxisLinePaint);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Category minor gridlines at each half-category position. No index is skipped, so the even
     * positions fall on the category boundaries.
     */
    private void drawSecondarySubGridLevels(ChartModel chart, Canvas canvas, PlotGeometry plot) {
        if (plotArea == null) {
            return;
        }
        LabelOptions categoryAxis = chart.categoryAxis();

        if (!categoryAxis.hasMinorGridlines()) {
            return;
        }
        Fill gridLines = null;
        if (!categoryAxis.minorGridlines.equals(Defaults.NONE)) {
            gridLines = categoryAxis.minorGridlineFill();
        }
        if (gridLines == null) {
            LineFormat gridFormat = chart.lineFormat();
            if (gridFormat != null) {
                StyleFactory styleFactory = new StyleFactory(gridFormat.styleId());
                gridLines = styleFactory.minorGridlineStyle().resolve(this.host.theme());
            }
        }
        if (gridLines == null) {
            return;
        }

        plot.secondaryGridPaint = new Paint();
        applyFill(plot.secondaryGridPaint, gridLines);

        switch (chartKindMap()[chart.kind().ordinal()]) {
            case 1:
                for (int i = 0; i < plot.categoryMinorY.length; i++) {

                    canvas.drawPath(linePath(plotArea.left, (float) plot.categoryMinorY[i], plotArea.right, (float) plot.categoryMinorY[i]), plot.secondaryGridPaint);
                }
                break;

            case 2:
                for (int i = 0; i < plot.categoryMinorX.length; i++) {

                    canvas.drawPath(linePath((float) plot.categoryMinorX[i], plotArea.bottom, (float) plot.categoryMinorX[i], plotArea.top), plot.secondaryGridPaint);
                }
                break;
            default:
                break;
        }
    }

    // Outline of the rectangle spanned by the two corners.
    private static Path rectPath(final double x1, final double y1, final double x2, final double y2) {
        Path path = new Path();
        float left = (float) x1;
        float top = (float) y1;
        // The corners are joined in order, so either diagonal orientation gives the same outline,
        // and close adds the last edge.
        path.moveTo(left, top);
        float right = (float) x2;
        path.lineTo(right, top);
        float bottom = (float) y2;
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.close();
        return path;
    }

    /**
     * Maps BarAnchor.Edge to 1 and Factor to 2; other constants stay 0 and reach the default
     * branches. The table is built on the first call and kept in the static field. A missing
     * constant raises NoSuchFieldError, which is caught so its slot stays 0.
     */
    private static int[] barAnchorMap() {
        int[] map;
        if ((map = CartesianPlot.barAnchorMap) != null) {
            return map;
        } else {
            map = new int[BarAnchor.values().length];

            try {
                map[BarAnchor.Edge.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                map[BarAnchor.Factor.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            return barAnchorMap = map;
        }
    }

    /**
     * Label table for legend sides, built and cached the same way as barAnchorMap.
     */
    private static int[] axisSideMap() {
        int[] map;
        if ((map = CartesianPlot.axisSideMap) != null) {
            return map;
        } else {
            map = new int[AxisSide.values().length];

            try {
                map[AxisSide.Bottom.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                map[AxisSide.Left.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                map[AxisSide.Right.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                map[AxisSide.Top.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                map[AxisSide.TopRight.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            return axisSideMap = map;
        }
    }

    /**
     * Consulted for the order of both the value and the category axis, and cached like the other
     * tables.
     */
    private static int[] scaleOrderMap() {
        int[] map;
        if ((map = CartesianPlot.scaleOrderMap) != null) {
            return map;
        } else {
            map = new int[ChartStyle.ScaleOrder.values().length];

            try {
                map[ChartStyle.ScaleOrder.MaxMin.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                map[ChartStyle.ScaleOrder.MinMax.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            return scaleOrderMap = map;
        }
    }

    /**
     * Any kind other than Bar or Column maps to 0, which every switch here sends to a default
     * branch that does nothing.
     */
    private static int[] chartKindMap() {
        int[] map;
        if ((map = CartesianPlot.chartKindMap) != null) {
            return map;
        } else {
            map = new int[ChartKind.values().length];

            try {
                map[ChartKind.Bar.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                map[ChartKind.Column.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            return chartKindMap = map;
        }
    }

    /**
     * Built once like the other tables. Only Cross, In and Out receive labels that the tick loops
     * handle.
     */
    private static int[] tickStyleMap() {
        int[] map;
        if ((map = CartesianPlot.tickStyleMap) != null) {
            return map;
        } else {
            map = new int[ChartStyle.TickStyle.values().length];

            try {
                map[ChartStyle.TickStyle.Cross.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                map[ChartStyle.TickStyle.In.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                map[ChartStyle.TickStyle.None.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                map[ChartStyle.TickStyle.Out.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            return tickStyleMap = map;
        }
    }
}
