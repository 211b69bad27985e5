/*
 * Shows each answer option of a question with its letter and the percentage of self-test answers
 * that chose it, as text and as a progress bar. The percentage arrives as a string; it is printed
 * with a percent sign and also parsed as an integer for the bar.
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
import com.teltarel.model.DoTestDetailsBean;

import java.util.List;

public class TeacherTestGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoTestDetailsBean.TestPaperStructListBean.TestQuestionsListBean.SelectAnswerListBean> listBeen;

    public TeacherTestGridAdapter(Context mContext,List<DoTestDetailsBean.TestPaperStructListBean.TestQuestionsListBean.SelectAnswerListBean> listBeen) {
        this.mContext = mContext;
        this.listBeen = listBeen;
    }

    @Override
    public int getCount() {
        return listBeen.size();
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
        // A fresh row is inflated on every call and the view passed in for reuse is ignored, so
        // each bind also builds a new holder.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.teacher_test_grid_item, null);
        ViewHolder holder = new ViewHolder(view1);
        holder.baifenbi.setText(listBeen.get(i).getSelectAllSelfTestPercentage+"%");
        // The string must be an integer: "40" shows 40% and sets progress 40, while "40.5" or an
        // empty string makes parseInt throw NumberFormatException.
        holder.progressBar.setProgress(Integer.parseInt(listBeen.get(i).getSelectAllSelfTestPercentage));
        // The first six options get a letter A to F. From the seventh on, the letter continues
        // in alphabetical order.
        switch (i) {
            case 0:
                holder.xuhao.setText("A");
                break;
            case 1:
                holder.xuhao.setText("B");
                break;
            case 2:
                holder.xuhao.setText("C");
                break;
            case 3:
                holder.xuhao.setText("D");
                break;
            case 4:
                holder.xuhao.setText("E");
                break;
            case 5:
                holder.xuhao.setText("F");
                break;
            default:
                // Same lettering as the cases above: i = 6 gives G.
                holder.xuhao.setText(String.valueOf((char) ('A' + i)));
                break;
        }
        return view1;
    }
    public static class ViewHolder {
        public View rootView;
        public TextView xuhao;
        public TextView baifenbi;
        public ProgressBar progressBar;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.xuhao = rootView.findViewById(R.id.xuhao);
            this.baifenbi = rootView.findViewById(R.id.baifenbi);
            this.progressBar = rootView.findViewById(R.id.progressBar);
        }

    }
}
