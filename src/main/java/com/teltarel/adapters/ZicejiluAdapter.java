package com.teltarel.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.data.ZiceJiluBean;
import com.teltarel.ui.TestScoreActivity1;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 自测答题记录（学生本人）: one row per attempt with its start time and score. Tapping a row opens
 * that attempt's result in TestScoreActivity1.
 */
public class ZicejiluAdapter extends BaseAdapter {
    private Context mContext;
    private List<ZiceJiluBean.StuExamListBean> list;
    private String endtime;
    private String time;
    private String title;
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * endtime and time are the test's end time and answer time as shown by the records screen;
     * title is handed on to the result screen.
     */
    public ZicejiluAdapter(List<ZiceJiluBean.StuExamListBean> list, Context mContext, String endtime,
                           String time, String title) {
        this.list = list;
        this.mContext = mContext;
        this.endtime = endtime;
        this.time = time;
        this.title = title;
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
        final ZiceJiluBean.StuExamListBean item = list.get(position);
        viewHolder.tvAnswerTime.setText(item.appExamBeginTime);
        viewHolder.tvScore.setText(df.format(item.appExamScore));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TestScoreActivity1 reads the id as a string and loads the attempt from the
                // server; tatalScore fills its score ring.
                Intent intent = new Intent(mContext, TestScoreActivity1.class);
                intent.putExtra("stuSelfExamInfoId", item.stuSelfExamInfoId + "");
                intent.putExtra("title", title);
                intent.putExtra("tatalScore", (int) item.appExamScore);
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
