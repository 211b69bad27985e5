package com.lanrobex.chart;

import android.graphics.Paint;

/** A font: size in pixels, colour and weight, with the Paint that measures and draws it. */
public class TextStyle {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextStyle(float size, int color, boolean bold) {
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setFakeBoldText(bold);
    }

    public float width(String text) {
        return paint.measureText(text);
    }

    /** CartesianPlot's name for {@link #width}. */
    public float measure(String text) {
        return width(text);
    }

    /** Line height. */
    public float height() {
        return paint.getFontSpacing();
    }

    /** Half the font's ascent: how far the middle of the capitals stands above the baseline. */
    public float ascent() {
        return -paint.ascent() / 2f;
    }

    public Paint paint() {
        return paint;
    }
}
