/*
 * GridView whose measured height grows to fit every row, so it can sit inside a scrolling parent
 * without scrolling on its own.
 */
package com.teltarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView{

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 让GridView按全部内容的高度展开，便于嵌套在滚动容器中
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; AT_MOST with that bound makes GridView report its full content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
