/*
 * Checks the Shape builder through a minimal Box subclass: BoxBuilder passes a fixed position of
 * 120, 40 and centre alignment, and its create hook makes the concrete Box. The tests set fill,
 * line, shadow, wrap side, a distance function and a style name, then read them back. They also
 * check how resolveFillPaint and resolveLinePaint fall back to a Context2 when the shape's own
 * format is unset or locked. Finally, build is shown to return a Box distinct from the builder's
 * working shape, carrying over its locked flag and wrap type.
 */
package com.lanrobex.chart;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The floating shape and its builder. */
public class ShapeTest {

    static class Box extends Shape {
        Box(int h, int v, Alignment alignment) {
            super(h, v, alignment);
        }
    }

    static class BoxBuilder extends Shape.ShapeBuilder<Box> {
        BoxBuilder() {
            super(120, 40, Positionable.Alignment.Center);
        }

        @Override
        protected Box create(int h, int v, Positionable.Alignment alignment) {
            return new Box(h, v, alignment);
        }
    }

    private static final PaintSource CONTEXT_FILL = PaintSource.from(new FillFormat(new LineFormat(0xFF00FF00, 0)));
    private static final PaintSource CONTEXT_LINE = PaintSource.from(new FillFormat(new LineFormat(0xFF000000, 9525)));
    /**
     * A fixed context; the tests compare its fill and line paints by identity.
     */
    private static final Context2 CONTEXT = new Context2() {
        public PaintSource getFillPaint() {
            return CONTEXT_FILL;
        }

        public PaintSource getLinePaint() {
            return CONTEXT_LINE;
        }
    };

    @Test
    public void builderMakesAShapeThatPaintsFromItsOwnFormats() {
        FillFormat fill = new FillFormat(new LineFormat(0xFFFF0000, 0));
        FillFormat line = new FillFormat(new LineFormat(0xFF0000FF, 25400));
        // Only the left wrap side is set, and the right side then reads Cross.
        Box box = new BoxBuilder().setFill(fill).setLine(line).setShadow(fill).addLeftWrapSide(ChartStyle.WrapSide.Left)
                .setDistanceCalc(g -> g.categories().length * 2.5).setStyleName("Frame").build();

        assertEquals(120, box.getHorizontalPos());
        assertTrue(box.isFilled());
        assertTrue(box.hasLine());
        assertEquals(0xFFFF0000, box.getFill().color());
        assertEquals(25400, box.getLineFill().value());
        assertEquals(0xFFFF0000, box.getShadowFill().color());
        assertSame(fill, box.resolveFillPaint(CONTEXT).format);
        // With its own line format, resolveLinePaint needs no context and accepts null.
        assertSame(line, box.resolveLinePaint(null).format);
        assertEquals(ChartStyle.WrapSide.Left, box.getWrapLeft());
        assertEquals(ChartStyle.WrapSide.Cross, box.getWrapRight());
        assertEquals(7.5, box.getDistance(new Geometry(new String[0], new String[] {"a", "b", "c"}, null)), 0);
        assertEquals("Frame", box.styleName.name);
    }

    @Test
    public void unsetNoFillAndLockedFormatsFallBackToTheContext() {
        Box box = new BoxBuilder().setFill(Defaults.locked).setLine(new FillFormat(new LineFormat.NoFill())).build();
        assertFalse(box.hasLine());
        assertSame(CONTEXT_FILL, box.resolveFillPaint(CONTEXT));
        // With a locked fill and no context, resolveFillPaint returns null.
        assertNull(box.resolveFillPaint(null));
        // Without a distance function, getDistance returns 0, even for a null Geometry.
        assertEquals(0, box.getDistance(null), 0);

        Box bare = new BoxBuilder().build();
        assertFalse(bare.isFilled());
        assertFalse(bare.hasLine());
        assertNull(bare.getFill());
        assertNull(bare.getLineFill());
        assertSame(CONTEXT_LINE, bare.resolveLinePaint(CONTEXT));
    }

    @Test
    public void buildHandsOutACopyOnce() {
        BoxBuilder builder = new BoxBuilder();
        builder.setLocked(true).setWrapType(ChartStyle.MAX_MIN);
        Box made = builder.shape;
        Box built = builder.build();
        // The builder's own shape is not handed out; build returns a different Box with the same
        // settings.
        assertNotSame(made, built);
        assertEquals(Box.class, built.getClass());
        assertTrue(built.locked.get());
        assertSame(ChartStyle.MAX_MIN, built.wrapType);
        assertEquals(120, built.getHorizontalPos());
        // setFill rejects null by throwing NullPointerException.
        assertThrows(NullPointerException.class, () -> builder.setFill(null));
    }
}
