package com.teltarel.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. It sets no content view, because subclasses request window features
 * after super.onCreate.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LynActivityManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        LynActivityManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * Starts pClass with the bundle as its extras.
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * 关闭所有界面
     */
    public void finishBase() {
        LynActivityManager.getScreenManager().removeAllActivity();
    }
}
