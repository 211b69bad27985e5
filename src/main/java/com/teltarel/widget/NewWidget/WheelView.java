/*
 * Draws a vertical text picker: setData and setDefault choose the list and selected index,
 * onTouchEvent turns drag distance into index steps plus a leftover offset, and onDraw paints the
 * rows around selected shifted by that offset. selected and offset together are the scroll
 * position; offset stays within half a row, so the selected row is always the one nearest the
 * centre. On release the offset is dropped and the wheel redraws with the selected row centred.
 */
package com.teltarel.widget.NewWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.teltarel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：shows five rows of the list with the selected one in the middle. Dragging up or down
 * moves the selection one row per row height; on release the wheel settles on the middle row.
 */
public class WheelView extends View {

    private static final int VISIBLE_COUNT = 5;

    private List<String> data = new ArrayList<String>();
    private int selected = 0;
    private float offset = 0;
    private float lastY;
    private float itemHeight;
    private Paint paint;
    private float textSize;
    private float selectedTextSize;
    private int textColor;
    private int selectedTextColor;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are converted from dp and sp to pixels once, here.
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19,
                getResources().getDisplayMetrics());
        textColor = ContextCompat.getColor(context, R.color.wheel_text);
        selectedTextColor = ContextCompat.getColor(context, R.color.wheel_text_selected);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置数据，选中第一项
     */
    public void setData(List<String> list) {
        // A null list becomes an empty one, so the other methods never meet a null list; the
        // selection restarts at the first row.
        data = list == null ? new ArrayList<String>() : list;
        selected = 0;
        offset = 0;
        invalidate();
    }

    /**
     * 设置默认选中项
     */
    public void setDefault(int index) {
        // An out-of-range index, and any index while data is empty, is ignored and leaves the
        // selection as it was.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    /**
     * 选中项的文字，没有数据时为空串
     */
    public String getSelectedText() {
        // With empty data selected is 0 but fails the size check, giving "".
        if (selected >= 0 && selected < data.size()) {
            return data.get(selected);
        }
        return "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows, e.g. 36 dp * 5 = 180 dp; resolveSize lets an EXACTLY or smaller
        // AT_MOST spec win.
        int height = resolveSize((int) (itemHeight * VISIBLE_COUNT), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // With five visible rows the integer division gives 2, so i runs from -3 to 3: one extra
        // row on each side is drawn so a row sliding in during a drag appears before it reaches
        // the visible band.
        for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            boolean isSelected = i == 0;
            paint.setTextSize(isSelected ? selectedTextSize : textSize);
            paint.setColor(isSelected ? selectedTextColor : textColor);
            float y = centerY + i * itemHeight + offset;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down to centre the glyphs on y.
            canvas.drawText(data.get(index), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down makes offset positive, which later moves the selection to earlier
                // rows.
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Each half row passed moves the selection by one; the ends stop the wheel.
                while (offset > itemHeight / 2 && selected > 0) {
                    // E.g. with 36 px rows an offset of 50 passes 18, so selected drops by one and
                    // offset becomes 14.
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                // At either end the while loops stop stepping, so this clamp keeps the last row
                // from being pulled more than half a row off centre.
                offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release snaps straight back with no fling or animation.
                offset = 0;
                invalidate();
                return true;
        }
        // Other actions go to View's own handling.
        return super.onTouchEvent(event);
    }
}
