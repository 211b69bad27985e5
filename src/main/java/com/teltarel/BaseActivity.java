package com.teltarel;

import android.os.Bundle;
import android.view.View;

import com.teltarel.Fragment.LoadingFragment;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.it.ITActivity;

/**
 * Screen built in fixed steps: onCreate sets the layout from setContentView(), then calls
 * initView() and requestData(); onDestroy calls releseSource().
 */
public abstract class BaseActivity extends BaseFragmentActivity implements ITActivity {

    /**
     * 加载框，由子类创建和显示
     */
    public LoadingFragment dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentView());
        initView();
        requestData();
    }

    @Override
    protected void onDestroy() {
        releseSource();
        super.onDestroy();
    }

    public View getView(int id) {
        return findViewById(id);
    }

    /**
     * 请求成功后的数据处理
     */
    public abstract void requestSucess(String JsonData);
}
