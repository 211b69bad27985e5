package com.teltarel.widget.NewWidget;

import android.content.Context;
import android.util.AttributeSet;

import com.astuetz.PagerSlidingTabStrip;

/**
 * Tab strip over a ViewPager whose titles can change: notifyDataSetChanged rebuilds the tabs from
 * the adapter's current titles.
 */
public class MyPagerSlidingTabStrip extends PagerSlidingTabStrip {

    public MyPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public MyPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
