/*
 * Binds list rows from string maps into the mselist layout, with a holder kept in each row's tag.
 * The title and artist are shown as plain text, and the category is parsed as HTML so that its
 * markup shows as styled text.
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

public class LazyAdapter3 extends BaseAdapter {


	private Activity activity;
	private ArrayList<HashMap<String, String>> data;

	public LazyAdapter3(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and view are made only when no recycled view is offered; otherwise both
		// come from convertView.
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
		// Html.fromHtml turns the category's markup into styled text before it is shown.
		viewholder.category.setText(Html.fromHtml(s.get("category")));

		return view;
	}

	class ViewHolder {
		TextView title, artist, category;

		View read;
	}
}
