/*
 * Shows one student's self-test statistics as a read-only screen: avatar, name, attempt count,
 * highest, average and lowest score, and the list of attempts. Everything arrives in the Intent,
 * as a serialized PersonListBean under "data" plus title, courseRoleId and selfExamId, and no
 * network call is made. onCreate binds views, sets the header, then calls init, which must come
 * after initView because it writes into the views found there.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.adapters.ZicejiluAdapter1;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.StudentTongjiBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;
import com.teltarel.widget.NewWidget.HeaderView;

import java.text.DecimalFormat;

/**
 * 自测答题记录
 * 
 */
public class ZiceJiluActivity1 extends BaseFragmentActivity {
	private TextView zuigao, pingjun, zuidi;
	private ListView listview;
	private StudentTongjiBean.PersonListBean bean;
	private ZicejiluAdapter1 adapter;
	DecimalFormat df = new DecimalFormat("0.00");//格式化小数
	private HeaderView headerview;
	private String title;// 标题
	private CircleImageView imgHead;
	private TextView txtName, txtCishu;
	private String courseRoleId, selfExamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zicejilu_activity1);
		bean=(StudentTongjiBean.PersonListBean) getIntent().getSerializableExtra("data");
		title = getIntent().getStringExtra("title");// 整个试卷的名称
		courseRoleId = getIntent().getStringExtra("courseRoleId");
		selfExamId = getIntent().getStringExtra("selfExamId");
		initView();
		initHead();
		init();
	}

	private void init() {
		ImageLoder.centerCropUrl(this,
				ImagerUtils.getImgPath(bean.personPictureUrl), imgHead);
		txtName.setText(bean.trueName);
		txtCishu.setText(bean.stuExamSize);
		// The scores arrive as text, are parsed to double and shown with two decimals; for
		// example, "87.5" becomes "87.50". A null or non-numeric value makes parseDouble throw.
		zuigao.setText(df.format(Double.parseDouble(bean.highestScore)));
		pingjun.setText(df.format(Double.parseDouble(bean.averageScore)));
		zuidi.setText(df.format(Double.parseDouble(bean.lowestScore)));
		// courseRoleId and selfExamId are not used on this screen; they are only handed to the
		// adapter along with the title.
		adapter = new ZicejiluAdapter1(bean.stuExamList, this,
				title, courseRoleId, selfExamId);
		listview.setAdapter(adapter);
	}

	private void initHead() {
		// The header shows the test's title from the Intent rather than fixed text.
		headerview.setTitle(title);
		headerview.bindOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_left:
					finish();
					break;
				}
			}
		});
	}

	private void initView() {
		headerview = (HeaderView) findViewById(R.id.headerview);
		zuigao = (TextView) findViewById(R.id.zuigao);
		pingjun = (TextView) findViewById(R.id.pingjun);
		zuidi = (TextView) findViewById(R.id.zuidi);
		listview = (ListView) findViewById(R.id.listview);
		imgHead = (CircleImageView) findViewById(R.id.img_head);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtCishu = (TextView) findViewById(R.id.txt_cishu);
	}

	

}
