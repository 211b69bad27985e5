package com.teltarel.widget.NewWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSlide extends ViewPager {

    /**
     * False by default, so the pager does not swipe pages unless setSlide(true) is called.
     */
    private boolean isSlide=false;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide){
        isSlide=slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When true, the pager intercepts only drags it recognises, so children still get taps.
        if (isSlide) {
            return super.onInterceptTouchEvent(ev);//拦截事件
        } else {
            return false;//不拦截事件
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSlide && super.onTouchEvent(ev);
    }
}
