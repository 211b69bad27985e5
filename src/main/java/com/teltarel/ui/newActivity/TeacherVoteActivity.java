/*
 * Shows a teacher's votes for one course across four tabbed pages, each a TeacherVoteFragment that
 * gets the same course ids from the launching intent plus its own type filter. onCreate reads the
 * intent extras, finds the views, styles the header and tabs, then init builds a ViewPager adapter
 * that caches the four fragments in fields. The header, the bottom bar buttons, the back key and
 * the search dialog all act on whichever fragment matches viewpage.getCurrentItem(). Creating a
 * vote starts TeacherAddVoteActivity with request code 10, and a returned result code of 10 makes
 * every cached fragment reload its data.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarel.Fragment.NewFragment.NonFragment;
import com.teltarel.Fragment.NewFragment.TeacherVoteFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.CustomViewPager;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.SearchDialog;
import com.teltarel.widget.NewWidget.SearchDialog.OnClik;
import com.astuetz.PagerSlidingTabStrip;

/**
 * 老师投票界面
 * 
 */
public class TeacherVoteActivity extends BaseFragmentActivity implements
		OnClickListener {

	public HeaderView headerview;
	public PagerSlidingTabStrip tabs;
	public CustomViewPager viewpage;
	public ImageView txtDeteleBack;
	public TextView txtDeteleNum;
	public TextView txtDeteleAll;
	private ImageView imgSearch;
	public LinearLayout viewDetele;
	public TextView txtXinjian;
	public View viewTabs;

	/* 页面参数 */
	private String courseRoleId;
	private String courseInfoId;
	private String courseToUserRoleId;

	/**
	 * The order of these titles fixes the page positions 0 to 3 that every switch in this class
	 * relies on; getCount returns this length, so a fifth title with no matching case would get a
	 * NonFragment.
	 */
	private String[] title = { "全部", "未开始", "进行中", "已结束" };

	private TeacherVoteFragment allvoteFragment;
	private TeacherVoteFragment notVoteFragment;
	private TeacherVoteFragment voteFragment;
	private TeacherVoteFragment votedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_vote_activity);
		// These extras must be read before init runs, because getTeacherVoteFragmentBundle copies
		// these fields into every fragment's arguments; a missing extra is passed on as null.
		courseRoleId = getIntent().getStringExtra("courseRoleId");
		courseInfoId = getIntent().getStringExtra("courseInfoId");
		courseToUserRoleId = getIntent().getStringExtra("courseToUserRoleId");
		initView();
		initHead();
		initTabsValue();
		init();
	}

	/**
	 * Builds one fragment's arguments: the three course ids shared by all pages, plus the type
	 * code that picks which votes that page lists.
	 */
	private Bundle getTeacherVoteFragmentBundle(int type) {
		Bundle argument = new Bundle();
		argument.putString("courseInfoId", courseInfoId);
		argument.putString("courseRoleId", courseRoleId);
		argument.putString("courseToUserRoleId", courseToUserRoleId);
		argument.putInt("type", type);
		return argument;
	}

	private void init() {
		// With four pages, a limit of 3 on each side keeps every page instantiated once the pager
		// lays out, so all four fragment fields are filled before the click handlers below
		// dereference them.
		viewpage.setOffscreenPageLimit(3);
		viewpage.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0: {
					// The cached fragment is reused if present, and its arguments are set again on
					// every getItem call.
					if (allvoteFragment == null)
						allvoteFragment = new TeacherVoteFragment();
					allvoteFragment
							.setArguments(getTeacherVoteFragmentBundle(0));
					return allvoteFragment;
				}
				case 1: {
					if (notVoteFragment == null)
						notVoteFragment = new TeacherVoteFragment();
					// Type codes do not follow tab order: position 1 gets type 3, position 2 gets
					// type 1 and position 3 gets type 2.
					notVoteFragment
							.setArguments(getTeacherVoteFragmentBundle(3));
					return notVoteFragment;
				}
				case 2: {
					if (voteFragment == null)
						voteFragment = new TeacherVoteFragment();
					voteFragment.setArguments(getTeacherVoteFragmentBundle(1));
					return voteFragment;
				}
				case 3: {
					if (votedFragment == null)
						votedFragment = new TeacherVoteFragment();
					votedFragment.setArguments(getTeacherVoteFragmentBundle(2));
					return votedFragment;
				}
				default:
					// Reached only for positions outside 0 to 3, which getCount never produces.
					return new NonFragment();
				}
			}

			@Override
			public int getCount() {
				return title.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return title[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Restored fragments do not pass through getItem, so the fields are set here too.
				Object item = super.instantiateItem(container, position);
				// Each cast assumes that positions 0 to 3 always hold a TeacherVoteFragment, which
				// matches what getItem creates.
				switch (position) {
				case 0:
					allvoteFragment = (TeacherVoteFragment) item;
					break;
				case 1:
					notVoteFragment = (TeacherVoteFragment) item;
					break;
				case 2:
					voteFragment = (TeacherVoteFragment) item;
					break;
				case 3:
					votedFragment = (TeacherVoteFragment) item;
					break;
				}
				return item;
			}
		});
		tabs.setViewPager(viewpage);
		// The back arrow in the delete bar calls the visible page's onKeyDown, the same call the
		// hardware back key makes.
		txtDeteleBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (viewpage.getCurrentItem()) {
				case 0:
					allvoteFragment.onKeyDown();
					break;
				case 1:
					notVoteFragment.onKeyDown();
					break;
				case 2:
					voteFragment.onKeyDown();
					break;
				case 3:
					votedFragment.onKeyDown();
					break;
				}
			}
		});
		// Forwards the tap to tongji on the visible page only; the other three pages are left
		// alone.
		txtDeteleAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (viewpage.getCurrentItem()) {
				case 0:
					allvoteFragment.tongji();
					break;
				case 1:
					notVoteFragment.tongji();
					break;
				case 2:
					voteFragment.tongji();
					break;
				case 3:
					votedFragment.tongji();
					break;
				}
			}
		});
		// On every page the same button does one of two things: while that page's isDetele is true
		// it calls setDetele, otherwise it opens TeacherAddVoteActivity with request code 10.
		txtXinjian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (viewpage.getCurrentItem()) {
				case 0:
					if (allvoteFragment.isDetele) {
						allvoteFragment.setDetele();
					} else {
						Intent intent = new Intent(TeacherVoteActivity.this,
								TeacherAddVoteActivity.class);
						intent.putExtra("courseInfoId", courseInfoId);
						startActivityForResult(intent, 10);
					}
					break;
				case 1:
					if (notVoteFragment.isDetele) {
						notVoteFragment.setDetele();
					} else {
						Intent intent = new Intent(TeacherVoteActivity.this,
								TeacherAddVoteActivity.class);
						intent.putExtra("courseInfoId", courseInfoId);
						startActivityForResult(intent, 10);
					}
					break;
				case 2:
					if (voteFragment.isDetele) {
						voteFragment.setDetele();
					} else {
						Intent intent = new Intent(TeacherVoteActivity.this,
								TeacherAddVoteActivity.class);
						intent.putExtra("courseInfoId", courseInfoId);
						startActivityForResult(intent, 10);
					}
					break;
				case 3:
					if (votedFragment.isDetele) {
						votedFragment.setDetele();
					} else {
						Intent intent = new Intent(TeacherVoteActivity.this,
								TeacherAddVoteActivity.class);
						intent.putExtra("courseInfoId", courseInfoId);
						startActivityForResult(intent, 10);
					}
					break;
				}
			}
		});
		viewpage.setCurrentItem(0);
	}

	/**
	 * Every later setup step uses the fields assigned here, so this must run before initHead,
	 * initTabsValue and init.
	 */
	private void initView() {
		headerview = (HeaderView) findViewById(R.id.headerview);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewpage = (CustomViewPager) findViewById(R.id.viewpage);
		txtDeteleBack = (ImageView) findViewById(R.id.txt_detele_back);
		txtDeteleNum = (TextView) findViewById(R.id.txt_detele_num);
		txtDeteleAll = (TextView) findViewById(R.id.txt_detele_all);
		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgSearch.setOnClickListener(this);
		viewDetele = (LinearLayout) findViewById(R.id.view_detele);
		txtXinjian = (TextView) findViewById(R.id.txt_xinjian);
		viewTabs = findViewById(R.id.view_tabs);
	}

	private void initHead() {
		headerview.setTitle("投票");
		headerview.setRightIcon(R.drawable.vote_tongji);
		headerview.setRightSecondIcon(R.drawable.vote_new);
		// Left closes the screen; right opens StatisticsVoteActivity with only courseInfoId; the
		// second right icon starts vote creation with request code 10, like the new-vote button in
		// init.
		headerview.bindOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_left:
					finish();
					break;
				case R.id.btn_right:
					Intent intent = new Intent(TeacherVoteActivity.this,
							StatisticsVoteActivity.class);
					intent.putExtra("courseInfoId", courseInfoId);
					startActivity(intent);
					break;
				case R.id.btn_right_second:
					Intent intent2 = new Intent(TeacherVoteActivity.this,
							TeacherAddVoteActivity.class);
					intent2.putExtra("courseInfoId", courseInfoId);
					startActivityForResult(intent2, 10);
					break;
				}
			}
		});
	}

	/**
	 * The sizes are converted from dp or sp to pixels with the screen metrics; for example, the
	 * 2dp indicator becomes 6 pixels at a density of 3.0.
	 */
	private void initTabsValue() {
		// 获取屏幕的信息
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// Fetched here with the older Resources.getColor, whereas the indicator color below uses
		// ContextCompat.
		tabs.setUnderlineColor(getResources().getColor(R.color.white));

		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));

		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));

		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, dm));

		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(ContextCompat.getColor(this, R.color.votegreen));

		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	/**
	 * Keys other than back go straight to the superclass. For back, the visible page's onKeyDown
	 * runs first, and default handling happens only when it returns true; a false result is
	 * reported as unhandled. Because is starts as true, a position outside 0 to 3 falls through to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is = true;
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		switch (viewpage.getCurrentItem()) {
		case 0:
			is = allvoteFragment.onKeyDown();
			break;
		case 1:
			is = notVoteFragment.onKeyDown();
			break;
		case 2:
			is = voteFragment.onKeyDown();
			break;
		case 3:
			is = votedFragment.onKeyDown();
			break;
		}
		if (is)
			return super.onKeyDown(keyCode, event);
		else
			return false;
	}

	/**
	 * 创建投票成功刷新数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is tested, not the request code. Every cached fragment reloads, and
		// a page whose field is still null is skipped.
		if (resultCode == 10) {
			if (allvoteFragment != null) allvoteFragment.initData();
			if (notVoteFragment != null) notVoteFragment.initData();
			if (voteFragment != null) voteFragment.initData();
			if (votedFragment != null) votedFragment.initData();
		}
	}

	@Override
	public void onClick(View v) {
		// Only imgSearch registers this listener, and each tap builds a new dialog. The query goes
		// to the page that is visible when the dialog calls back, which may differ from the page
		// shown when it opened.
		final SearchDialog dialog = new SearchDialog(this);
		dialog.setType(SearchDialog.BLUE);
		dialog.show();
		dialog.setOnClik(new OnClik() {

			@Override
			public void onClik(String str) {
				switch (viewpage.getCurrentItem()) {
				case 0:
					allvoteFragment.search(str);
					break;
				case 1:
					notVoteFragment.search(str);
					break;
				case 2:
					voteFragment.search(str);
					break;
				case 3:
					votedFragment.search(str);
					break;
				}
			}
		});
	}
}
