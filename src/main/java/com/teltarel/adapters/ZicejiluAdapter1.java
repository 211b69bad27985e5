package com.teltarel.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.StudentTongjiBean;
import com.teltarel.ui.TestScoreActivity1;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 自测答题记录（教师查看某个学生）: one row per attempt with its start time and score. Tapping a row
 * opens that attempt's result in TestScoreActivity1. Scores arrive as strings.
 */
public class ZicejiluAdapter1 extends BaseAdapter {
    private Context mContext;
    private List<StudentTongjiBean.PersonListBean.StuExamListBean> list;
    private String title;
    private String courseRoleId;
    private String selfExamId;
    DecimalFormat df = new DecimalFormat("0.00");

    public ZicejiluAdapter1(List<StudentTongjiBean.PersonListBean.StuExamListBean> list, Context mContext,
                            String title, String courseRoleId, String selfExamId) {
        this.list = list;
        this.mContext = mContext;
        this.title = title;
        this.courseRoleId = courseRoleId;
        this.selfExamId = selfExamId;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.answer_record_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final StudentTongjiBean.PersonListBean.StuExamListBean item = list.get(position);
        viewHolder.tvAnswerTime.setText(item.appExamBeginTime);
        final double score = TextUtils.isEmpty(item.appExamScore) ? 0 : Double.parseDouble(item.appExamScore);
        viewHolder.tvScore.setText(df.format(score));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TestScoreActivity1.class);
                intent.putExtra("stuSelfExamInfoId", item.stuSelfExamInfoId);
                intent.putExtra("title", title);
                intent.putExtra("tatalScore", (int) score);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tvAnswerTime;
        public TextView tvScore;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvAnswerTime = (TextView) rootView.findViewById(R.id.tv_answer_time);
            this.tvScore = (TextView) rootView.findViewById(R.id.tv_score);
        }
    }
}
