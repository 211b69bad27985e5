/*
 * Shows one numbered button per entry in an integer list, numbered from position plus one. A value
 * of 2 marks the item as answered and draws it with one background and blue text; any other value
 * draws it with another background and gray text.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;

import java.util.List;

/**
 * 提交已答
 */
public class SubmitAnswerAdapter extends BaseAdapter {

    private Context mContext;
    private List<Integer> mlist;

    public SubmitAnswerAdapter(List<Integer> data, Context context) {
        mlist = data;
        mContext = context;
        // Logs the list size at construction, so a null list throws here rather than later in
        // getCount.
        Log.e("mlist.size===",":"+mlist.size());
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_checkandsubmit_layout, null);
            holder = new ViewHolder();
            holder.button = (TextView) convertView.findViewById(R.id.btn_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.button.setText((position+1)+"");
        // mlist holds Integer objects, and comparing with 2 unboxes the entry, so a null entry
        // throws NullPointerException; every value other than 2 falls into the unanswered branch.
        if (mlist.get(position) == 2) { //已答
            holder.button.setBackgroundResource(R.drawable.answer_btn_bk);
            holder.button.setTextColor(mContext.getResources().getColor(R.color.btn_blue));
        } else { //未答
            holder.button.setBackgroundResource(R.drawable.answer_btn_bk1);
            holder.button.setTextColor(mContext.getResources().getColor(R.color.gray_view));
        }



        return convertView;
    }

    /**
     * Holds the row's single label so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView button;
    }
}
