/*
 * Settings screen where each box starts from its stored value, or false when none is stored, and
 * every toggle is committed at once, so leaving the screen needs no save step.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.teltarel.R;

/**
 * 设置: the two switches of prefs "setcml" that Resource reads ("wifi", "overdue"). MainActivity
 * reads "wifi" from the default preferences, so that one is written there as well.
 */
public class Option extends Activity {

    private CheckBox wifi;
    private CheckBox overdue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_option);
        wifi = (CheckBox) findViewById(R.id.cb_wifi);
        overdue = (CheckBox) findViewById(R.id.cb_overdue);
        // Final so the two listeners below can share this one preferences handle.
        final SharedPreferences setcml = getSharedPreferences("setcml", MODE_PRIVATE);
        // The stored values are set before the listeners are attached, so loading them does not
        // write anything back.
        wifi.setChecked(setcml.getBoolean("wifi", false));
        overdue.setChecked(setcml.getBoolean("overdue", false));
        wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously on the main thread; after each toggle both stores
                // hold the same value.
                setcml.edit().putBoolean("wifi", isChecked).commit();
                PreferenceManager.getDefaultSharedPreferences(Option.this).edit()
                        .putBoolean("wifi", isChecked).commit();
            }
        });
        overdue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only "setcml" receives this switch; the default preferences are not written for
                // it.
                setcml.edit().putBoolean("overdue", isChecked).commit();
            }
        });
    }

    /**
     * description
     * <br>按钮，返回上一页
     */
    public void Bt_re(View v) {
        finish();
    }
}
