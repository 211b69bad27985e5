/*
 * Serves as the main screen. It shows the user's avatar, name and last login time, a dot for
 * unread notices, and a content fragment, and routes taps to the notices, personal centre and
 * search screens. Each onResume requests the personal info and unread count again and puts a fresh
 * ContentFagment into the frame. Coming back from any screen started for a result triggers another
 * personal-info request after 600 ms. A second back press within 1200 ms ends the process.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.Fragment.ContentFagment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.Home;
import com.teltarel.ui.IsAppUpdate;
import com.teltarel.ui.MyMessage;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;
import com.alibaba.fastjson.JSON;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener{
    private CircleImageView imgHead;
    private RelativeLayout viewNews;
    private TextView txtName,txtTime;
    private View viewIsnews;
    /**
     * Last parsed personal-info array; only element 0 is ever read.
     */
    private List<Home> listHome;
    /**
     * Time of the last back press that showed the exit toast. Its start value of 0 means the first
     * press always shows the toast.
     */
    private long firstTime = 0;
    private EditText etSearch;
    private ImageView ivSearch;

    private ContentFagment contentFagment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        initView();
        // The update check runs once per creation, not on every resume.
        IsAppUpdate.getInstance(this).checkAppVersion(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the header and unread dot each time the
        // screen returns to the front.
        initData();
    }

    private void initData() {
        HttpHelp._get(this, ClientHelper.MY_PERSONAL_INFO, new ICCCallback(this) {
            @Override
            public void iccOnSuccess(String result, Call call, Response response) {
                    // The response is a JSON array of Home. Its first entry is taken as the
                    // signed-in user, and that entry's id is stored globally as a string.
                    listHome= JSON.parseArray(result,Home.class);
                    Home home=listHome.get(0);
                    AgentApplication.userinfoid=""+home.userInfoId;
                    ImageLoder.centerCropUrl(HomeActivity.this, ImagerUtils.getImgPath(home.login_userImage),imgHead);
                    txtName.setText(home.trueName);
                    txtTime.setText("上次登录时间："+home.lastLoginTime);
            }
        });

        HttpHelp._get(this, ClientHelper.ISNEWS,  new ICCCallback(this) {
            @Override
            public void iccOnSuccess(String result, Call call, Response response) {
                if (TextUtils.isEmpty(result)){
                    viewIsnews.setVisibility(View.GONE);
                    return;
                }
                // The body is comma-separated, and the second field is the unread count. For
                // example, "a,3" shows the dot and "a,0" hides it.
                String[] strings = result.split(",");
                int count = Integer.parseInt(strings[1]);
                if (count > 0) {
                    viewIsnews.setVisibility(View.VISIBLE);
                } else {
                    viewIsnews.setVisibility(View.GONE);
                }
            }
        });
        // A new fragment with isSearch false replaces the frame on every resume, so its state is
        // rebuilt each time.
        contentFagment = new ContentFagment();
        Bundle args = new Bundle();
        args.putBoolean("isSearch",false);
        contentFagment.setArguments(args);
        setFragment(contentFagment);
    }

    private void initView() {
        imgHead = (CircleImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtTime = (TextView) findViewById(R.id.txt_time);
        viewIsnews = findViewById(R.id.view_isnews);
        viewNews = (RelativeLayout) findViewById(R.id.view_news);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        viewNews.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    /**
     * 用fragmenmt替换framlayout
     * @param fragment
     */
    public void setFragment(Fragment fragment) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment is already in R.id.frameLayout.
        transaction.replace(R.id.frameLayout, fragment);
        transaction.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_news://我的通知
                startActivity(new Intent(HomeActivity.this,MyMessage.class));
                break;
            case R.id.img_head://我的
                // Request code 11 is used here, but onActivityResult reloads for any request or
                // result code.
                startActivityForResult(new Intent(HomeActivity.this,PersonalCenterActivity.class),11);
                break;
            case R.id.iv_search://搜索
                openActivity(ContentSearchActivity.class);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Presses at 0 ms and 1000 ms exit. Presses 1500 ms apart only show the toast again
            // and restart the window.
            if ((System.currentTimeMillis() - firstTime) > 1200) {
                Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            } else {
                // finishBase runs first, then System.exit(0) ends the whole process.
                finishBase();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handler does not also finish
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After 600 ms the personal info is fetched again and handled the same way as in initData,
        // so edits made in the personal centre appear in the header.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                HttpHelp._get(HomeActivity.this, ClientHelper.MY_PERSONAL_INFO,new ICCCallback(HomeActivity.this) {
                    @Override
                    public void iccOnSuccess(String result, Call call, Response response) {
                        listHome= JSON.parseArray(result,Home.class);
                        Home home=listHome.get(0);
                        AgentApplication.userinfoid=""+home.userInfoId;
                        ImageLoder.centerCropUrl(HomeActivity.this, ImagerUtils.getImgPath(home.login_userImage),imgHead);
                        txtName.setText(home.trueName);
                        txtTime.setText("上次登录时间："+home.lastLoginTime);
                    }
                });
            }
        }, 600);
    }
}
