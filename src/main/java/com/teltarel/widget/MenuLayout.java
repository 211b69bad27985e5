/*
 * Reveals the menu by scrolling the whole view horizontally: getScrollX runs from 0 (closed) to
 * menuWidth (fully open), and menuWidth is recomputed in each onMeasure. Touch handling is split
 * between two methods. onInterceptTouchEvent takes the gesture from the children once a horizontal
 * drag starts, or when a tap on the content should close the menu. onTouchEvent follows the finger
 * and, on release, settles to open or closed. Settling is animated by the Scroller, which
 * computeScroll steps once per frame. The down, last and dragging fields carry state between both
 * handlers within one gesture.
 */
package com.teltarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单的列表行。The first child is the row's content and fills the width; the other children
 * are the menu buttons, laid out in a row to the right of it, as high as the content. Swiping left
 * reveals the visible buttons; swiping back, or a tap on the content while open, closes them.
 */
public class MenuLayout extends ViewGroup {

    private static final int DURATION = 200;

    private Scroller scroller;
    private int touchSlop;
    private boolean swipeEnable = true;
    /**
     * Sum of the measured widths of the visible menu buttons, and so the maximum scroll offset.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public MenuLayout(Context context) {
        this(context, null);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no children the row has no height.
        if (getChildCount() == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        View content = getChildAt(0);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // The content fills the width inside the padding; its height follows its own layout
        // height.
        content.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                        content.getLayoutParams().height));
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A fixed positive width is used exactly; match_parent and wrap_content are both
            // measured unconstrained, so such a button takes its natural width.
            int childWidthSpec = child.getLayoutParams().width > 0
                    ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Buttons are forced to the content's height.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += child.getMeasuredWidth();
        }
        // The row is as wide as its parent allows; the buttons lie beyond its right edge until
        // scrolled in.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed side by side from the left padding, so the buttons start right
            // after the content.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If the menu got narrower, for example because a button turned GONE while the row was
        // open, the scroll is clamped to the new width.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                // A new touch stops any running open or close animation where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal drag begins, the gesture is taken from the children and
                // continues in onTouchEvent.
                if (swipeEnable && startDrag(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 打开时点击内容区域只关闭菜单
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()
                        && Math.abs(ev.getX() - downX) < touchSlop) {
                    // Example: a 400 px wide row opened by 120 px shows content for x below 280. A
                    // tap there that moved less than touchSlop closes the menu and is consumed, so
                    // the child gets a cancel instead of a click.
                    smoothClose();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Starts only for horizontal movement beyond touchSlop that outweighs the vertical
        // movement, so vertical list scrolling is left alone.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            lastX = ev.getX();
            // Keeps the parent, such as a scrolling list, from taking the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returns the stored flag, so once set it stays true until the next down or the release.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                // Claiming the down event is needed to receive the following moves when no child
                // claimed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(ev)) {
                    // Moves within the slop are consumed but do not scroll.
                    return true;
                }
                // Moving the finger left raises the scroll: lastX going from 300 to 270 adds 30
                // px. The int cast drops fractions of a pixel.
                int scrollX = getScrollX() + (int) (lastX - ev.getX());
                lastX = ev.getX();
                // Clamped to 0..menuWidth so the row cannot scroll past closed or past fully open.
                scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Past half the menu width it opens, otherwise it closes; with menuWidth 200,
                    // a release at 101 opens and one at 100 closes.
                    if (getScrollX() > menuWidth / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothOpen() {
        // Animates from the current offset to menuWidth over DURATION ms; invalidate starts the
        // frames that run computeScroll.
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, DURATION);
        invalidate();
    }

    /**
     * 关闭菜单
     */
    public void smoothClose() {
        // Scrolls back to 0 from wherever the row is; the tap-to-close path uses it too.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame applies the Scroller's position and requests another frame until the
            // animation ends.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * 是否可以侧滑。Turning it off also closes an open menu at once, as a recycled row may be
     * open.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            // The animation is stopped before snapping to 0, so a running open cannot scroll the
            // row back out.
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }
}
