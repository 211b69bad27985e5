/*
 * Shows a list of chapter names in which each row is styled by whether its map has a non-blank
 * "parentName". Rows without a parent show at 16sp and rows with one are indented and shown at
 * 14sp, so sub-chapters sit visually under their chapters.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PicAdapter extends BaseAdapter {
	private Activity activity;
	Handler handler;
	private ArrayList<HashMap<String, String>> data;

	public PicAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		handler = new Handler();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = activity.getLayoutInflater().inflate(R.layout.chapter_list, null);

		// The TextView is looked up on every call rather than cached, so reused rows pay one
		// lookup per bind.
		TextView chapter = (TextView) vi.findViewById(R.id.chapter);

		HashMap<String, String> map = new HashMap<String, String>();
		map = data.get(position);
		final String name = map.get("name");
		final String pname = map.get("parentName");
		// A null, empty or whitespace-only parentName marks a top-level chapter. For example, "  "
		// trims to length 0 and takes this branch.
		if (pname == null || pname.trim().length() == 0) {
			chapter.setText(name);
			chapter.setTextSize(16);
		} else {
			// Two leading spaces plus the smaller size make the indent. Both branches set the
			// size, so a reused row never keeps the other style.
			chapter.setText("  " + name);
			chapter.setTextSize(14);
		}

		return vi;
	}
}
