/*
 * Binds AddSignPopBean rows, showing each name and, when isSelect is true, red text with the ok
 * icon. The list is kept by reference, so changing isSelect on its beans and then notifying the
 * adapter changes the marks. Rows are recycled, and their views are cached in a ViewHolder stored
 * as the row's tag.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.AddSignPopBean;

import java.util.List;

/**
 * 选择角色: multi-select list of course roles. Selected rows show red text and the check icon;
 * AddSignPop flips isSelect on tap and redraws.
 */
public class AddSignPopAdapter extends BaseAdapter {

    private Context mContext;
    private List<AddSignPopBean> list;

    public AddSignPopAdapter(Context context, List<AddSignPopBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            // Inflating with a null parent drops the layout_ params of the item's root, and the
            // list gives the row its own.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_list_dialog_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The divider above a row is hidden for the first row only.
        viewHolder.view.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        viewHolder.txt.setText(list.get(position).name);
        // Both branches set colour and icon visibility, because a recycled row may still show the
        // previous row's selected state.
        if (list.get(position).isSelect) {
            viewHolder.txt.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.img.setImageResource(R.drawable.ok);
            viewHolder.img.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txt.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
            viewHolder.img.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The list is not checked for null here, so it must be set before the adapter is used.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if the list is reordered.
        return position;
    }

    public static class ViewHolder {
        public TextView txt;
        public ImageView img;
        public View view;

        public View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.view = (View) rootView.findViewById(R.id.view);
            this.txt = (TextView) rootView.findViewById(R.id.txt);
            this.img = (ImageView) rootView.findViewById(R.id.img);
        }
    }
}
