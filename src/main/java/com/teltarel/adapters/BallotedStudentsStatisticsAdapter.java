/*
 * Shows one row per user in ballotedStudentsBean.userInfoList, with the true name, login name and
 * department. Row views are recycled through the ViewHolder stored as the view's tag. The balloted
 * flag, fixed in the constructor, decides whether every row also shows the user's record time.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.BallotedStudentsBean;

/**
 * 统计调查的用户信息
 */

public class BallotedStudentsStatisticsAdapter extends BaseAdapter {
    private BallotedStudentsBean ballotedStudentsBean;
    private Context mContext;
    private boolean balloted;//是否是已评议的

    public BallotedStudentsStatisticsAdapter(Context context, BallotedStudentsBean ballotedStudentsBean, boolean balloted) {
        this.mContext=context;
        this.ballotedStudentsBean=ballotedStudentsBean;
        this.balloted=balloted;
    }

    @Override
    public int getCount() {
        // Reads userInfoList directly, so the bean and its list must be non-null before the
        // adapter is attached.
        return ballotedStudentsBean.userInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view==null){
            view=LayoutInflater.from(mContext).inflate(R.layout.balloted_students_item,null);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        BallotedStudentsBean.UserInfoBean userInfoBean=ballotedStudentsBean.userInfoList.get(i);
        viewHolder.ballot_true_name.setText(userInfoBean.trueName);
        viewHolder.ballot_login_name.setText(userInfoBean.loginName);
        viewHolder.ballot_department_name.setText(userInfoBean.departmentName);
        // The ViewHolder constructor hides the record time, and only this branch shows it.
        // balloted never changes after construction, so a recycled row has either always been
        // shown and is rebound here, or has always stayed hidden. No else branch is needed to
        // reset it.
        if(balloted){
            viewHolder.ballot_record_time.setText(userInfoBean.recordTime);
            viewHolder.ballot_record_time.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public  static class ViewHolder{
        public View rootView;
        public TextView ballot_login_name;
        public TextView ballot_true_name;
        public TextView ballot_department_name;
        public TextView ballot_record_time;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.ballot_login_name = (TextView) rootView.findViewById(R.id.ballot_login_name);
            this.ballot_true_name = (TextView) rootView.findViewById(R.id.ballot_true_name);
            this.ballot_department_name = (TextView) rootView.findViewById(R.id.ballot_department_name);
            this.ballot_record_time = (TextView) rootView.findViewById(R.id.ballot_record_time);
            // Hidden by default, so an adapter created with balloted false never shows the
            // record-time view.
            this.ballot_record_time.setVisibility(View.GONE);
        }

    }
}
