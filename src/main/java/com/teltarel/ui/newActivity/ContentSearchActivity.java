/*
 * Resource search screen that hosts one ContentFagment inside fl_content, created with isSearch
 * set to true. The Enter key and the right-hand button both pass the typed text straight to the
 * fragment's search method; no history is kept. The button reads 搜索 while the field has text and
 * 取消 when it is empty. In the empty state the button closes the screen.
 */
package com.teltarel.ui.newActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltarel.Fragment.ContentFagment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;

/**
 *  资源搜索
 */
public class ContentSearchActivity extends BaseFragmentActivity {

    private TextView btnLeft;
    private EditText txtContent;
    private TextView txtBtn;
    /**
     * Mirrors the edit text through the text watcher; search() sends this value rather than
     * reading the view again.
     */
    private String content = "";
    private FrameLayout flContent;

    /**
     * Set in initFragment during onCreate; search() calls it directly, so it has to be non-null by
     * the time any listener fires.
     */
    private ContentFagment contentFagment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_search_activity);
        initView();
        initClick();
        // Runs inside onCreate, before any user input can reach search(), so contentFagment is set
        // when a listener first uses it.
        initFragment();
    }

    private void initView() {
        btnLeft = (TextView)findViewById(R.id.btn_left);
        txtContent = (EditText)findViewById(R.id.txt_content);
        txtBtn = (TextView)findViewById(R.id.txt_btn);
        flContent = (FrameLayout)findViewById(R.id.fl_content);
    }

    private void initClick() {
        txtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing the field only relabels the button; unlike the post search screen,
                // nothing else is shown or reset.
                if (s.length() > 0) {
                    txtBtn.setText("搜索");
                }else {
                    txtBtn.setText("取消");
                }

                content = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter gets here. Text that is empty after trimming is
                // not searched. Returning false lets the key pass on to its default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    boolean isNumber = TextUtils.isEmpty(txtContent.getText().toString().trim());
                    if (!isNumber) {
                        search();
                    }
                }
                return false;
            }
        });

        txtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button searches with the text as typed, without trimming. With an empty
                // field it acts as cancel and closes the screen.
                if (content.length() > 0 ) {
                    search();
                }else {
                    finish();
                }
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    private void search(){
        // The search goes straight to the fragment rather than through an event; initFragment
        // makes sure contentFagment is non-null.
        contentFagment.search(content);
    }
    private void initFragment() {
        // A fragment restored into fl_content is reused; otherwise a fragment flagged isSearch is
        // built and placed in fl_content.
        FragmentManager fm = getSupportFragmentManager();
        contentFagment = (ContentFagment) fm.findFragmentById(R.id.fl_content);
        // Only a newly created fragment is added. A restored fragment is already in the container,
        // so the add is skipped.
        if (contentFagment == null) {
            contentFagment = new ContentFagment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSearch",true);
            contentFagment.setArguments(bundle);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_content, contentFagment);
            transaction.commit();
        }
    }
}
