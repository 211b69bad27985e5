/*
 * Hosts one CardListFragment in fl_content, handing on the treeId, discussionBoardsId and isList
 * extras this screen was started with. The header's left button closes the screen and the right
 * one opens CardSearchActivity with the same three values.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.teltarel.Fragment.NewFragment.CardListFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;

public class CardListActivity extends BaseFragmentActivity {
    private HeaderView headerview;
    private FrameLayout flContent;

    private String discussionBoardsId;
    private String treeId;
    private boolean isList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        treeId = getIntent().getStringExtra("treeId");
        discussionBoardsId = getIntent().getStringExtra("discussionBoardsId");
        // isList defaults to true when the extra is missing.
        isList = getIntent().getBooleanExtra("isList", true);
        setContentView(R.layout.card_list_activity);
        initView();
        initHead();
        initFragment();
    }

    private void initFragment() {
        CardListFragment cardListFragment = new CardListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("treeId", treeId);
        bundle.putString("discussionBoardsId", discussionBoardsId);
        bundle.putBoolean("isList", isList);
        // position is always 0 for this screen.
        bundle.putInt("position", 0);
        cardListFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores the earlier fragment into fl_content, so
        // adding another would stack two; in that case the new instance is discarded.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The fragment is added only when fl_content does not already hold one.
        fragmentTransaction.add(R.id.fl_content, cardListFragment);
        fragmentTransaction.commit();
    }

    private void initView() {
        headerview = findViewById(R.id.headerview);
        flContent = findViewById(R.id.fl_content);
    }

    private void initHead() {
        headerview.setTitle("帖子列表");
        headerview.setRightIcon(R.drawable.hui_search);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_left:
                        finish();
                        break;
                    // Search receives the same board, tree and isList values this screen was
                    // opened with.
                    case R.id.btn_right:
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isList", isList);
                        bundle.putString("discussionBoardsId", discussionBoardsId);
                        bundle.putString("treeId", treeId);
                        openActivity(CardSearchActivity.class, bundle);
                        break;
                }
            }
        });
    }
}
