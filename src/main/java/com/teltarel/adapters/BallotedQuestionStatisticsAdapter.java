/*
 * Lists one row per option of a question. Each row shows the option letter, a "percentage%
 * (count/userCount)" label and a progress bar filled from the percentage. Every getView call
 * inflates a fresh row and builds a new ViewHolder for it.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.BallotedQuestionsBean;

/**
 * 调查的统计信息显示
 */

public class BallotedQuestionStatisticsAdapter extends BaseAdapter {
    private Context mContext;
    private BallotedQuestionsBean.QuestionBean questionBean;


    public BallotedQuestionStatisticsAdapter(Context mContext, BallotedQuestionsBean.QuestionBean questionBean) {
        this.mContext = mContext;
        this.questionBean = questionBean;
    }

    @Override
    public int getCount() {
        // There is one row per option; a null option list gives no rows.
        return questionBean.ballotOptions==null?0:questionBean.ballotOptions.size();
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
        view= LayoutInflater.from(mContext).inflate(R.layout.teacher_test_grid_item,null);
        ViewHolder viewHolder=new ViewHolder(view);
        BallotedQuestionsBean.QuestionOptionBean bean=questionBean.ballotOptions.get(i);

        String baifenbi=bean.percentage+"% ("+bean.count+"/"+bean.userCount+")";
        viewHolder.baifenbi.setText(baifenbi);
        double progress;
        try{
            // percentage is a string. If it cannot be parsed, null included, the value is
            // recomputed from count and userCount: 3 of 8 gives 37.5, which the int cast below
            // shows as 37. A userCount of 0 gives 0.
            progress=Double.parseDouble(bean.percentage);
        }catch(Throwable e){
            progress=(bean.userCount==0)?0:(bean.count*100.0/bean.userCount);
        }

        viewHolder.progressBar.setProgress((int)progress);
        // 65+i maps position 0 to 'A', 1 to 'B', and so on.
        viewHolder.xuhao.setText((char)(65+i)+"");
        return view;
    }

    /**
     * Looks up the three row views once from the inflated layout.
     */
    public static class ViewHolder{
        public View rootView;
        public TextView xuhao;
        public TextView baifenbi;
        public ProgressBar progressBar;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.xuhao = (TextView) rootView.findViewById(R.id.xuhao);
            this.baifenbi = (TextView) rootView.findViewById(R.id.baifenbi);
            this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        }

    }
}
