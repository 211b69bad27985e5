/*
 * Shows one grid cell per map in the data list. Each cell takes its title, fuzeren and beginTime
 * text from the map's string values, and ImageLoader displays the image at the map's ItemImage
 * path. Cells are reused when the grid offers one, but their views are looked up again on each
 * call.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.data.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class GridAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	Handler handler;
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;

	public GridAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		imageLoader = new ImageLoader();
		handler = new Handler();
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
		View view = convertView;
		if (convertView == null)
			view = activity.getLayoutInflater()
					.inflate(R.layout.classify, null);

		TextView title = (TextView) view.findViewById(R.id.ItemText);
		TextView fuzeren = (TextView) view.findViewById(R.id.textView1);
		TextView beginTime = (TextView) view.findViewById(R.id.textView2);
		ImageView thumb_image = (ImageView) view.findViewById(R.id.ItemImage);

		HashMap<String, String> s = new HashMap<String, String>();
		// Each row map is read by the keys ItemText, fuzeren, beginTime and ItemImage; a missing
		// key yields null for that value.
		s = data.get(position);

		title.setText(s.get("ItemText"));
		fuzeren.setText(s.get("fuzeren"));
		beginTime.setText(s.get("beginTime"));

		String path = s.get("ItemImage");
		imageLoader.displayImage(path, thumb_image);
		return view;
	}
}
