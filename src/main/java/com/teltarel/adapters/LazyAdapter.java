/*
 * Binds one list row per map in the data list. The title and artist values go into two text views,
 * and the thumb_url path is handed to ImageLoader to fill the row's image. Recycled rows are
 * reused, but their views are found again each time.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.data.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    Handler handler;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
        // Returns the boxed position rather than the row's map, so callers read the map from their
        // own list.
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
            view = activity.getLayoutInflater().inflate(R.layout.list, null);

        TextView title = (TextView) view.findViewById(R.id.chapter);
        TextView artist = (TextView) view.findViewById(R.id.textView2);
        ImageView thumb_image = (ImageView) view.findViewById(R.id.imageView1);

        WindowManager wm = ((Activity) activity).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Log.e("2313131232", "日号号号号号号号号号号号号号号号号号号iriririririri");
        // The cast requires the thumbnail's layout params in R.layout.list to be RelativeLayout
        // params, or getView throws ClassCastException; the params are then applied back as they
        // were read.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb_image.getLayoutParams();

        thumb_image.setLayoutParams(params);
        HashMap<String, String> s = new HashMap<String, String>();
        s = data.get(position);

        // A missing title or artist key passes null to setText, which leaves that text view empty.
        title.setText(s.get("title"));
        artist.setText(s.get("artist"));
        String path = s.get("thumb_url");
        imageLoader.displayImage(path, thumb_image);
        Log.e("YYYYYYYSSSSSSSSS", path);

        return view;
    }
}
