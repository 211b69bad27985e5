package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.DoTestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题结果: one numbered cell per question, green when the answer was right and red when it was
 * wrong. isCorrect is set on the questions when the answers are submitted; CheckAnswerAdapter1 reads
 * a stored attempt's flags instead.
 */
public class CheckAnswerAdapter extends BaseAdapter {

    private Context mContext;
    private List<?> mlist;

    public CheckAnswerAdapter(ArrayList<DoTestInfo> data, Context context) {
        this((List<?>) data, context);
    }

    protected CheckAnswerAdapter(List<?> data, Context context) {
        mlist = data;
        mContext = context;
    }

    protected boolean isCorrect(Object item) {
        return ((DoTestInfo) item).isCorrect;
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

        holder.button.setText((position + 1) + "");
        // Both states are set on every bind, because a recycled cell may show another question.
        if (isCorrect(mlist.get(position))) { //答对
            holder.button.setBackgroundResource(R.drawable.answer_right_bk);
        } else { //答错
            holder.button.setBackgroundResource(R.drawable.answer_wrong_bk);
        }
        holder.button.setTextColor(mContext.getResources().getColor(R.color.answer_cell_text));
        return convertView;
    }

    class ViewHolder {
        TextView button;
    }
}
