/*
 * Search screen for posts. One area switches between a tag cloud of earlier search terms and a
 * CardListFragment that shows results. onCreate reads treeId, discussionBoardsId and isList from
 * the intent, passes them to the fragment as arguments, and then shows the history. The Enter key,
 * the right-hand button and a tapped history tag all lead to search(). search() records the term
 * under "search_card", reveals the fragment and posts the term on the default EventBus with
 * CardListFragment.SEARCH_DATA. Clearing the text field reloads the history and shows it again.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltarel.BaseEventBean;
import com.teltarel.Fragment.NewFragment.CardListFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.data.dao.RecordsDao;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 帖子搜索
 */
public class CardSearchActivity extends BaseFragmentActivity {

    private TextView btnLeft;
    private EditText txtContent;
    private TextView txtBtn;
    private TagFlowLayout tagFlowLayout;
    /**
     * Mirrors the edit text and is kept current by the text watcher; search() and the button read
     * this field rather than the view.
     */
    private String content = "";
    private FrameLayout flContent;

    private CardListFragment cardListFragment;
    private RecordsDao recordsDao;
    private String treeId;
    private String discussionBoardsId;
    /**
     * Defaults to true when the intent has no isList extra, and is only passed on to the fragment.
     */
    private boolean isList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        treeId = getIntent().getStringExtra("treeId");
        discussionBoardsId = getIntent().getStringExtra("discussionBoardsId");
        isList = getIntent().getBooleanExtra("isList",true);

        setContentView(R.layout.card_search_activity);
        // The DAO must exist before setHistoryData reads from it, and the views must be found
        // before listeners and history are attached, so this order matters.
        initDao();
        initView();
        initClick();
        initFragment();
        setHistoryData();
    }

    private void initDao() {
        recordsDao = new RecordsDao(this);
    }

    private void initView() {
        btnLeft = (TextView)findViewById(R.id.btn_left);
        txtContent = (EditText)findViewById(R.id.txt_content);
        txtBtn = (TextView)findViewById(R.id.txt_btn);
        tagFlowLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout);
        flContent = (FrameLayout)findViewById(R.id.fl_content);
    }

    private void initClick() {
        txtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any text turns the button into a search button; an empty field turns it into a
                // cancel button and brings the history cloud back.
                if (s.length() > 0) {
                    txtBtn.setText("搜索");
                }else {
                    txtBtn.setText("取消");
                    //展示历史记录
                    setHistoryData();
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
                // Only the key-down half of Enter gets here, so one press searches once. Text that
                // is empty after trimming is not searched. Returning false lets the key go on to
                // its default handling.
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
                // With text typed the same button searches, and with an empty field it closes the
                // screen.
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

    private void showFragment(){
        // The history cloud and the result container swap visibility, so only one of them shows at
        // a time.
        tagFlowLayout.setVisibility(View.GONE);
        flContent.setVisibility(View.VISIBLE);
    }

    private void showHistory() {
        tagFlowLayout.setVisibility(View.VISIBLE);
        flContent.setVisibility(View.GONE);
    }

    private void search(){
        // The term is saved as history before it is posted. The fragment gets the term only
        // through the posted event; nothing here calls the fragment directly.
        showFragment();
        addHistory(content);
        EventBus.getDefault().post(new BaseEventBean<String>(CardListFragment.SEARCH_DATA,content));
    }
    private void initFragment() {
        // A fragment restored into the container after recreation is reused; otherwise a new
        // fragment is built from the screen's extras, with position fixed at 1.
        FragmentManager fm = getSupportFragmentManager();
        cardListFragment = (CardListFragment) fm.findFragmentById(R.id.fl_content);
        if (cardListFragment != null) {
            return;
        }
        if (cardListFragment == null) {
            cardListFragment = new CardListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", 1);
            bundle.putString("treeId", treeId);
            bundle.putString("discussionBoardsId", discussionBoardsId);
            bundle.putBoolean("isList", isList);
            cardListFragment.setArguments(bundle);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_content, cardListFragment);
        transaction.commit();
    }

    private void setHistoryData() {
        // Stored terms are read again on each call, so the cloud includes searches added since it
        // was last shown. The adapter and the tag listener are replaced every time.
        final List<String> mVals = getHistory();
        tagFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                View view = LayoutInflater.from(CardSearchActivity.this).inflate(R.layout.answering_question_search_item, null);
                TextView textView = (TextView)view.findViewById(R.id.tv_label);
                textView.setText(o);
                return view;
            }

        });


        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Setting the text fires the text watcher, which also sets content and relabels
                // the button, before search() runs with the tapped term.
                content = mVals.get(position);
                txtContent.setText(content);
                search();
                return false;
            }
        });
        showHistory();
    }

    /**
     * 增加历史记录
     */
    private void addHistory(String content) {
        // Terms are stored under the key search_card, the same key getHistory reads back.
        recordsDao.addRecords(content,"search_card");
    }

    /**
     * 获取历史记录
     */
    private List<String> getHistory() {
        return recordsDao.getFiveRecordsList("search_card");
    }
}
