/*
 * Fills a dialog's list of strings and marks one preselected index. The selected row gets a text
 * color and check icon chosen by the type constant from SelectListDialog. Every other row uses
 * black text and no icon. The selection and the type are fixed when the adapter is built, so a new
 * selection needs a new adapter or a new bind.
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
import com.teltarel.widget.NewWidget.SelectListDialog;

import java.util.List;

/**
 * 弹框adapter
 *
 */
public class SelectListDialogAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> list;
    /**
     * Index of the selected row. It is compared with the row index in getView, so a value outside
     * 0..size-1 leaves every row unselected.
     */
    private int position;
    /**
     * Expected to be SelectListDialog.RED, YELLOW or BLUE, which choose the highlight color and
     * icon.
     */
    private int type;

    public SelectListDialogAdapter(Context context, List<String> list, int positions, int types) {
        this.mContext = context;
        this.list = list;
        this.position = positions;
        this.type = types;
    }

    @Override
    public View getView(final int position, View ConvertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (ConvertView == null) {
            ConvertView = LayoutInflater.from(mContext).inflate(R.layout.select_list_dialog_item, null);
            viewHolder = new ViewHolder(ConvertView);
            ConvertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) ConvertView.getTag();
        }

        // The first row hides the view with id view, which is shown on every other row, so nothing
        // appears above the top item.
        if (position == 0) {
            viewHolder.view.setVisibility(View.GONE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }

        viewHolder.txt.setText(list.get(position));

        // For example, with positions = 2 and type = YELLOW, row 2 turns orange with the yellow
        // check and the other rows turn black with the icon hidden. If type matches none of the
        // three constants, the selected row's color and icon are left as they were before this
        // bind.
        if (this.position == position) {
            if (type == SelectListDialog.RED) {
                viewHolder.txt.setTextColor(mContext.getResources().getColor(R.color.red));
                viewHolder.img.setImageResource(R.drawable.ok);
                viewHolder.img.setVisibility(View.VISIBLE);
            } else if (type == SelectListDialog.YELLOW) {
                viewHolder.txt.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
                viewHolder.img.setImageResource(R.drawable.ok_yellow);
                viewHolder.img.setVisibility(View.VISIBLE);
            } else if (type == SelectListDialog.BLUE) {
                viewHolder.txt.setTextColor(mContext.getResources().getColor(R.color.votegreen));
                viewHolder.img.setImageResource(R.drawable.ok_blue);
                viewHolder.img.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.txt.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
            viewHolder.img.setVisibility(View.GONE);
        }

        return ConvertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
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
