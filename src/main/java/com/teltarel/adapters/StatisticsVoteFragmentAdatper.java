/*
 * Binds the list inside one TeacherVoteBean to item_vote_list rows. getCount guards against a null
 * bean or list. getView inflates a row once, keeps its ViewHolder as the view's tag, and reads
 * bean.list by position on every bind. The bean is set only in the constructor, so showing a new
 * result takes a new adapter.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.TeacherVoteBean;

/**
 * Read-only list of a course's votes for the statistics tab: title, time range and publisher.
 * StatisticsVoteFragment opens the result screen from its item listener.
 */
public class StatisticsVoteFragmentAdatper extends BaseAdapter {
    private Context mContext;
    private TeacherVoteBean bean;

    public StatisticsVoteFragmentAdatper(TeacherVoteBean bean, Context mContext) {
        this.bean = bean;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null bean or a null list gives zero rows, so the list view calls getItem and getView,
        // and their bean.list reads, only when the list exists.
        return bean == null || bean.list == null ? 0 : bean.list.size();
    }

    @Override
    public Object getItem(int position) {
        return bean.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so the list view supplies its layout params
            // when it adds it. The holder is stored as the tag so a recycled row skips the
            // findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TeacherVoteBean.ListBean item = bean.list.get(position);
        // An empty or null title or time gets placeholder text. For example, beginTime "" with
        // endTime "10:00" shows 无开始时间~10:00.
        holder.txtTitle.setText(TextUtils.isEmpty(item.ballotTitle) ? "无内容" : item.ballotTitle);
        holder.time.setText((TextUtils.isEmpty(item.beginTime) ? "无开始时间" : item.beginTime) + "~"
                + (TextUtils.isEmpty(item.endTime) ? "无结束时间" : item.endTime));
        // A null trueName leaves just the 发布人： label.
        holder.txtName.setText("发布人：" + (item.trueName == null ? "" : item.trueName));
        // The list carries no state flags, so the state label is not shown here.
        holder.txtState.setVisibility(View.GONE);
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView txtTitle;
        public TextView time;
        public TextView txtName;
        public TextView txtState;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtTitle = (TextView) rootView.findViewById(R.id.txt_title);
            this.time = (TextView) rootView.findViewById(R.id.time);
            this.txtName = (TextView) rootView.findViewById(R.id.txt_name);
            this.txtState = (TextView) rootView.findViewById(R.id.txt_state);
        }
    }
}
