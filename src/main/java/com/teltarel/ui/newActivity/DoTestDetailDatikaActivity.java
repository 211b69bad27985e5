/*
 * Shows the questions passed in the "data" extra as a grid under the title from the "title" extra.
 * Tapping a cell puts its index into the result intent under "position", sets result code 11 and
 * closes the screen, so the caller reads it in onActivityResult. The header's back button finishes
 * without setting a result.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teltarel.R;
import com.teltarel.adapters.DoTestDetailDatikaAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.DoTestDetailsBean;
import com.teltarel.widget.NewWidget.HeaderView;

import java.util.List;

public class DoTestDetailDatikaActivity extends BaseFragmentActivity{

    private HeaderView headerview;
    private GridView gridview;
    private String title;
    private List<DoTestDetailsBean.TestPaperStructListBean.TestQuestionsListBean> listBeen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dotestdetaildatika_activity);
        title = getIntent().getStringExtra("title");
        // The cast is unchecked, so the caller must put a serializable list of question beans
        // under this key.
        listBeen = (List<DoTestDetailsBean.TestPaperStructListBean.TestQuestionsListBean>)getIntent().getSerializableExtra("data");
        initView();
        initHead();

        DoTestDetailDatikaAdapter adapter=new DoTestDetailDatikaAdapter(this,listBeen);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent();
                i.putExtra("position",position);
                // The result code is 11 rather than RESULT_OK, so callers must check for 11 to
                // read the position.
                setResult(11,i);
                finish();
            }
        });
    }

    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        gridview = (GridView) findViewById(R.id.gridview);
    }

    private void initHead() {
        headerview.setTitle(title);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_left:
                        finish();
                        break;
                }
            }
        });
    }
}
