/*
 * Binds a StudentBallotListBean's list to item_vote_list rows, the same layout the teacher's
 * statistics list inflates. getCount guards against a null bean or list. getView fills the title,
 * time range and publisher, using placeholders for missing text. It then sets a state label and
 * its colour from timeFlg and commitFlg, setting both on every bind so recycled rows never keep an
 * old state.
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
import com.teltarel.model.StudentBallotListBean;

/**
 * 学生投票问卷列表. Each row shows the title, the time range, the publisher and the state taken
 * from timeFlg (-1 not started, 0 in progress, otherwise ended) and commitFlg (1 submitted).
 * Taps are handled by the fragment's item listener.
 */
public class StudentVoteListAdapter extends BaseAdapter {
    private Context mContext;
    private StudentBallotListBean bean;

    public StudentVoteListAdapter(StudentBallotListBean bean, Context mContext) {
        this.bean = bean;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null bean or list gives zero rows, so getItem and getView read bean.list only when it
        // exists.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentBallotListBean.BallotBean item = bean.list.get(position);
        holder.txtTitle.setText(TextUtils.isEmpty(item.ballotTitle) ? "无内容" : item.ballotTitle);
        // Each end of the range is checked on its own. For example, an empty endTime with
        // beginTime "09:00" shows 09:00~无结束时间.
        holder.time.setText((TextUtils.isEmpty(item.beginTime) ? "无开始时间" : item.beginTime) + "~"
                + (TextUtils.isEmpty(item.endTime) ? "无结束时间" : item.endTime));
        holder.txtName.setText("发布人：" + (item.trueName == null ? "" : item.trueName));
        // Any timeFlg other than -1 and 0 counts as ended, so 1 and 2 both show 已结束. commitFlg is
        // read only in the in-progress case, so a submitted ballot that has ended shows 已结束, not
        // 已提交.
        if (item.timeFlg == -1) {
            holder.txtState.setText("未开始");
            holder.txtState.setTextColor(mContext.getResources().getColor(R.color.state_pending));
        } else if (item.timeFlg == 0) {
            // commitFlg 1 shows 已提交 and any other value shows 进行中, both in the state_ok colour.
            holder.txtState.setText(item.commitFlg == 1 ? "已提交" : "进行中");
            holder.txtState.setTextColor(mContext.getResources().getColor(R.color.state_ok));
        } else {
            holder.txtState.setText("已结束");
            holder.txtState.setTextColor(mContext.getResources().getColor(R.color.state_off));
        }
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
