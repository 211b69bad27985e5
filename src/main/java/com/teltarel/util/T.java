package com.teltarel.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public class T {

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间显示Toast from any thread: it is shown on the activity's UI thread, so a worker thread
     * needs no Looper of its own.
     */
    public static void showShortOnUiThread(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShort(activity.getApplicationContext(), message);
            }
        });
    }
}
