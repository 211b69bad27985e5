/*
 * Shows one option of a vote result as a page: the vote text, the option text, its percentage as a
 * ring and a label, and its vote count. The data comes from the "bean" argument on creation and
 * can be replaced later through setData, which repeats the same binding.
 */
package com.teltarel.Fragment.NewFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.VoteResultItemBean;
import com.teltarel.widget.NewWidget.RoundProgressBar;

public class VoteViewpagerFragment extends Fragment {

    private TextView txtTitle,txtBaifenbi,txtPiaoshu,txtContent;
    private RoundProgressBar round;
    private VoteResultItemBean bean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.vote_result_viewpager,null);
        bean= (VoteResultItemBean) getArguments().getSerializable("bean");
        initView(view);
        txtTitle.setText(bean.ballotContent);
        txtContent.setText(bean.ballotOptionsMap.optionsContent);
        // percentage is a string; it is parsed as a float and truncated for the ring, e.g. "66.7"
        // sets progress 66 while the label reads "66.7%".
        round.setProgress((int) Float.parseFloat(bean.ballotOptionsMap.percentage));
        txtBaifenbi.setText(bean.ballotOptionsMap.percentage+"%");
        txtPiaoshu.setText(bean.ballotOptionsMap.count+"票");
        return view;
    }

    private void initView(View view) {
        txtTitle= (TextView) view.findViewById(R.id.txt_title);
        txtBaifenbi= (TextView) view.findViewById(R.id.txt_baifenbi);
        round= (RoundProgressBar) view.findViewById(R.id.round);
        txtPiaoshu= (TextView) view.findViewById(R.id.txt_piaoshu);
        txtContent= (TextView) view.findViewById(R.id.txt_content);
    }

    /**
     * Uses the views set up in onCreateView, so it works only after the view has been created.
     */
    public void setData(VoteResultItemBean bean) {
        this.bean=bean;
        txtTitle.setText(bean.ballotContent);
        txtContent.setText(bean.ballotOptionsMap.optionsContent);
        round.setProgress((int) Float.parseFloat(bean.ballotOptionsMap.percentage));
        txtBaifenbi.setText(bean.ballotOptionsMap.percentage+"%");
        txtPiaoshu.setText(bean.ballotOptionsMap.count+"票");
    }
}
