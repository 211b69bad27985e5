/*
 * Displays the results of one vote from a StudentVoteTongjiBean passed whole as the serializable
 * "data" extra. It shows the vote's content text, its ballot count and a list of options drawn by
 * StudentVoteTongjiAdapter. No request is made, so every value shown comes from the launching
 * screen. Tapping txtPaiming reorders the bean's option list in place by percentage, switching
 * between descending and ascending order, and then asks the adapter to redraw.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.adapters.StudentVoteTongjiAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.StudentVoteTongjiBean;
import com.teltarel.widget.NewWidget.HeaderView;

/**
 * @ClassName StudentVoteTongjiActivity
 * @Description 学生投票统计
 */
public class StudentVoteTongjiActivity extends BaseFragmentActivity implements View.OnClickListener{

    private HeaderView headerview;
    private TextView txtContent,txtNum;
    private ListView listview;
    /**
     * The only view wired to this activity's onClick, which re-sorts the options.
     */
    private TextView txtPaiming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_vote_tongji_activity);
        initView();
        initHead();
        // The bean must be read before init, which uses it straight away.
        bean = (StudentVoteTongjiBean) getIntent().getSerializableExtra("data");
        init();
    }

    private void init() {
        txtContent.setText(bean.ballotMap.ballotContent);
        txtNum.setText(bean.ballotCount + "");
        adapter = new StudentVoteTongjiAdapter(this, bean);
        listview.setAdapter(adapter);
    }

    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        txtContent= (TextView) findViewById(R.id.txt_content);
        txtNum= (TextView) findViewById(R.id.txt_num);
        txtPaiming= (TextView) findViewById(R.id.txt_paiming);
        listview = (ListView) findViewById(R.id.listview);
        txtPaiming.setOnClickListener(this);
    }

    private void initHead() {
        headerview.setTitle("投票问卷");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private StudentVoteTongjiBean bean;
    private StudentVoteTongjiAdapter adapter;

    @Override
    public void onClick(View view) {
        // 当前为升序（或全部相同）时按降序排列，否则按升序排列
        double f = Double.parseDouble(bean.ballotOptionsList.get(bean.ballotOptionsList.size() - 1).percentage);
        // Each percentage is a string, parsed again on every comparison, so a value that is not a
        // number throws NumberFormatException. These two reads also need at least one option in
        // the list. Example with [10, 30, 60]: the last value 60 is at least the first value 10,
        // so the first branch sorts the list to [60, 30, 10]. The next tap sees 10 < 60 and sorts
        // it back to [10, 30, 60].
        double g = Double.parseDouble(bean.ballotOptionsList.get(0).percentage);
        if (f >= g) {
            // For each slot i, any later entry with a larger percentage is swapped into that slot.
            // Slot i therefore ends up holding the largest remaining value. This takes O(n²)
            // comparisons and uses no extra list.
            for (int i = 0; i < bean.ballotOptionsList.size(); i++) {
                for (int j = i + 1; j < bean.ballotOptionsList.size(); j++) {
                    double d1 = Double.parseDouble(bean.ballotOptionsList.get(j).percentage);
                    double d2 = Double.parseDouble(bean.ballotOptionsList.get(i).percentage);
                    if (d1 > d2) {
                        StudentVoteTongjiBean.BallotOptionsListBean bean1 = bean.ballotOptionsList.get(j);
                        bean.ballotOptionsList.set(j, bean.ballotOptionsList.get(i));
                        bean.ballotOptionsList.set(i, bean1);
                    }
                }
            }
        } else {
            // Mirror of the first branch: any later entry smaller than slot i is swapped in,
            // leaving the smallest remaining value at i.
            for (int i = 0; i < bean.ballotOptionsList.size(); i++) {
                for (int j = i + 1; j < bean.ballotOptionsList.size(); j++) {
                    double d1 = Double.parseDouble(bean.ballotOptionsList.get(i).percentage);
                    double d2 = Double.parseDouble(bean.ballotOptionsList.get(j).percentage);
                    if (d1 > d2) {
                        StudentVoteTongjiBean.BallotOptionsListBean bean1 = bean.ballotOptionsList.get(j);
                        bean.ballotOptionsList.set(j, bean.ballotOptionsList.get(i));
                        bean.ballotOptionsList.set(i, bean1);
                    }
                }
            }
        }
        // The adapter is asked to redraw its rows from the bean it was given in init, whose list
        // has just been reordered in place.
        adapter.notifyDataSetChanged();
    }
}
