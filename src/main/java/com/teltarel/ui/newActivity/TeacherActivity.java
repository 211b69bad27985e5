/*
 * Runs a teacher's course home screen. It takes a ContentBean from the "data" extra, picks one
 * course role from it, publishes the ids on AgentApplication, and shows the course picture and
 * title. Each time the screen resumes, it asks the server whether the course has votes and
 * sign-ins, and shows or hides the two marker views from the replies. Taps on the feature tiles
 * open the matching teacher screens, passing the chosen role ids and the course id as string
 * extras. Every later step reads contentBean, so onCreate closes the screen when it is missing.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.ContentBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.util.ICCCallback1;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @ClassName TeacherActivity
 * @Description 老师主界面
 */
public class TeacherActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView img_head;
    private ImageView img_back;
    private TextView txt_name;
    private View view_qiandao;
    private LinearLayout qiandao;
    private View view_toupiao;
    private LinearLayout toupiao;
    private LinearLayout xiaoxi, zice, chengji;
    private LinearLayout zuoye, taolun, dayi;
    /**
     * Set once in onCreate. onResume and onClick read it without a null check. When it is absent,
     * finish() inside onCreate makes Android skip onStart and onResume, so those methods never see
     * it.
     */
    private ContentBean contentBean;
    /**
     * Role fields chosen by initData and kept as strings. They are forwarded as extras to the
     * self-test and vote screens.
     */
    private String courseToUserRoleId;
    private String courseRoleId;
    private String roleGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity);
        initView();
        contentBean = (ContentBean) getIntent().getSerializableExtra("data");
        if (contentBean == null) {
            Toast.makeText(TeacherActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
            // The return stops initData and init from reading the null bean.
            return;
        }
        initData();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume. This way the markers reflect changes made in screens
        // opened from here once the user comes back.
        Map map1 = new HashMap<String, String>();
        map1.put("courseInfoId", contentBean.courseInfoId + "");
        HttpHelp._get(TeacherActivity.this, ClientHelper.GET_TEACHER_ISVOTE, map1, new ICCCallback1(TeacherActivity.this) {
            @Override
            public void iccOnSuccess(String object, Call call, Response response) {
                if (!TextUtils.isEmpty(object)) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case. Any
                    // other reply hides the vote marker, just as an empty reply does.
                    if (Boolean.parseBoolean(object)){
                        view_toupiao.setVisibility(View.VISIBLE);
                    }else {
                        view_toupiao.setVisibility(View.GONE);
                    }
                } else {
                    view_toupiao.setVisibility(View.GONE);
                }
            }
        });
        Map map = new HashMap<String, String>();
        map.put("courseInfoId", contentBean.courseInfoId + "");
        HttpHelp._get(TeacherActivity.this, ClientHelper.GET_TEACHER_ISSIGN, map, new ICCCallback(TeacherActivity.this) {
            @Override
            public void iccOnSuccess(String object, Call call, Response response) {
                if (!TextUtils.isEmpty(object)) {
                    // The sign reply is read as a JSON array. The haveSigns flag of its first
                    // object decides the marker, and later elements are ignored.
                    JSONArray jsonArray = JSON.parseArray(object);
                    JSONObject jo = jsonArray.getJSONObject(0);
                    if (jo.getBoolean("haveSigns")) {
                        view_qiandao.setVisibility(View.VISIBLE);
                    } else {
                        view_qiandao.setVisibility(View.GONE);
                    }
                } else {
                    view_qiandao.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Chooses which course role this screen acts as. With exactly two roles, the first is used
     * when its roleGroupId is 3; otherwise the second is used, whether or not its group is 3. With
     * one role, or with three or more, the first is used. For example, roles with group ids [2, 3]
     * select index 1 and store "3". The list must not be empty.
     */
    private void initData() {
        // 有两个角色时取角色组为3的那个
        if (contentBean.courseRoleList.size() == 2) {
            if (contentBean.courseRoleList.get(0).roleGroupId == 3) {
                courseToUserRoleId = contentBean.courseRoleList.get(0).courseToUserRoleId + "";
                courseRoleId = contentBean.courseRoleList.get(0).courseRoleId + "";
                roleGroupId = contentBean.courseRoleList.get(0).roleGroupId + "";
            } else {
                courseToUserRoleId = contentBean.courseRoleList.get(1).courseToUserRoleId + "";
                courseRoleId = contentBean.courseRoleList.get(1).courseRoleId + "";
                roleGroupId = contentBean.courseRoleList.get(1).roleGroupId + "";
            }
        } else {
            courseToUserRoleId = contentBean.courseRoleList.get(0).courseToUserRoleId + "";
            courseRoleId = contentBean.courseRoleList.get(0).courseRoleId + "";
            roleGroupId = contentBean.courseRoleList.get(0).roleGroupId + "";
        }
        // Publishes the chosen ids as static fields on AgentApplication for other code to read.
        // Opening this screen for another course overwrites them.
        AgentApplication.roleGroupId = roleGroupId;
        AgentApplication.courseRoleId = courseRoleId;
        AgentApplication.courseToUserRoleId = courseToUserRoleId;
        AgentApplication.courseInfoId = contentBean.courseInfoId + "";
    }

    private void init() {
        String img = contentBean.picUrl;
        // The picture URL goes through ImagerUtils.getImgPath before it is loaded, center-cropped,
        // into the header image.
        ImageLoder.centerCropUrlbig(TeacherActivity.this, ImagerUtils.getImgPath(img), img_head);
        txt_name.setText(contentBean.courseTitle);
    }

    private void initView() {
        img_head = (ImageView) findViewById(R.id.img_head);
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_name = (TextView) findViewById(R.id.txt_name);
        view_qiandao = findViewById(R.id.view_qiandao);
        qiandao = (LinearLayout) findViewById(R.id.qiandao);
        view_toupiao = findViewById(R.id.view_toupiao);
        toupiao = (LinearLayout) findViewById(R.id.toupiao);
        xiaoxi = (LinearLayout) findViewById(R.id.xiaoxi);
        zice = (LinearLayout) findViewById(R.id.zice);
        chengji = (LinearLayout) findViewById(R.id.chengji);
        zuoye = (LinearLayout) findViewById(R.id.zuoye);
        taolun = (LinearLayout) findViewById(R.id.taolun);
        dayi = (LinearLayout) findViewById(R.id.dayi);
        img_back.setOnClickListener(this);
        qiandao.setOnClickListener(this);
        toupiao.setOnClickListener(this);
        xiaoxi.setOnClickListener(this);
        zice.setOnClickListener(this);
        chengji.setOnClickListener(this);
        zuoye.setOnClickListener(this);
        taolun.setOnClickListener(this);
        dayi.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Assigned only in the branches that start a screen through an Intent. Back finishes the
        // activity, and dayi and taolun go through openActivity instead.
        Intent intent;
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.dayi:
                openAnsweringQuestionActivity();
                break;
            case R.id.taolun:
                openDiscussActivity();
                break;
            case R.id.chengji:
                intent = new Intent(TeacherActivity.this, ChengjiTongjiActivity.class);
                intent.putExtra("courseInfoId", contentBean.courseInfoId + "");
                startActivity(intent);
                break;
            case R.id.zice:
                intent = new Intent(TeacherActivity.this, TeacherSelfTestActivity.class);
                intent.putExtra("courseRoleId", courseRoleId);
                intent.putExtra("courseInfoId", contentBean.courseInfoId + "");
                intent.putExtra("courseToUserRoleId", courseToUserRoleId);
                startActivity(intent);
                break;
            case R.id.xiaoxi:
                intent = new Intent(TeacherActivity.this, TeacherNewsActivity.class);
                // The news screen gets no extras.
                startActivity(intent);
                break;
            case R.id.toupiao:
                intent = new Intent(TeacherActivity.this, TeacherVoteActivity.class);
                intent.putExtra("courseRoleId", courseRoleId);
                intent.putExtra("courseInfoId", contentBean.courseInfoId + "");
                intent.putExtra("courseToUserRoleId", courseToUserRoleId);
                startActivity(intent);
                break;
            case R.id.qiandao:
                intent = new Intent(TeacherActivity.this, TeacherSignActivity.class);
                // The sign screen receives the course id under the key "data", not under
                // "courseInfoId".
                intent.putExtra("data", contentBean.courseInfoId + "");
                startActivity(intent);
                break;
        }
    }

    /**
     * Opens the discussion list through the base class helper, with an isTeacher flag of true in
     * the bundle. openAnsweringQuestionActivity below does the same for
     * AnsweringQuestionListActivity.
     */
    private void openDiscussActivity() {
        Bundle args = new Bundle();
        args.putBoolean("isTeacher", true);
        this.openActivity(DiscussListActivity.class, args);
    }

    private void openAnsweringQuestionActivity() {
        Bundle args = new Bundle();
        args.putBoolean("isTeacher", true);
        this.openActivity(AnsweringQuestionListActivity.class, args);
    }

}
