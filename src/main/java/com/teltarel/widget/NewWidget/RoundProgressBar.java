/*
 * Draws a ring sized to the smaller side of the view: the constructor fixes the stroke width and
 * both colors, setProgress clamps the value and requests a redraw, and onDraw paints the full
 * background circle and then the progress arc over it with the same paint.
 */
package com.teltarel.widget.NewWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.teltarel.R;

/**
 * 圆环进度条：a grey ring with the progress (0 to 100) drawn over it clockwise from the top. The
 * number itself is shown by the screens in their own text views.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private Paint paint;
    private RectF oval = new RectF();
    private float roundWidth;
    private int roundColor;
    private int progressColor;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Six dp converted to pixels by screen density, e.g. 12 px at density 2.
        roundWidth = 6 * context.getResources().getDisplayMetrics().density;
        roundColor = ContextCompat.getColor(context, R.color.round_progress_bg);
        progressColor = ContextCompat.getColor(context, R.color.round_progress_fg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is taken off so the stroke stays inside the view: a 100 x 80 view with a
        // 12 px stroke gives 40 - 6 = 34.
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(progressColor);
        // A start of -90 degrees is twelve o'clock; progress 25 sweeps 360 * 25 / 100 = 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }

    /**
     * 设置进度，超出0到100的值按边界处理
     */
    public void setProgress(int progress) {
        // E.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }
}
