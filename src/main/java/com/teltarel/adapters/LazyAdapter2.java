/*
 * Binds list rows from string maps through a holder kept in each row's tag. A row shows its title,
 * an artist line trimmed to start at the 浏览/下载次数 marker, and a thumbnail. The thumbnail is either
 * a per-type drawable from ResourceUtil or an image loaded from thumb_url through ImageLoder.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter2 extends BaseAdapter {

    Handler handler;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    public LazyAdapter2(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        handler = new Handler();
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
            view = activity.getLayoutInflater().inflate(R.layout.list2, null);

            viewholder.artilst = view.findViewById(R.id.textView2);
            viewholder.title = view.findViewById(R.id.chapter);
            viewholder.thumb_image = view.findViewById(R.id.imageView1);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            // Clears the recycled row's bitmap so the old picture does not stay in place while the
            // new one is set.
            viewholder.thumb_image.setImageBitmap(null);
            view = convertView;
        }

        HashMap<String, String> s = new HashMap<String, String>();
        s = data.get(position);

        viewholder.title.setText(s.get("title"));
        String artilstStr = s.get("artist");
        // Cuts off everything before the 浏览/下载次数 marker when the marker appears after index 0; at
        // index 0, or when absent (-1), the text is kept as is. Example: "abc 浏览/下载次数:5" becomes
        // "浏览/下载次数:5". The artist key must be present, since indexOf on null throws.
        int indexOf = artilstStr.indexOf("浏览/下载次数");
        if (indexOf > 0) {
            artilstStr = artilstStr.substring(indexOf, artilstStr.length());
        }
        viewholder.artilst.setText(artilstStr);
        String path = s.get("thumb_url");
        String type=s.get("type");//类型
        if(!TextUtils.isEmpty(type)){
            // A resource id of 0 means there is no default image for this type, so the thumbnail
            // falls back to loading thumb_url; any other id is shown centred inside the view.
            int rid=ResourceUtil.getDefaultImage4Type(type);
            if(rid==0){
                viewholder.thumb_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoder.centerCropUrl(activity,path,viewholder.thumb_image);
            }else{
                viewholder.thumb_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewholder.thumb_image.setImageResource(rid);
            }
        }else{
            viewholder.thumb_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoder.centerCropUrl(activity,path,viewholder.thumb_image);
        }

        return view;
    }

    /**
     * Views found once per inflated row and stored in its tag.
     */
    class ViewHolder {
        TextView title, artilst;
        ImageView thumb_image;

    }
}
