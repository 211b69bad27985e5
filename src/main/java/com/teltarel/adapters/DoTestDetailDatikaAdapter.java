/*
 * A grid adapter for the question card: each cell shows its 1-based position with one fixed
 * background and text colour, and no answered or correct state. Cells are recycled through a
 * holder kept in the view's tag.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.DoTestDetailsBean;

import java.util.List;

/**
 * 答题卡（教师试题统计）: one numbered cell per question, in list order, so a tapped position is
 * the question index.
 */
public class DoTestDetailDatikaAdapter extends BaseAdapter {

    private Context mContext;
    private List<DoTestDetailsBean.TestPaperStructListBean.TestQuestionsListBean> mlist;

    public DoTestDetailDatikaAdapter(Context context, List<DoTestDetailsBean.TestPaperStructListBean.TestQuestionsListBean> data) {
        mContext = context;
        mlist = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return mlist == null ? 0 : mlist.size();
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
            // Inflated without a parent, so the grid lays the cell out with its own params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_checkandsubmit_layout, null);
            holder = new ViewHolder();
            holder.button = (TextView) convertView.findViewById(R.id.btn_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 0 shows "1". Concatenating with "" makes a String, because setText with a bare
        // int would be read as a resource id.
        holder.button.setText((position + 1) + "");
        // The look is the same for every cell, so setting it on each bind keeps recycled cells
        // uniform.
        holder.button.setBackgroundResource(R.drawable.answer_btn_bk);
        holder.button.setTextColor(mContext.getResources().getColor(R.color.btn_blue));
        return convertView;
    }

    class ViewHolder {
        TextView button;
    }
}
