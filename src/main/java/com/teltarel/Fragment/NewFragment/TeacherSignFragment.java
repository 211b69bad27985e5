/*
 * Lists a course's sign-in records with paging, and offers a multi-select delete mode that drives
 * views owned by the hosting TeacherSignActivity. Every list request sends the id and passedFlg
 * arguments. initData requests page 1 and replaces list, and addData requests the next page and
 * appends to it. A long press enters delete mode, which locks the pager, hides the header and tabs
 * and shows the activity's delete bar. onKeyDown leaves delete mode, tongji toggles select-all,
 * and setDetele confirms the choice, sends the selected ids and reloads through initData.
 */
package com.teltarel.Fragment.NewFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.TeacherSignAdapter;
import com.teltarel.model.TeacherSignBean;
import com.teltarel.ui.newActivity.SignResultActivity;
import com.teltarel.ui.newActivity.TeacherSignActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TeacherSignFragment extends Fragment {
    private PullToRefreshListView listView;
    /**
     * Holds the next page to request: initData resets it to 1, and each successful response adds
     * 1, so after the first load it is 2.
     */
    private int page=1; //第几页
    /**
     * Holds the latest pageCount from the server; pull-up loads more only while page <= pageSize.
     */
    private int pageSize=1; //一共多少页
    /**
     * Replaced by initData and appended to by addData; selection flags live on its beans.
     */
    private List<TeacherSignBean> list;
    private String id;
    private TeacherSignAdapter adapter; //适配器
    private String passedFlg;
    private LoadingDialog loadingDialog;
    /**
     * Delete-mode flag: set by a long press, cleared by onKeyDown and by a successful delete.
     */
    public boolean isDetele = false;
    private TeacherSignActivity teacherSignActivity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be a TeacherSignActivity, since the fragment later drives
        // that activity's pager, tabs and labels.
        teacherSignActivity = (TeacherSignActivity)getActivity();
        id=getArguments().getString("id");
        passedFlg=getArguments().getString("passedFlg");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_sign_fragment,null);
        initView(view);
        loadingDialog.show();
        initData();
        return view;
    }

    private void initView(View view) {
        loadingDialog = new LoadingDialog(getActivity());
        listView = (PullToRefreshListView) view.findViewById(R.id.recycler);
    }

    public void initData() {
         // Resets the page so a pull-down always reloads from the first page.
         page=1;
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", id);
        map.put("cur", page + "");
        map.put("passedFlg", passedFlg);
        HttpHelp._get(getActivity(), ClientHelper.SIGNLIST, map, new ICCCallback(getActivity()) {
            @Override
            public void iccOnSuccess(String result, Call call, Response response) {
                loadingDialog.dismiss();
                // The response is a JSON array whose first element holds a "page" object with
                // pageCount and a "signsList" array.
                JSONObject obj = JSON.parseArray(result).getJSONObject(0);
                pageSize = obj.getJSONObject("page").getInteger("pageCount");
                list = JSON.parseArray(obj.getString("signsList"), TeacherSignBean.class);
                // Example: with pageCount 3, loading page 1 leaves page at 2; pull-ups then fetch
                // pages 2 and 3, and at page 4 the complete toast appears.
                page++;
                listView.onRefreshComplete();
                // init builds a new adapter and sets the pull mode back to BOTH on every reload.
                init();
            }

            @Override
            public void iccOnRrror(String result, Call call, Response response) {
                super.iccOnRrror(result, call, response);
                loadingDialog.dismiss();
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * @Description: 上拉加载更多
     */
    private void addData() {
        // Unlike initData, this shows no loading dialog and keeps page as it is.
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", id);
        map.put("cur", page + "");
        map.put("passedFlg", passedFlg);
        HttpHelp._get(getActivity(), ClientHelper.SIGNLIST, map, new ICCCallback(getActivity()) {
            @Override
            public void iccOnSuccess(String result, Call call, Response response) {
                JSONObject obj = JSON.parseArray(result).getJSONObject(0);
                pageSize = obj.getJSONObject("page").getInteger("pageCount");
                List list1 = JSON.parseArray(obj.getString("signsList"), TeacherSignBean.class);
                // Needs list from an earlier successful initData; this holds, because addData is
                // only reached through the pull-up listener that init installs after that success.
                list.addAll(list1);
                page++;

                // Only the existing adapter is notified here, instead of a new one being built as
                // init does.
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }

            @Override
            public void iccOnRrror(String result, Call call, Response response) {
                super.iccOnRrror(result, call, response);
                listView.onRefreshComplete();
            }
        });
    }

    private void init() {
        // The activity's count label is handed to the adapter along with the list and course id.
        adapter = new TeacherSignAdapter(list,id,getActivity(),teacherSignActivity.txtDeteleNum);
        listView.setAdapter(adapter);
        adapter.setonLongClick(new TeacherSignAdapter.OnLongItemClick() {
            @Override
            public void onLongItemClick(int position) {
                // Entering delete mode happens once; further long presses while the mode is active
                // do nothing.
                if(!isDetele){
                    isDetele=true;
                    teacherSignActivity.viewPager.setPagingEnabled(false);
                    teacherSignActivity.headerview.setVisibility(View.GONE);
                    teacherSignActivity.tabs.setVisibility(View.GONE);
                    teacherSignActivity.viewDetele.setVisibility(View.VISIBLE);
                    teacherSignActivity.txtXinjian.setVisibility(View.VISIBLE);
                    teacherSignActivity.txtXinjian.setText("删除");
                    // Pull actions are disabled so a reload cannot replace the list while items
                    // are being selected.
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    // Counts beans that are already selected so the label matches their flags, for
                    // example 2 selected of 5 shows "2".
                    int n=0;
                    for (TeacherSignBean bean:list){
                        if(bean.isSelect){
                            n++;
                        }
                    }
                    teacherSignActivity.txtDeteleNum.setText(n+"");
                    adapter.setAllDetele(isDetele);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), SignResultActivity.class);
                // Both ids are passed as String extras by concatenating with "".
                intent.putExtra("signsId", list.get(position).signsId + "");
                intent.putExtra("courseInfoId", list.get(position).courseInfoId + "");
                startActivity(intent);
            }
        });

        //设置刷新模式   支持上拉下拉，
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        //两步刷新操作，
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新       用来数据重新加载，覆盖原来的list<>集合
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            //上拉加载     表示继续添加数据
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Checked before each pull-up; once page exceeds pageSize, no request is made.
                if (page <= pageSize) {
                    addData();
                } else {
                    Toast.makeText(getActivity(), "已全部加载完成", Toast.LENGTH_SHORT).show();
                    // The pull indicator is closed after 1000 ms instead of immediately.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }
    /**
     * Returns false when it handled the key by leaving delete mode, and true when delete mode was
     * not active. It restores the views hidden on entry but leaves the beans' isSelect flags as
     * they are.
     */
    public boolean onKeyDown() {//注意返回值
        if(isDetele){
            isDetele=false;
            teacherSignActivity.viewPager.setPagingEnabled(true);
            teacherSignActivity.viewDetele.setVisibility(View.GONE);
            teacherSignActivity.tabs.setVisibility(View.VISIBLE);
            teacherSignActivity.headerview.setVisibility(View.VISIBLE);
            teacherSignActivity.txtXinjian.setText("新建签到");
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            adapter.setAllDetele(isDetele);
            adapter.notifyDataSetChanged();
            return false;
        }
        return true;
    }
     /**
      * Toggles select-all: if every bean is selected it clears them all and shows "0", otherwise
      * it selects them all and shows the list size. For example, with 2 of 3 selected the result
      * is all 3 selected and the label "3". With an empty list the flag stays true and the label
      * becomes "0".
      */
     public void tongji(){
         boolean isallselect = true;
       for (TeacherSignBean bean:list){
           // Uses the non-short-circuit &, which gives the same result as && for booleans here.
           isallselect = isallselect&bean.isSelect;
       }
           if (isallselect){
               for (TeacherSignBean bean:list){
                   bean.isSelect=false;
               }
               teacherSignActivity.txtDeteleNum.setText("0");
           }else {
               for (TeacherSignBean bean:list){
                   bean.isSelect=true;
               }
               teacherSignActivity.txtDeteleNum.setText(list.size()+"");
           }
         adapter.notifyDataSetChanged();

   };
    /**
     * Collects the signsId of each selected bean as a string; with none selected it shows a toast
     * and opens no dialog.
     */
    public void setDetele(){
        final List<String> idList = new ArrayList<>();
        for (TeacherSignBean bean:list){
            if(bean.isSelect){
                idList.add(bean.signsId+"");
            }
        }
        ICCDialog dialog = null;
        if (idList.size()==0){
            Toast.makeText(getActivity(), "您未选中任何签到", Toast.LENGTH_SHORT).show();
            return;
        }

        dialog = new ICCDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("确认删除所选项？");
        dialog.setYesOnclickListener("确定", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                loadingDialog.show();
                Map<String, String> map = new HashMap<>();
                // The id list is turned into one request value by the activity's getRoleIdList.
                map.put("signsIdList", teacherSignActivity.getRoleIdList(idList));
                HttpHelp._get(getActivity(), ClientHelper.DETELE_SIGN, map, new ICCCallback(getActivity()) {
                    @Override
                    public void iccOnSuccess(String result, Call call, Response response) {
                        JSONObject jsonObject = JSON.parseArray(result).getJSONObject(0);
                        // Delete mode is left and the list reloaded only when the server's first
                        // element has result true.
                        if (jsonObject.getBoolean("result")) {
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            isDetele=false;
                            teacherSignActivity.viewPager.setPagingEnabled(true);
                            teacherSignActivity.viewDetele.setVisibility(View.GONE);
                            teacherSignActivity.tabs.setVisibility(View.VISIBLE);
                            teacherSignActivity.headerview.setVisibility(View.VISIBLE);
                            teacherSignActivity.txtXinjian.setText("新建签到");
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                            // initData dismisses the loading dialog shown above when its response
                            // arrives, and rebuilds the list with a new adapter.
                            initData();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }
};
