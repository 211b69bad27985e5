/*
 * A search screen for answered questions that switches between saved search history and a results
 * fragment. The text watcher keeps content in step with the input and flips the right-hand button
 * between searching and closing. Enter, the button and a history tag all run search(). search()
 * shows the fragment container, records the query under the "search_answer" key and posts it on
 * EventBus. Clearing the input reloads the history tags and hides the results again. onCreate must
 * read the intent extras before initFragment and bind views before initClick.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltarel.BaseEventBean;
import com.teltarel.Fragment.NewFragment.AnsweringQuestionListFragment;
import com.teltarel.R;
import com.teltarel.adapters.AnsweringQuestSearchAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.data.dao.RecordsDao;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnsweringQuestionSearchActivity extends BaseFragmentActivity {
    private TextView btnLeft;
    private EditText txtContent;
    private TextView txtBtn;
    private TagFlowLayout tagFlowLayout;
    private AnsweringQuestSearchAdapter answeringQuestSearchAdapter;
    private FrameLayout flContent;
    private AnsweringQuestionListFragment answeringQuestionListFragment;
    /**
     * Starts empty so the right-hand button closes the screen until something is typed, and
     * search() always has a non-null query.
     */
    private String content = "";
    private RecordsDao recordsDao;
    private boolean isTeacher;
    private String treeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initFragment, which copies treeId and isTeacher into the fragment's
        // arguments; isTeacher defaults to true when the extra is absent.
        treeId = getIntent().getStringExtra("treeId");
        isTeacher = getIntent().getBooleanExtra("isTeacher", true);
        setContentView(R.layout.answering_question_search_activity);
        initDao();
        initView();
        initClick();
        initFragment();
        // Runs last so the screen opens on the history tags, because setHistoryData ends with
        // showHistory().
        setHistoryData();
    }

    private void initDao() {
        recordsDao = new RecordsDao(this);
    }

    private void initView() {
        btnLeft = (TextView) findViewById(R.id.btn_left);
        txtContent = (EditText) findViewById(R.id.txt_content);
        txtBtn = (TextView) findViewById(R.id.txt_btn);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
    }

    private void initClick() {
        txtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // When the field becomes empty the history is re-read and re-shown, so a query
                // saved by the previous search appears as a tag right away.
                if (charSequence.length() <= 0) {
                    txtBtn.setText("取消");
                    setHistoryData();
                }else{
                    txtBtn.setText("搜索");
                }
                // content is updated on every change, including programmatic setText calls, so it
                // always mirrors the field's current text.
                content = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN is handled, so one Enter press searches once rather than once
                // per down and up event.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String result = txtContent.getText().toString().trim();
                    // Enter on blank or whitespace-only input does not search. The check uses the
                    // trimmed text, while search() sends content as typed.
                    if (!TextUtils.isEmpty(result)) {
                        search();
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // normal Enter handling.
                return false;
            }
        });
        txtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the untrimmed content, so whitespace-only input searches here although
                // Enter would ignore it.
                if (content.length() > 0) {
                    search();
                } else {
                    finish();
                }
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showFragment() {
        tagFlowLayout.setVisibility(View.GONE);
        flContent.setVisibility(View.VISIBLE);
    }

    private void showHistory() {
        tagFlowLayout.setVisibility(View.VISIBLE);
        flContent.setVisibility(View.GONE);
    }

    private void search() {
        // The results container is made visible before the event is posted, and the query is saved
        // before posting.
        showFragment();
        addHistory(content);
        EventBus.getDefault().post(new BaseEventBean<>(AnsweringQuestionListFragment.SEARCH_DATA, content));
    }

    private void initFragment() {
        // A fragment restored into fl_content after recreation is reused. Otherwise this builds
        // the arguments once. The fragment reads position, treeId and isTeacher from them.
        answeringQuestionListFragment = (AnsweringQuestionListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (answeringQuestionListFragment != null) return;
        if (answeringQuestionListFragment == null) {
            answeringQuestionListFragment = new AnsweringQuestionListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", 6);
            bundle.putString("treeId", treeId);
            bundle.putBoolean("isTeacher", isTeacher);
            answeringQuestionListFragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, answeringQuestionListFragment);
        transaction.commit();
    }

    /**
     * Rebuilds the tag adapter from a fresh read of the records on every call. The click listener
     * captures the same list, so a tag's position always indexes the data that drew it.
     */
    private void setHistoryData() {
        final List<String> list = getHistory();
        tagFlowLayout.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, final String s) {
                TextView tv;
                View view = LayoutInflater.from(AnsweringQuestionSearchActivity.this).inflate(R.layout.answering_question_search_item, null);
                tv = (TextView) view.findViewById(R.id.tv_label);
                tv.setText(s);
                return view;
            }
        });
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // setText below fires the text watcher synchronously, which sets content again to
                // the same value and switches the button to search before search() runs.
                content = list.get(position);
                txtContent.setText(content);
                search();
                // Returning false means the tag layout does not treat the click as consumed.
                return false;
            }
        });
        showHistory();
    }

    /**
     * Every search is stored under "search_answer", which is the same key getHistory reads, so the
     * two must stay in step.
     */
    private void addHistory(String con) {
        recordsDao.addRecords(con, "search_answer");
    }

    private List<String> getHistory() {
        return recordsDao.getFiveRecordsList("search_answer");
    }
}
