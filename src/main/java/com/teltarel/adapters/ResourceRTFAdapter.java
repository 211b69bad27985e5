/*
 * Shows a list of ImageTextList groups in which each row holds a nested MyListView listing that
 * group's pages through InnerAdapter. Clicks inside a nested list go to the single
 * OnItemClickListener registered with setChildItemClickListener. That listener gets the page
 * position within the group together with the group itself. A listener registered after rows are
 * bound still receives clicks, because the click handler reads the field at click time.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.ImageTextList;
import com.teltarel.model.ImageTextModel;
import com.teltarel.widget.MyListView;

import java.util.ArrayList;

public class ResourceRTFAdapter extends BaseAdapter {

	private OnItemClickListener listener;
	private ArrayList<ImageTextList> lists = null;
	private Context context = null;

	public ResourceRTFAdapter(Activity context, ArrayList<ImageTextList> lists) {
		this.lists = lists;
		this.context = context;
	}

	/**
	 * Passing null turns off click reporting, since the nested click handler checks for null
	 * before calling.
	 */
	public void setChildItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int index, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rtf_item, null, true);
			holder = new ViewHolder();
			holder.listView = (MyListView) convertView.findViewById(R.id.mylistView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The group is captured in a final local so the click handler reports the group this row
		// was bound to, even after the row is recycled.
		final ImageTextList imageTextList = lists.get(index);
		// A new InnerAdapter and click listener are attached on every bind. Reusing the holder's
		// list view therefore never shows the previous group's pages.
		holder.listView.setAdapter(new InnerAdapter(lists.get(index).imageTextMessagePageList));
		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (listener != null) {
					// Here position is the index inside imageTextMessagePageList, not the outer
					// row index. For example, tapping the third page of the second group gives 2
					// together with lists.get(1).
					listener.onItemClick(position, imageTextList);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public MyListView listView = null;

	}

	private class ViewHolder1 {
		public TextView titleView = null;
		public TextView contentView = null;
	}

	/**
	 * Callback for taps on a page inside a group, set through setChildItemClickListener.
	 */
	public interface OnItemClickListener {

		public void onItemClick(int position, ImageTextList imageTextList);
	}

	/**
	 * Adapter over one group's page list. Each row shows the page title and the group's message
	 * title, and it reads the outer adapter's context to inflate views.
	 */
	private class InnerAdapter extends BaseAdapter {
		private ArrayList<ImageTextModel> datas = null;

		public InnerAdapter(ArrayList<ImageTextModel> lists) {
			this.datas = lists;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return datas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup viewGroup) {
			ViewHolder1 holder = null;
			if (convertView == null) {
				holder = new ViewHolder1();
				convertView = LayoutInflater.from(context).inflate(R.layout.rtf_item_item, null, true);
				holder.titleView = (TextView) convertView.findViewById(R.id.rtf_title);
				holder.contentView = (TextView) convertView.findViewById(R.id.rtf_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}

			final ImageTextModel im = datas.get(index);
			holder.titleView.setText(im.pageTitle);
			holder.contentView.setText(im.imageTextMessageTitle);
			return convertView;
		}
	}

}
