/*
 * Wraps an ARGB bitmap in a Canvas subclass that records every string passed to drawText(String,
 * float, float, Paint) before drawing it, so tests can check both the labels and the pixel
 * colours.
 */
package com.lanrobex.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** A canvas on a bitmap that also keeps the strings drawn on it. */
final class Drawn {

    final Bitmap bitmap;
    final List<String> texts = new ArrayList<>();
    final Canvas canvas;

    Drawn(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        };
    }

    int pixel(double x, double y) {
        // Coordinates are floored, so 12.7 reads pixel 12; a position outside the bitmap makes
        // getPixel throw.
        return bitmap.getPixel((int) Math.floor(x), (int) Math.floor(y));
    }
}
