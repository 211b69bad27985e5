/*
 * Holds a chart shape's fill, line, shadow and outline formats, its wrap settings, lock flag and
 * position, and answers paint and wrap queries for it. Shapes are made through ShapeBuilder. Its
 * constructor gets a fresh shape from the subclass's create, each setter writes straight into that
 * shape's fields, and build returns a copy made by Copier. The paint resolvers prefer the shape's
 * own format and fall back to a caller-supplied context when the format is unset or equals
 * Defaults.locked.
 */
package com.lanrobex.chart;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Shape implements Positionable {

    public FillFormat line;
    StyleName styleName;
    public FillFormat fill;
    LineFormat lineStyle;
    LineFormat outline;
    FillFormat shadow;
    public ChartStyle wrapType;
    Flag locked;
    private Offset horizontalPos;
    private Offset verticalPos;
    private Option<Alignment> horizontalAlign;

    protected Shape(int h, int v, Alignment alignment) {
        this(h, v, alignment, false);
    }

    /**
     * Every field set here is set on each construction path: both positions go into Offset
     * holders, Option.of pairs the alignment with Left and each wrap option with a null value and
     * a fallback constant, and the style name starts as "General".
     */
    private Shape(int h, int v, Alignment alignment, boolean locked) {
        this.horizontalPos = Offset.of(h);
        this.verticalPos = Offset.of(v);
        this.horizontalAlign = Option.of(alignment,
                Positionable.Alignment.Left);
        this.locked = Flag.of(locked);
        this.wrapRelations = Option.of(null,
                ChartStyle.WrapRelation.NextTo);
        this.wrapLeft = Option.of(null, ChartStyle.WrapSide.Cross);
        this.wrapRight = Option.of(null, ChartStyle.WrapSide.Cross);
        this.styleName = StyleName.named("General");
    }

    Option<ChartStyle.WrapSide> wrapLeft;
    Option<ChartStyle.WrapSide> wrapRight;
    Option<ChartStyle.WrapRelation> wrapRelations;
    public FillStyle fillStyle;
    DistanceCalculator distanceCalc;

    @Override
    public ChartStyle.WrapResult computeWrap(final Geometry geometry) {
        return null;
    }

    @Override
    public final boolean hasLine() {
        if (this.line == null) {
            return false;
        }
        // A missing line, or one whose fill type is a NoFill, counts as no line.
        LineFormat lineFormat = (LineFormat) this.line.getProperty(FillFormat.FILL_TYPE);
        return !(lineFormat instanceof LineFormat.NoFill);
    }

    /**
     * Unlike hasLine, this returns a paint even for a NoFill line. Only a null line gives null,
     * and each call wraps the format in a new FillPaint.
     */
    public final FillPaint getLineFill() {
        if (this.line == null) {
            return null;
        }
        return new FillPaint(this.line);
    }

    @Override
    public final double getDistance(Geometry details) {
        if (this.distanceCalc == null) {
            return 0;
        }
        return this.distanceCalc.calculate(details);
    }

    @Override
    public final boolean isFilled() {
        // Uses the same rule as hasLine, applied to the fill format.
        return (this.fill != null) && !((LineFormat) this.fill.getProperty(FillFormat.FILL_TYPE) instanceof LineFormat.NoFill);
    }

    public final FillPaint getFill() {
        if (this.fill == null) {
            return null;
        }
        return new FillPaint(this.fill);
    }

    public final FillPaint getShadowFill() {
        if (this.shadow == null) {
            return null;
        }
        return new FillPaint(this.shadow);
    }

    public final int getHorizontalPos() {
        return (Integer) this.horizontalPos.get();
    }

    @Override
    @Nullable
    public final PaintSource resolveFillPaint(@Nullable Context2 context) {
        FillFormat fill = null;
        // A fill equal to Defaults.locked counts as unset. Example: with a null or Defaults.locked
        // fill and a non-null context, the context's fill paint is returned. With a null context
        // the result is null. Otherwise the shape's own fill goes through PaintSource.from.
        if ((this.fill != null) && !this.fill.equals(Defaults.locked)) {
            fill = this.fill;
        }
        if (fill == null) {
            return context == null ? null : context.getFillPaint();
        }
        return PaintSource.from(fill);
    }

    @Override
    @Nullable
    public final PaintSource resolveLinePaint(@Nullable Context2 maybeContext) {
        FillFormat line = null;
        // Mirrors resolveFillPaint for the line format, with the context's line paint as the
        // fallback.
        if ((this.line != null) && !this.line.equals(Defaults.locked)) {
            line = this.line;
        }

        if (line == null) {
            return (maybeContext == null) ? null : maybeContext.getLinePaint();
        }
        return PaintSource.from(line);
    }

    public final ChartStyle.WrapSide getWrapLeft() {
        return this.wrapLeft.get();
    }

    public final ChartStyle.WrapSide getWrapRight() {
        return this.wrapRight.get();
    }

    public abstract static class ShapeBuilder<T extends Shape> {
        protected T shape;

        protected abstract T create(int h, int v, Alignment alignment);

        /**
         * create runs inside this constructor, before any subclass builder constructor body, so an
         * override must not read fields of the subclass builder, which still hold their defaults.
         */
        public ShapeBuilder(int h, int v, Alignment alignment) {
            this.shape = create(h, v, alignment);
        }

        public final ShapeBuilder<T> setOutline(final LineFormat outline) {
            this.shape.outline = outline;
            return this;
        }

        public final ShapeBuilder<T> addWrapRelation(final ChartStyle.WrapRelation relation) {
            this.shape.wrapRelations.set(relation);
            return this;
        }

        public final ShapeBuilder<T> setFillStyle(final FillStyle fillStyle) {
            this.shape.fillStyle = fillStyle;
            return this;
        }

        public final ShapeBuilder<T> setFill(final FillFormat fill) {
            this.shape.fill = fill;
            return this;
        }

        public final ShapeBuilder<T> setLineStyle(final LineFormat lineStyle) {
            this.shape.lineStyle = lineStyle;
            return this;
        }

        public final ShapeBuilder<T> addLeftWrapSide(final ChartStyle.WrapSide side) {
            this.shape.wrapLeft.set(side);
            return this;
        }

        public final ShapeBuilder<T> setStyleName(@Nonnull final String styleName) {
            this.shape.styleName = StyleName.named(styleName);
            return this;
        }

        public final ShapeBuilder<T> addRightWrapSide(final ChartStyle.WrapSide side) {
            this.shape.wrapRight.set(side);
            return this;
        }

        public final ShapeBuilder<T> setWrapType(final ChartStyle wrapEnum) {
            this.shape.wrapType = wrapEnum;
            return this;
        }

        public final ShapeBuilder<T> setShadow(final FillFormat shadow) {
            this.shape.shadow = shadow;
            return this;
        }

        public final ShapeBuilder<T> setLocked(final boolean locked) {
            // Stores the boxed value in the Flag holder made by the Shape constructor instead of
            // replacing the holder.
            this.shape.locked.set(Boolean.valueOf(locked));
            return this;
        }

        @SuppressWarnings("unchecked")
        public final T build() {
            // The builder drops its own shape after copying, so it is single-use: any setter
            // called afterwards throws NullPointerException.
            Shape built = Copier.copy(this.shape);
            this.shape = null;
            return (T) built;
        }

        public final ShapeBuilder<T> setDistanceCalc(final DistanceCalculator distanceCalc) {
            this.shape.distanceCalc = distanceCalc;
            return this;
        }

        public final ShapeBuilder<T> setLine(final FillFormat line) {
            this.shape.line = line;
            return this;
        }

    }
}
