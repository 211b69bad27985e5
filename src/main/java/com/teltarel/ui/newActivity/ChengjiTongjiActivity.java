/*
 * Score statistics screen that loads the member scores of one course and lets the user narrow
 * them. initData sends courseInfoId with the current role, team and name filters to
 * ClientHelper.GET_TEACHER_CHENGJI. On success the JSON becomes bean, and init() rebuilds the
 * list, the score band options and the selected role. The role, team and name pickers each change
 * a filter field and reload from the server. The score band picker filters bean.list locally with
 * no request. showList tracks the rows on screen, so row clicks open AchievementActivity for the
 * matching entry.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.ChengJiTongJiAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.ChengjitongjiBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.FenshuduanDialog;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.SearchDialog;
import com.teltarel.widget.NewWidget.SelectListDialog;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ChengjiTongjiActivity extends BaseFragmentActivity implements View.OnClickListener {

    private PullToRefreshListView listview;
    private ChengJiTongJiAdapter adapter;
    private String courseInfoId;
    private TextView txtJuese; //选择角色
    private TextView txtShowJuese; //选择角色 选项
    private LoadingDialog loadingDialog;
    /**
     * Last parsed response. It stays null until the first request succeeds, which is why the role
     * and team pickers do nothing before then.
     */
    private ChengjitongjiBean bean;
    /**
     * The filter ids start as null and are sent that way on the first request; a pull-down refresh
     * later sets them to empty strings instead.
     */
    private String courseRoleId = null;
    private String countTeamId = null;
    private TextView fenshuduan; //分数段
    private TextView xiaozu; //小组
    /**
     * Its public position field marks the chosen band; init() resets it to 0, the 全部 entry, after
     * every load.
     */
    private FenshuduanDialog fenshuduanDialog;

    private ImageView imgSearch;
    /**
     * Starts empty and is sent with every request; only the search dialog changes it, and a
     * pull-down refresh clears it again.
     */
    private String seacheName = "" ;
    private HeaderView headerview;
    private SelectListDialog dialog;
    private SelectListDialog dialog1;

    private List<String> fenshuduanList = new ArrayList<>();
    /**
     * Rows currently in the adapter, either bean.list or a score band subset; row clicks index
     * into this list.
     */
    private List<ChengjitongjiBean.ListBean> showList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chengjitongji_activity);
        courseInfoId = getIntent().getStringExtra("courseInfoId");
        initView();
        initHead();
        initData();
    }

    private void initData() {
        // Both callbacks close the loading dialog and the pull-to-refresh spinner, so neither
        // stays open after a failed request.
        loadingDialog.show();
        Map<String ,String> params = new HashMap<>();
        params.put("courseInfoId",courseInfoId);
        params.put("courseRoleId",courseRoleId);
        params.put("countTeamId",countTeamId);
        params.put("seacheName",seacheName);
        HttpHelp._get(this, ClientHelper.GET_TEACHER_CHENGJI, params, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String result, Call call, Response response) {
                // bean is replaced only on success; after an error the previous data and list stay
                // on screen.
                bean = JSON.parseObject(result, ChengjitongjiBean.class);
                loadingDialog.dismiss();
                listview.onRefreshComplete();
                init();
            }
            @Override
            public void iccOnRrror(String error, Call call, Response response) {
                super.iccOnRrror(error, call, response);
                loadingDialog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }

    private void init(){
        // The band list is rebuilt on every load, so it is cleared first to keep it at six
        // entries.
        fenshuduanList.clear();
        fenshuduanList.add("全部");
        fenshuduanList.add("0~60");
        fenshuduanList.add("60~70");
        fenshuduanList.add("70~80");
        fenshuduanList.add("80~90");
        fenshuduanList.add("90~100");
        fenshuduanDialog.position = 0; //选中的位置

        // The role the server marks as selected becomes the current filter and the dialog choice.
        // If several are marked, the last one wins; if none is, courseRoleId keeps its previous
        // value.
        for (int i=0;i<bean.courseRoleList.size();i++){
            if (bean.courseRoleList.get(i).selected){
                txtShowJuese.setText(bean.courseRoleList.get(i).roleName);
                courseRoleId = "" + bean.courseRoleList.get(i).courseRoleId;
                dialog.position = i;
            }
        }


        // A fresh load always shows the full list, which drops any score band chosen earlier.
        adapter = new ChengJiTongJiAdapter(bean.list,this);
        showList = bean.list;
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChengjiTongjiActivity.this,AchievementActivity.class);
                // The click position is reduced by one before indexing showList, so the row
                // reported as position 1 opens entry 0.
                intent.putExtra("courseToUserRoleId",showList.get(position - 1).courseToUserRoleId+"");
                intent.putExtra("courseRoleId",courseRoleId);
                startActivity(intent);
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //清空筛选
                seacheName = "";
                // Name, role and team are all reset to empty strings before the reload; init() may
                // then set courseRoleId again from the role the server marks as selected.
                courseRoleId = "";
                countTeamId = "";
                initData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

        });
    }

    private void initHead(){
        headerview.setTitle("成绩统计");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the header's left button is handled, and it closes the screen.
                if(v.getId() == R.id.btn_left){
                    finish();
                }
            }
        });
    }


    private void initView() {
        // The dialogs are created once and reused. The role and team pickers are separate
        // SelectListDialog instances, so the two lists don't share one dialog.
        fenshuduanDialog = new FenshuduanDialog(this);
        dialog = new SelectListDialog(this);
        dialog1 = new SelectListDialog(this);
        loadingDialog = new LoadingDialog(this);
        headerview = (HeaderView)findViewById(R.id.headerview);
        txtShowJuese = (TextView)findViewById(R.id.txt_show_juese);
        txtJuese = (TextView)findViewById(R.id.txt_juese);
        fenshuduan = (TextView)findViewById(R.id.fenshuduan);
        xiaozu = (TextView)findViewById(R.id.xiaozu);
        imgSearch = (ImageView)findViewById(R.id.img_search);

        listview = (PullToRefreshListView) findViewById(R.id.listview);

        txtJuese.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        fenshuduan.setOnClickListener(this);
        xiaozu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_juese: //选择角色

                // bean is null until the first successful load, so the picker is skipped rather
                // than reading a role list that isn't there yet.
                if (bean == null) {
                    break;
                }
                List<String> juese = new ArrayList<>();
                for (int i=0;i<bean.courseRoleList.size();i++){
                    juese.add(bean.courseRoleList.get(i).roleName);
                }
                dialog.setcolor(SelectListDialog.YELLOW);
                dialog.setData(juese);
                // Choosing a role changes only courseRoleId and its label; the team and name
                // filters stay, and the data is reloaded.
                dialog.setItemClick(new SelectListDialog.OnItemClick() {
                    @Override
                    public void onItemClick(int position) {
                        courseRoleId = "" + bean.courseRoleList.get(position).courseRoleId;
                        txtShowJuese.setText(bean.courseRoleList.get(position).roleName);
                        initData();
                    }
                });
                dialog.show();

                break;

            case R.id.img_search: //搜索姓名或用户名
                // A new search dialog is made on each tap; the entered text replaces seacheName
                // and triggers a reload with the other filters unchanged.
                SearchDialog searchDialog = new SearchDialog(this);
                searchDialog.setType(SearchDialog.RED);
                searchDialog.setHint("搜索用户名/真实姓名");
                searchDialog.show();
                searchDialog.setOnClik(new SearchDialog.OnClik() {
                    @Override
                    public void onClik(String mc) {
                        seacheName = mc;
                        initData();
                    }
                });
                break;
            case R.id.fenshuduan: //分数段

                final List<ChengjitongjiBean.ListBean> fenshuBean = new ArrayList<>();
                fenshuduanDialog.setData(fenshuduanList);
                fenshuduanDialog.setItemClick(new FenshuduanDialog.OnItemClick() {
                    @Override
                    public void onItemClick(int position) {
                        // Band 0~60 takes scores below 60. The next three bands are half-open:
                        // [60,70), [70,80) and [80,90). Band 90~100 takes 90 up to and including
                        // 100. For example, a score string "70" parses to 70.0 and lands in 70~80,
                        // and "100" lands in 90~100.
                        switch (position){
                            case 0 :
                                adapter = new ChengJiTongJiAdapter(bean.list,ChengjiTongjiActivity.this);
                                listview.setAdapter(adapter);
                                break;
                            case 1 :
                                for (ChengjitongjiBean.ListBean listBean : bean.list){
                                    if (Double.parseDouble(listBean.score)<60){
                                        fenshuBean.add(listBean);
                                    }
                                }
                                adapter = new ChengJiTongJiAdapter(fenshuBean,ChengjiTongjiActivity.this);
                                listview.setAdapter(adapter);
                                break;
                            case 2:
                                for (ChengjitongjiBean.ListBean listBean : bean.list){
                                    if (Double.parseDouble(listBean.score)>=60 && Double.parseDouble(listBean.score)<70){
                                        fenshuBean.add(listBean);
                                    }
                                }
                                adapter = new ChengJiTongJiAdapter(fenshuBean,ChengjiTongjiActivity.this);
                                listview.setAdapter(adapter);
                                break;
                            case 3:
                                for (ChengjitongjiBean.ListBean listBean : bean.list){
                                    if (Double.parseDouble(listBean.score)>=70 && Double.parseDouble(listBean.score)<80){
                                        fenshuBean.add(listBean);
                                    }
                                }
                                adapter = new ChengJiTongJiAdapter(fenshuBean,ChengjiTongjiActivity.this);
                                listview.setAdapter(adapter);
                                break;
                            case 4:
                                for (ChengjitongjiBean.ListBean listBean : bean.list){
                                    if (Double.parseDouble(listBean.score)>=80 && Double.parseDouble(listBean.score)<90){
                                        fenshuBean.add(listBean);
                                    }
                                }
                                adapter = new ChengJiTongJiAdapter(fenshuBean,ChengjiTongjiActivity.this);
                                listview.setAdapter(adapter);
                                break;
                            case 5:
                                for (ChengjitongjiBean.ListBean listBean : bean.list){
                                    if (Double.parseDouble(listBean.score)>=90 && Double.parseDouble(listBean.score)<=100){
                                        fenshuBean.add(listBean);
                                    }
                                }
                                adapter = new ChengJiTongJiAdapter(fenshuBean,ChengjiTongjiActivity.this);
                                listview.setAdapter(adapter);
                                break;
                        }
                        // Keeps row clicks in step with the adapter: position 0 uses bean.list
                        // itself, and any band uses fenshuBean.
                        showList = position == 0 ? bean.list : fenshuBean;
                    }
                });
                fenshuduanDialog.show();
                break;
            case R.id.xiaozu: //小组
                if (bean == null) {
                    break;
                }
                List<String> countTeamList = new ArrayList<>();
                for (ChengjitongjiBean.CountTeamListBean countTeamListBean : bean.countTeamList){
                    countTeamList.add(countTeamListBean.countTeamName);
                }
                // With no teams the user sees a toast and the team dialog is never opened.
                if (countTeamList.size() == 0){
                    Toast.makeText(ChengjiTongjiActivity.this,"暂无小组信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog1.setcolor(SelectListDialog.YELLOW);
                dialog1.setData(countTeamList);
                dialog1.setItemClick(new SelectListDialog.OnItemClick() {
                    @Override
                    public void onItemClick(int position) {
                        // Choosing a team sets countTeamId and reloads; no label is changed for
                        // the team.
                        countTeamId = "" + bean.countTeamList.get(position).countTeamId;
                        initData();
                    }
                });
                dialog1.show();
                break;
            default:
                break;
        }
    }



}
