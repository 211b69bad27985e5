/*
 * Shows a student's course screen, built from a ContentBean passed in the launching intent under
 * "data". onCreate checks the bean, puts a NoticeFragment1 in the frame, fills the header and
 * picks the student's role ids, which initSign also copies into AgentApplication static fields.
 * Each onResume asks the server for the sign-in status and the vote status using those ids, then
 * updates the sign-in button and the vote red dot. A sign-in click reads the last GPS fix and
 * sends it with the signsId from the latest status response. The other buttons open further
 * screens only when the bean's matching show flag is true.
 */
package com.teltarel.ui.newActivity;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.Fragment.NewFragment.NoticeFragment1;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.ContentBean;
import com.teltarel.model.SignBean;
import com.teltarel.ui.Chapter;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.util.ICCCallback1;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StudentActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG="StudentActivity";

    private ImageView imgBack, imgHead;
    private TextView txtName, txtJuli, txtQiandao, txtZice;//距离
    private View viewToupiao, viewZice, btnJiegou, btnChengji, btnToupiao, btnZice;
    private FrameLayout frameLayout;

    /**
     * These three ids are filled by initSign as strings (numbers joined with ""), then used as
     * request parameters and intent extras.
     */
    private String courseToUserRoleId;//参课id
    private String courseRoleId;
    private String roleGroupId;

    private ContentBean contentBean;
    private ICCDialog dialog;
    private LoadingDialog loadingDialog;

    /**
     * Parsed from the first element of the sign-status response in onResume and read by the
     * sign-in click for its signsId.
     */
    private SignBean signBean;

    private LinearLayout viewJuli;

    //定位
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Holds the cached GPS fix read by getLoc.
     */
    private Location location;
    /**
     * Coordinates keep their last value when no fix is available, so a sign-in sends the previous
     * fix, or 0.0 if none was ever read.
     */
    private double lat = 0.0;
    private double lon = 0.0;
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_activity);
        initView();
        loadingDialog = new LoadingDialog(this);
        // Everything after this needs the bean, which is why a null bean ends the screen at once.
        contentBean = (ContentBean) getIntent().getSerializableExtra("data");

        if (contentBean == null){
            Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
            // Calling finish() inside onCreate sends the activity straight to onDestroy, so
            // onResume never runs with a null contentBean.
            this.finish();
            return;
        }
        // setFragment reads contentBean, so it must come after the null check.
        setFragment(new NoticeFragment1());
        init();
        // initSign must run here because onResume, which follows onCreate, sends the ids it sets.
        initSign();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 返回刷新
        //获取考勤信息
        Map<String, String> map = new HashMap<>();
        map.put("courseToUserRoleId", courseToUserRoleId);
        map.put("courseRoleId", courseRoleId);
        map.put("courseInfoId", contentBean.courseInfoId + "");
        // Runs on every resume, so the button reflects sign-ins started or ended while another
        // screen was open.
        HttpHelp._get(this, ClientHelper.GET_STUDENT_SIGN_TYPE, map, new ICCCallback(this) {
            @Override
            public void iccOnSuccess(String body, Call call, Response response) {
                // Only index 0 of the returned array is used: once as a SignBean and once as a raw
                // object for signsStatus.
                JSONArray array = JSONArray.parseArray(body);
                signBean = JSON.parseObject(array.getString(0), SignBean.class);
                //0 列表为空    1 发起中    2 已结束
                switch (array.getJSONObject(0).getString("signsStatus")) {
                    case "0":
                        //不显示按钮
                        txtQiandao.setTextColor(getResources().getColor(R.color.gray_view));
                        txtQiandao.setBackgroundResource(R.drawable.qiandao_bk1);
                        //不能点击
                        txtQiandao.setEnabled(false);
                        txtQiandao.setVisibility(View.GONE);
                        break;
                    case "1":
                        // 显示可点击的签到按钮（上次可能已隐藏或显示已签到）
                        txtQiandao.setVisibility(View.VISIBLE);
                        txtQiandao.setText("签到");
                        txtQiandao.setTextColor(getResources().getColor(R.color.white));
                        txtQiandao.setBackgroundResource(R.drawable.qiandao_bk);
                        txtQiandao.setEnabled(true);
                        break;
                    // Disables the button but does not change its visibility.
                    case "2":
                        txtQiandao.setTextColor(getResources().getColor(R.color.gray_view));
                        txtQiandao.setBackgroundResource(R.drawable.qiandao_bk1);
                        txtQiandao.setText("已签到");
                        //不能点击
                        txtQiandao.setEnabled(false);
                        break;
                }
            }
        });
        // 获取投票信息
        Map<String, String> wmap = new HashMap<>();
        wmap.put("courseToUserRoleId", courseToUserRoleId);
        wmap.put("courseInfoId", contentBean.courseInfoId + "");
        // Boolean.parseBoolean returns true only for "true" in any letter case, so "TRUE" shows
        // the red dot while "1", "yes" or an empty body hide it.
        HttpHelp._get(this, ClientHelper.GET_STUDENT_ISVOTE, wmap, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String data, Call call, Response response) {
                if (!TextUtils.isEmpty(data)) {
                    if (Boolean.parseBoolean(data)) {
                        //显示红点
                        viewToupiao.setVisibility(View.VISIBLE);

                    } else {
                        viewToupiao.setVisibility(View.GONE);
                    }
                } else {
                    viewToupiao.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Picks which role entry is the student one. With exactly two roles it takes the entry whose
     * roleGroupId is 4, otherwise the second: roles [4, 3] give index 0 and [3, 4] give index 1.
     * With any other list size the first entry is taken.
     */
    private void initSign() {
        // 获取参课id courseToUserRoleId 是学生身份id
        if (contentBean.courseRoleList.size() == 2) {
            if (contentBean.courseRoleList.get(0).roleGroupId == 4) {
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
        // 保存全局变量
        AgentApplication.roleGroupId = roleGroupId;
        AgentApplication.courseRoleId = courseRoleId;
        AgentApplication.courseToUserRoleId = courseToUserRoleId;
        AgentApplication.courseInfoId = contentBean.courseInfoId+"";
    }


    /**
     * Fills the header: the picture path goes through ImagerUtils.getImgPath before loading, and
     * the block name and course title are set as text.
     */
    private void init() {
        ImageLoder.centerCropUrlbig(this, ImagerUtils.getImgPath(contentBean.picUrl), imgHead);
        txtZice.setText(contentBean.blockName);
        txtName.setText(contentBean.courseTitle);
    }

    /**
     * Must run before any other method that touches views. It also creates the ICCDialog used by
     * opGPS and routes six views' clicks to onClick.
     */
    private void initView() {
        dialog = new ICCDialog(this);
        imgBack = findViewById(R.id.img_back);
        imgHead = findViewById(R.id.img_head);
        txtName = findViewById(R.id.txt_name);
        txtJuli = findViewById(R.id.txt_juli);
        viewJuli = findViewById(R.id.view_juli);
        txtQiandao = findViewById(R.id.txt_qiandao);
        txtZice = findViewById(R.id.txt_zice);
        viewToupiao = findViewById(R.id.view_toupiao);
        viewZice = findViewById(R.id.view_zice);
        frameLayout = findViewById(R.id.frameLayout);
        btnJiegou = findViewById(R.id.btn_jiegou);
        btnChengji = findViewById(R.id.btn_chengji);
        btnToupiao = findViewById(R.id.btn_toupiao);
        btnZice = findViewById(R.id.btn_zice);
        btnJiegou.setOnClickListener(this);
        btnChengji.setOnClickListener(this);
        btnToupiao.setOnClickListener(this);
        btnZice.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        txtQiandao.setOnClickListener(this);
    }

    /**
     * The fragment gets courseInfoId as a string under "data" plus the message show flag; replace
     * removes whatever fragment the frame held before.
     */
    public void setFragment(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("data", contentBean.courseInfoId + "");
        args.putBoolean("courseMessageShowFlg", contentBean.courseMessageShowFlg);
        fragment.setArguments(args);//设置碎片参数
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, fragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.txt_qiandao:
                // The loading dialog is dismissed in both the success and the error callback
                // below.
                loadingDialog.show();
                //签到
                Map<String, String> map = new HashMap<>();
                // lat and lon come from the last known GPS location; without one they stay 0.0.
                // signBean comes from the onResume status request.
                getLoc();
                map.put("signsId", signBean.signsId + "");
                map.put("courseToUserRoleId", courseToUserRoleId);
                // Keys are sent exactly as spelled here, and coordinates are sent as plain double
                // strings, for example "116.4".
                map.put("longtitude", lon + "");
                map.put("latitude", lat + "");
                HttpHelp._get(this, ClientHelper.GET_STUDENT_SIGN, map, new ICCCallback(this) {
                    @Override
                    public void iccOnSuccess(String body, Call call, Response response) {
                        // On success the button takes the same greyed, disabled "已签到" state as
                        // status "2" in onResume, and the distance row is hidden.
                        loadingDialog.dismiss();
                        Toast.makeText(StudentActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                        txtQiandao.setTextColor(getResources().getColor(R.color.gray_view));
                        txtQiandao.setBackgroundResource(R.drawable.qiandao_bk1);
                        txtQiandao.setText("已签到");
                        //不能点击
                        txtQiandao.setEnabled(false);
                        viewJuli.setVisibility(View.GONE);
                    }

                    @Override
                    public void iccOnRrror(String body, Call call, Response response) {
                        // The base callback's error handling runs first, then the dialog is
                        // dismissed and a failure toast shown.
                        super.iccOnRrror(body, call, response);
                        loadingDialog.dismiss();
                        Toast.makeText(StudentActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.btn_jiegou:

                // Each navigation button is gated by a show flag on the bean; when the flag is
                // false a toast appears and nothing opens.
                if (!contentBean.courseStudyShowFlg) {
                    Toast.makeText(this, "课程结构暂未开放", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intents = new Intent();
                Bundle bundles = new Bundle();
                bundles.putCharSequence("courseInfoId", contentBean.courseInfoId + "");// 将字符串放到bundle对象中
                bundles.putString("title", contentBean.blockName);
                intents.putExtras(bundles);
                intents.setClass(StudentActivity.this, Chapter.class);
                // With this flag, a Chapter already in the task is moved to the front instead of a
                // new one being created.
                intents.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intents);
                break;
            case R.id.btn_chengji:
                // 进入我的成绩页面
                if (!contentBean.myScoreShowFlg) {
                    Toast.makeText(this, "我的成绩暂未开放", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The scores screen receives only the two role ids, not courseInfoId.
                Intent intent2 = new Intent(this, AchievementActivity.class);
                intent2.putExtra("courseToUserRoleId", courseToUserRoleId);
                intent2.putExtra("courseRoleId", courseRoleId);
                startActivity(intent2);
                break;
            case R.id.btn_toupiao:
                // 进入投票问卷
                if (!contentBean.myBallotShowFlg) {
                    Toast.makeText(this, "投票问卷暂未开放", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The vote screen gets the same three extras as the self-test screen below.
                Intent intent1 = new Intent(this, StudentVoteActivity.class);
                intent1.putExtra("courseRoleId", courseRoleId);
                intent1.putExtra("courseInfoId", contentBean.courseInfoId + "");
                intent1.putExtra("courseToUserRoleId", courseToUserRoleId);
                startActivity(intent1);
                break;
            case R.id.btn_zice:
                // 进入自测页面
                if (!contentBean.appExamShowFlg) {
                    Toast.makeText(this, "APP自测暂未开放", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, StudentSelfTestActivity.class);
                intent.putExtra("courseRoleId", courseRoleId);
                intent.putExtra("courseInfoId", contentBean.courseInfoId + "");
                intent.putExtra("courseToUserRoleId", courseToUserRoleId);
                startActivity(intent);
                break;
        }
    }

    //读取最后一次定位，未授权时申请定位权限
    private void getLoc() {
        // Reads only the cached GPS fix and never starts a new location request. If permission is
        // missing, getLastKnownLocation throws SecurityException, ACCESS_FINE_LOCATION is
        // requested with code 11, and the method returns, so the current sign-in goes on with the
        // old coordinates.
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                lat = location.getLatitude();
                lon = location.getLongitude();
            }
        } catch (SecurityException e) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
        }
    }

    //开启gps
    private void opGPS() {
        // Shows a prompt whose button opens the system location settings with request code 10,
        // which onActivityResult matches.
        dialog.setTitle("提示");
        dialog.setMessage("签到需开启定位位置。");
        dialog.setYesOnclickListener("去开启", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 10);
            }
        });
        dialog.show();
    }

    public boolean isGpsEnable() {
        // LOCATION_PROVIDERS_ALLOWED is a comma-separated list of providers, so "network,gps"
        // returns true and "network" returns false.
        String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (locationProviders.contains(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 10 marks the return from the location settings opened by opGPS.
        if (requestCode == 10) {
            isGpsEnable();
        }
    }

}
