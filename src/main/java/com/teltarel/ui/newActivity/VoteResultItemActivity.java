/*
 * Shows the result of one option of a ballot and lets the user step through all options. The
 * intent supplies the role, ballot, option and course IDs used to fetch one option's result. The
 * result fills the position and total, the ballot and option text, the percentage as a progress
 * ring and as text, the vote count and a grid of voters. The arrow buttons replace ballotOptionsId
 * with the next or previous ID the server returned, move the 1-based position with wraparound, and
 * fetch again, so every step is one new request.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.adapters.VoteResultGridItemAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.VoteResultItemBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.RoundProgressBar;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 投票结果 item
 */
public class VoteResultItemActivity extends BaseFragmentActivity {
    private HeaderView headerview;
    private String courseRoleId;
    private String ballotId;
    private LoadingDialog loadingDialog;
    private String ballotOptionsId;
    private VoteResultItemBean bean;
    private VoteResultGridItemAdapter gridAdapter;
    private String courseInfoId;
    /**
     * Position of the current option, counted from 1. It is kept locally from arrow presses, not
     * read from the server.
     */
    private int num = 1;
    private ViewPager viewpage;
    private ImageView imgLeft;
    private ImageView imgRight;
    private TextView txtNum;
    private TextView txtAllnum;
    private GridView gridview;
    private TextView txtTitle;
    private TextView txtBaifenbi;
    private TextView txtPiaoshu;
    private TextView txtContent;
    private RoundProgressBar round;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_result_item_activity);
        loadingDialog = new LoadingDialog(this);
        courseRoleId = getIntent().getStringExtra("courseRoleId");
        ballotId = getIntent().getStringExtra("ballotId");
        ballotOptionsId = getIntent().getStringExtra("ballotOptionsId");
        courseInfoId = getIntent().getStringExtra("courseInfoId");
        initView();
        initHead();
        initData();
    }

    private void initHead() {


        headerview.setTitle("投票");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left) {
                    VoteResultItemActivity.this.finish();
                }
            }
        });
    }

    private void initData() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("courseRoleId", courseRoleId);
        map.put("ballotId", ballotId);
        map.put("courseInfoId", courseInfoId);
        map.put("ballotOptionsId", ballotOptionsId);
        // ICCCallback1 routes the outcome to iccOnSuccess or iccOnRrror, and the loading dialog is
        // dismissed in both.
        HttpHelp._get(this, ClientHelper.GET_TEACHER_VOTE_RESULT_ITEM, map, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                // Each fetch replaces bean, and init then rebuilds the adapter and listeners from
                // the new data.
                bean = JSON.parseObject(s, VoteResultItemBean.class);
                init();
                loadingDialog.dismiss();
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                super.iccOnRrror(s, call, response);
                loadingDialog.dismiss();
            }
        });
    }

    private void init() {
        txtNum.setText(num + "");
        txtAllnum.setText(bean.ballotOptionsMap.ballotOptionSize + "");
        txtTitle.setText(bean.ballotContent);
        txtContent.setText(bean.ballotOptionsMap.optionsContent);
        // The percentage string is truncated for the ring, so "66.7" gives progress 66 while the
        // text shows "66.7%". A non-numeric value throws NumberFormatException.
        round.setProgress((int) Float.parseFloat(bean.ballotOptionsMap.percentage));
        txtBaifenbi.setText(bean.ballotOptionsMap.percentage + "%");
        txtPiaoshu.setText(bean.ballotOptionsMap.count + "票");
        gridAdapter = new VoteResultGridItemAdapter(bean.userInfoList, this);
        gridview.setAdapter(gridAdapter);
        // Listeners are set again after every fetch, so each press reads the neighbour IDs of the
        // option currently shown.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ballotOptionsId = bean.ballotOptionsMap.nextBallotOptionsId+"";
                // Wraps forward. With 3 options, pressing right at num 3 gives 1, and at num 1
                // gives 2. num changes before the new request is sent.
                if(num == bean.ballotOptionsMap.ballotOptionSize)
                {
                    num = 1;
                }else
                {
                    num++;
                }
                initData();
            }
        });
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the previous ID into a string, whatever its type,
                // for the request map.
                ballotOptionsId = bean.ballotOptionsMap.prevBallotOptionsId+"";
                // Wraps backward. With 3 options, pressing left at num 1 gives 3, and at num 2
                // gives 1.
                if(num == 1)
                {
                    num = bean.ballotOptionsMap.ballotOptionSize;
                }else
                {
                    num--;
                }
                initData();
            }
        });
    }

    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        txtNum = (TextView) findViewById(R.id.txt_num);
        txtAllnum = (TextView) findViewById(R.id.txt_allnum);
        gridview = (GridView) findViewById(R.id.gridview);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtBaifenbi = (TextView) findViewById(R.id.txt_baifenbi);
        round = (RoundProgressBar) findViewById(R.id.round);
        txtPiaoshu = (TextView) findViewById(R.id.txt_piaoshu);
        txtContent = (TextView) findViewById(R.id.txt_content);
    }
}
