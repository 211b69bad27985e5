/*
 * Shows the five highest-score buckets of a self-test, each as percentage text, a
 * score-over-students label and a progress bar. onCreateView inflates the layout, reads the
 * HightMapBean and the student count from arguments, binds the views, then fills them in init.
 * init needs both the bean and the bound views, which is why it runs last.
 */
package com.teltarel.Fragment.NewFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.TeacherSelfTestBean;

public class SelfZuigaoFragment extends Fragment {
    private TextView baifenbi3, baifenbi1, renshu1, baifenbi2, renshu2;
    private TextView baifenbi4, baifenbi5, renshu3, renshu4, renshu5;
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5;
    /**
     * Supplies one percentage and one score per bucket; it must be non-null by the time init runs.
     */
    private TeacherSelfTestBean.HightMapBean hightMapBean;
    private int stuCount = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.self_zuigao_fragment, null);
        hightMapBean = (TeacherSelfTestBean.HightMapBean) getArguments().getSerializable("data");
        // Defaults to 0 when the argument is absent, which then shows as the denominator in every
        // row.
        stuCount =  getArguments().getInt("stuCount");
        initView(view);
        init();
        return view;
    }

    private void init() {
        baifenbi1.setText(hightMapBean.oneHightPersent+"%");
        // Reads, for example, 8/40人 when the score field is 8 and stuCount is 40.
        renshu1.setText(hightMapBean.oneHightScore + "/"+ stuCount+"人");
        // The integer percentage is used directly as the bar's progress, so 75 sets the progress
        // to 75 on the bar's own scale.
        progressBar1.setProgress(hightMapBean.oneHightPersent);

        baifenbi2.setText(hightMapBean.twoHightPersent+"%");
        renshu2.setText(hightMapBean.twoHightScore + "/"+ stuCount+"人");
        progressBar2.setProgress(hightMapBean.twoHightPersent);

        baifenbi3.setText(hightMapBean.threeHightPersent+"%");
        renshu3.setText(hightMapBean.threeHightScore + "/"+ stuCount+"人");
        progressBar3.setProgress(hightMapBean.threeHightPersent);

        baifenbi4.setText(hightMapBean.fourHightPersent+"%");
        renshu4.setText(hightMapBean.fourHightScore + "/"+ stuCount+"人");
        progressBar4.setProgress(hightMapBean.fourHightPersent);

        baifenbi5.setText(hightMapBean.fiveHightPersent+"%");
        renshu5.setText(hightMapBean.fiveHightScore + "/"+ stuCount+"人");
        progressBar5.setProgress(hightMapBean.fiveHightPersent);
    }

    private void initView(View view) {
        baifenbi1 = view.findViewById(R.id.baifenbi1);
        renshu1 = view.findViewById(R.id.renshu1);
        progressBar1 = view.findViewById(R.id.progressBar1);
        baifenbi2 = view.findViewById(R.id.baifenbi2);
        renshu2 = view.findViewById(R.id.renshu2);
        progressBar2 = view.findViewById(R.id.progressBar2);
        baifenbi3 = view.findViewById(R.id.baifenbi3);
        renshu3 = view.findViewById(R.id.renshu3);
        progressBar3 = view.findViewById(R.id.progressBar3);
        baifenbi4 = view.findViewById(R.id.baifenbi4);
        renshu4 = view.findViewById(R.id.renshu4);
        progressBar4 = view.findViewById(R.id.progressBar4);
        baifenbi5 = view.findViewById(R.id.baifenbi5);
        renshu5 = view.findViewById(R.id.renshu5);
        progressBar5 = view.findViewById(R.id.progressBar5);
    }
}
