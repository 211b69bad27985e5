/*
 * Builds one view per adapter item in a horizontal LinearLayout inside the scroll view, and
 * reports a tap on an item to the listener as that item's position. The arrows are updated in
 * three cases: after each scroll change, after a posted pass once an adapter is set, and when the
 * arrows are first given. Until both arrows are set, updateArrows returns without doing anything.
 * A listener set after setAdapter still receives taps, because each click reads the field only
 * when it happens.
 */
package com.teltarel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 横向分类导航栏：one item view from the adapter per category, in a row that scrolls sideways. The
 * two arrow images show while more items lie off that side.
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout container;
	private ImageView preImage;
	private ImageView nextImage;
	private OnItemClickListener onItemClickListener;

	public NavigationHorizontalScrollView(Context context) {
		this(context, null);
	}

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row grow wider than this view, which is what gives it room
		// to scroll.
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置左右箭头
	 */
	public void setImageView(ImageView pre, ImageView next) {
		preImage = pre;
		nextImage = next;
		updateArrows();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setAdapter(BaseAdapter adapter) {
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy is needed so that each click listener reports its own index.
			final int position = i;
			View view = adapter.getView(i, null, container);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.click(position);
					}
				}
			});
			container.addView(view);
		}
		// Posted because the new children have not been measured yet, so container.getWidth() read
		// now would still be the old row width.
		post(new Runnable() {
			@Override
			public void run() {
				updateArrows();
			}
		});
	}

	/**
	 * 重新设置数据：rebuilds the items and goes back to the first one.
	 */
	public void resetAadpter(BaseAdapter adapter) {
		// Scrolls back first, so the posted arrow update sees scrollX 0 and shows only the next
		// arrow, if any.
		scrollTo(0, 0);
		setAdapter(adapter);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrows();
	}

	private void updateArrows() {
		if (preImage == null || nextImage == null) {
			return;
		}
		// Example: a row 900 px wide in a 600 px view gives maxScroll 300, so at scrollX 0 only
		// the next arrow shows and at 300 only the previous one. A row narrower than the view
		// gives a negative maxScroll, and both arrows stay invisible.
		int maxScroll = container.getWidth() - getWidth();
		preImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.INVISIBLE);
		nextImage.setVisibility(getScrollX() < maxScroll ? View.VISIBLE : View.INVISIBLE);
	}

	public interface OnItemClickListener {
		void click(int position);
	}
}
