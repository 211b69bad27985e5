/*
 * Binds list rows from string maps into the mselist layout. The title and artist are shown as
 * text, the category is rendered from HTML, and a read marker is shown or hidden from readList at
 * the same index as the row's map.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LazyAdapter4 extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;

	/**
	 * One flag per data row, indexed like data; it must be at least as long as data and must hold
	 * no nulls, because each value is unboxed in getView.
	 */
	private List<Boolean> readList;

	public LazyAdapter4(Activity a, ArrayList<HashMap<String, String>> d, List<Boolean> readList) {
		activity = a;
		data = d;
		this.readList = readList;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;
		View view = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(R.layout.mselist,
					null);

			viewholder.artist = (TextView) view.findViewById(R.id.textView2);
			viewholder.category = (TextView) view.findViewById(R.id.textView1);
			viewholder.title = (TextView) view.findViewById(R.id.chapter);
			viewholder.read = view.findViewById(R.id.view_read);

			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			view = convertView;
		}


		HashMap<String, String> s = new HashMap<String, String>();
		s = data.get(position);

		viewholder.title.setText(s.get("title"));
		viewholder.artist.setText(s.get("artist"));
		viewholder.category.setText(Html.fromHtml(s.get("category")));

		// Both branches set the visibility because a recycled row keeps the previous row's state;
		// GONE also removes the marker's space from the layout.
		if(readList.get(position)){
			viewholder.read.setVisibility(View.VISIBLE);
		}else{
			viewholder.read.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		TextView title, artist, category;

		View read;
	}
}
