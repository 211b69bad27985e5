package com.lanrobex.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws lines, rectangles and text for ChartRenderer: one paint for lines, textPaint for text. */
public class CanvasPainter {

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint();
    private final Canvas canvas;
    private int color;

    public CanvasPainter(Canvas canvas) {
        this.canvas = canvas;
    }

    public void fillRect(Rect rect, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(rect, paint);
    }

    /** Outline of rect. */
    public void drawRect(Rect rect, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawRect(rect, paint);
    }

    /** Colour of the lines drawn next. */
    public void setColor(int color) {
        this.color = color;
    }

    public void resetText() {
        textPaint.reset();
        textPaint.setAntiAlias(true);
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public float measureText(String text) {
        return textPaint.measureText(text);
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /** Ascent of the text font, negative as in Paint. */
    public float getAscent() {
        return textPaint.ascent();
    }

    public float getDescent() {
        return textPaint.descent();
    }

    public void drawText(String text, float x, float y) {
        canvas.drawText(text, x, y, textPaint);
    }

    /** Text turned 45 degrees clockwise about its start, so it runs down to the right. */
    public void drawRotatedText(String text, float x, float y) {
        canvas.save();
        canvas.rotate(45, x, y);
        canvas.drawText(text, x, y, textPaint);
        canvas.restore();
    }

    /** Text cut off at maxWidth from x. */
    public void drawTextClipped(String text, float x, float y, float maxWidth) {
        canvas.save();
        canvas.clipRect(x, y + getAscent(), x + maxWidth, y + getDescent());
        canvas.drawText(text, x, y, textPaint);
        canvas.restore();
    }
}
