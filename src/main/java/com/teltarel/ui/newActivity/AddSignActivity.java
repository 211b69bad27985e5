/*
 * Lets a user create a new sign-in, or edit an existing one, for a course. The course id arrives
 * as the "data" extra; a TeacherSignBean in the "change" extra switches the screen to edit mode.
 * On start it loads the course's roles from the server into the selection popup, and fills the
 * hour, minute and second wheels. The submit button validates the form, reads the last GPS fix,
 * and posts everything to either the add or the update endpoint. On success it returns result code
 * 10 and closes.
 */
package com.teltarel.ui.newActivity;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.SwitchView;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.AddSignPopBean;
import com.teltarel.model.TeacherSignBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.widget.NewWidget.AddSignPop;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.WheelView;
import com.teltarel.widget.NewWidget.XingqiDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddSignActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {
	private static final String TAG = "AddSignActivity";
	private HeaderView headerview;
	private View viewTime;
	private TextView txtTime;
	private TextView txtSelect;
	private TextView txtSubmit;
	private XingqiDialog xingqiDialog;
	private SwitchView switchDistance;
	private SwitchView switchSign;
	private EditText editDistance;
	private EditText editTime;
	private EditText editTimeSecond;
	private EditText eidtNum;
	/**
	 * Course id from the "data" extra, sent as courseInfoId in every request.
	 */
	private String id = null;
	private WheelView wheelView1;
	private WheelView wheelView3;
	private WheelView wheelView2;
	/**
	 * Sign being edited; null means create mode, and this choice decides both the button handler
	 * and which fields are shown.
	 */
	private TeacherSignBean bean;
	/**
	 * Last known coordinates; they stay 0 until getLoc reads a fix and keep their previous value
	 * when no fix exists.
	 */
	private double lat = 0;
	private double lon =0;
	private boolean isSuccess = false;
	private ICCDialog dialog;
	private TextView txtPeople;
	private AddSignPop pop;
	/**
	 * Selected courseRoleId strings, joined by getRoleIdList for the request; an empty list blocks
	 * submit and update.
	 */
	private List<String> idList = new ArrayList<>();
	/**
	 * Stays null until the role list response arrives, so opening the popup earlier hands it null.
	 */
	private List<AddSignPopBean> listBean = null;
	private View viewNum;
	private ScrollView scrollView;
	/**
	 * Weekday ids from XingqiDialog, sent as dayOfWeekList only when creating.
	 */
	private String ids = "";
	private LoadingDialog loadingDialog;
	private Calendar ncalendar = Calendar.getInstance();

	/**
	 * Turns false once an edit bean is present, which stops the roleInfoId 7 preselection from
	 * adding roles on top of the saved selection.
	 */
	private boolean isDefault=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sign_activity);
		initView();
		initHead();
		id = getIntent().getStringExtra("data");
		bean = (TeacherSignBean) getIntent().getSerializableExtra("change");

		// init runs before the edit-mode block so that the setDefault calls below override the
		// current-time defaults init gives the wheels.
		init();
		if (bean != null) {
			// Edit mode hides the weekday and count rows, because the update request sends neither
			// dayOfWeekList nor signsSize.
			viewTime.setVisibility(View.GONE);
			viewNum.setVisibility(View.GONE);
			editTime.setText(bean.duration);
			// Takes the text after the first space and splits it on colons, so a beginTime of
			// "yyyy-MM-dd 08:30" sets hour 8 and minute 30.
			wheelView1.setDefault(Integer.parseInt(bean.beginTime.split(" ")[1].split(":")[0]));
			wheelView2.setDefault(Integer.parseInt(bean.beginTime.split(" ")[1].split(":")[1]));
			txtSubmit.setText("更新签到");
			List<String> roleNames = new ArrayList<>();
			// Rebuilds idList and the displayed names from the roles the saved sign marks as
			// selected.
			for (TeacherSignBean.CourseRoleListBean lBean : bean.courseRoleList) {
				if (lBean.selected) {
					roleNames.add(lBean.roleName);
					idList.add(lBean.courseRoleId + "");
				}
			}
			editDistance.setText(bean.validDistance + "");
			switchDistance.setOpened(bean.validDistance!=0);
			switchSign.setOpened(bean.automaticOpen);
			txtPeople.setVisibility(View.VISIBLE);
			txtPeople.setText(getRoleNameList(roleNames));
		}
	}

	private void init() {

		switchSign.setOpened(true);
		// The listener only mirrors each toggle into the switch state, which submit and updata
		// later read through isOpened.
		switchDistance.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView view) {
				view.setOpened(true);
			}

			@Override
			public void toggleToOff(SwitchView view) {
				view.setOpened(false);
			}
		});
		Map<String, String> postSignData = new HashMap<>();
		postSignData.put("courseInfoId", id);
		// Asynchronous; the callback fills listBean and attaches the popup listener after onCreate
		// has already returned.
		HttpHelp._get(this, ClientHelper.SIGNSYUDENTLIST, postSignData, new ICCCallback(this) {
			@Override
			public void iccOnSuccess(String json, Call call, Response response) {
				JSONArray jSONArray = JSON.parseArray(json);
				// Only the first element of the response array is used, and its courseRoleList
				// supplies the roles.
				JSONObject jSONObject = jSONArray.getJSONObject(0);
				JSONArray arr = jSONObject.getJSONArray("courseRoleList");
				listBean = new ArrayList<>();
				for (int i = 0; i < arr.size(); i++) {
					AddSignPopBean bean = new AddSignPopBean();
					bean.name = arr.getJSONObject(i).getString("roleName");
					bean.id = arr.getJSONObject(i).getString("courseRoleId");
					if (AddSignActivity.this.bean != null) {
						// In edit mode the selection is copied by index, which relies on the saved
						// bean listing its roles in the same order and count as the server.
						bean.isSelect = AddSignActivity.this.bean.courseRoleList.get(i).selected;
						isDefault=false;
					}

					listBean.add(bean);
					// In create mode, each role whose roleInfoId is 7 starts selected; txtPeople
					// then shows only the last such name.
					if (arr.getJSONObject(i).getIntValue("roleInfoId") == 7&&isDefault) {
						idList.add(bean.id);
						bean.isSelect = true;
						txtPeople.setVisibility(View.VISIBLE);
						txtPeople.setText(bean.name);
					}
				}
				pop.setOnClik(new AddSignPop.Listener() {
					@Override
					public void onClik(List<AddSignPopBean> listBeans, List<String> listId, List<String> list) {
						// The popup's selection replaces both lists wholesale rather than merging
						// with them.
						idList = listId;
						listBean = listBeans;
						if (list.size() == 0) {
							txtPeople.setVisibility(View.GONE);
						} else {
							txtPeople.setVisibility(View.VISIBLE);
							txtPeople.setText(getRoleNameList(list));
						}

					}
				});

			}
		});
		List<String> h = new ArrayList<>();
		// Hour labels run from 00 to 23, formatted to two digits so getSelectedText sends values
		// such as "07".
		for (int i = 0; i < 24; i++) {
			h.add(String.format("%02d", i));
		}
		wheelView1.setData(h);
		wheelView1.setDefault(ncalendar.get(Calendar.HOUR_OF_DAY));
		List<String> f = new ArrayList<>();
		for (int i = 0; i < 60; i++) {
			f.add(String.format("%02d", i));
		}
		wheelView2.setData(f);
		wheelView2.setDefault(ncalendar.get(Calendar.MINUTE));

		// The seconds wheel reuses the 00–59 minute list and starts at 00.
		wheelView3.setData(f);
		wheelView3.setDefault(0);
		// These touch listeners make onTouch run for every wheel gesture.
		wheelView1.setOnTouchListener(this);
		wheelView2.setOnTouchListener(this);
		wheelView3.setOnTouchListener(this);
	}

	private void initHead() {
		headerview.setTitle("签到");
		headerview.bindOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btn_left) {
					finish();
				}
			}
		});
	}

	private void initView() {
		dialog = new ICCDialog(this);
		eidtNum = (EditText) findViewById(R.id.edit_num);
		viewNum = findViewById(R.id.view_num);
		xingqiDialog = new XingqiDialog(this);
		viewTime = findViewById(R.id.view_time);
		txtTime = (TextView) findViewById(R.id.txt_time);
		wheelView1 = (WheelView) findViewById(R.id.wheelview);
		wheelView2 = (WheelView) findViewById(R.id.wheelview1);
		wheelView3 = (WheelView) findViewById(R.id.wheelview2);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		loadingDialog = new LoadingDialog(this);
		pop = new AddSignPop(this);
		headerview = (HeaderView) findViewById(R.id.headerview);
		editTime = (EditText) findViewById(R.id.edit_time);
		editTimeSecond = (EditText) findViewById(R.id.edit_time_second);
		editDistance = (EditText) findViewById(R.id.edit_distance);
		switchDistance = (SwitchView) findViewById(R.id.switch_distance);
		switchSign = (SwitchView) findViewById(R.id.switch_sign);
		txtSelect = (TextView) findViewById(R.id.txt_select);
		txtPeople = (TextView) findViewById(R.id.txt_people);
		txtSubmit = (TextView) findViewById(R.id.txt_submit);

		txtSubmit.setOnClickListener(this);
		txtSelect.setOnClickListener(this);
		viewTime.setOnClickListener(this);

	}

	private String getTime(Date date) {

		// The kk pattern counts hours from 1 to 24, so midnight formats as 24:00 instead of 00:00.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
		return simpleDateFormat.format(date);

	}

	private void submit() {
		// Checks run in order: roles, then minutes from 0 to 1440, then seconds from 0 to 59. The
		// first failure shows a toast and sends nothing.
		if (idList.size() == 0) {
			Toast.makeText(this, "请选择签到角色", Toast.LENGTH_SHORT).show();
			return;
		}
		int timeF = num(editTime);
		if (timeF < 0 || timeF > 1440) {
			Toast.makeText(this, "请输入正确的持续时间（分）(0~1440)", Toast.LENGTH_SHORT).show();
			return;
		}
		int timeS = num(editTimeSecond);
		if (timeS < 0 || timeS > 59) {
			Toast.makeText(this, "请输入正确的持续时间（秒）(0~59)", Toast.LENGTH_SHORT).show();
			return;
		}
		loadingDialog.show();
		Map<String, String> data = new HashMap<>();
		data.put("courseInfoId", id);
		data.put("timeHour", wheelView1.getSelectedText());
		data.put("timeMinute", wheelView2.getSelectedText());
		data.put("timeSecond", wheelView3.getSelectedText());
		data.put("dayOfWeekList", ids);
		// The count field is sent as raw text and is not validated.
		data.put("signsSize", eidtNum.getText().toString());
		data.put("duration", timeF+"");
		data.put("durationSecond", timeS+"");
		// Distance is sent only while its switch is on; a blank field or an off switch both send
		// "0".
		if (switchDistance.isOpened()) {
			if (TextUtils.isEmpty(editDistance.getText().toString())) {
				data.put("validDistance", "0");
			} else {
				data.put("validDistance", editDistance.getText().toString());
			}
		} else {
			data.put("validDistance", "0");
		}

		// Boolean.toString gives "true" or "false".
		data.put("isOpen", switchSign.isOpened() + "");
		data.put("courseRoleIdList", getRoleIdList(idList));
		// Without the location permission the sign's place would be sent as 0,0.
		if (!getLoc() && switchDistance.isOpened()) {
			loadingDialog.dismiss();
			return;
		}
		data.put("longtitude", lon + "");
		data.put("latitude", lat + "");
		HttpHelp._post(this, ClientHelper.ADDSIGN, data, new ICCCallback(this) {
			@Override
			public void iccOnSuccess(String json, Call call, Response response) {
				loadingDialog.dismiss();
				JSONArray jSONArray = JSON.parseArray(json);
				JSONObject jSONObject = jSONArray.getJSONObject(0);
				// A false result leaves the loading dialog dismissed but keeps the screen open
				// with no message.
				if (jSONObject.getBoolean("result")) {
					Toast.makeText(AddSignActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					// The caller sees result code 10 for both a new and an updated sign.
					setResult(10);
					finish();
				}
			}

			@Override
			public void iccOnRrror(String json, Call call, Response response) {
				super.iccOnRrror(json, call, response);
				loadingDialog.dismiss();
			}
		});

	}

	/**
	 * Same validation and request as submit, but it also sends signsId and omits dayOfWeekList and
	 * signsSize. It must only run when bean is non-null.
	 */
	private void updata() {
		if (idList.size() == 0) {
			Toast.makeText(this, "请选择签到角色", Toast.LENGTH_SHORT).show();
			return;
		}
		int timeF = num(editTime);
		if (timeF < 0 || timeF > 1440) {
			Toast.makeText(this, "请输入正确的持续时间（分）(0~1440)", Toast.LENGTH_SHORT).show();
			return;
		}
		int timeS = num(editTimeSecond);
		if (timeS < 0 || timeS > 59) {
			Toast.makeText(this, "请输入正确的持续时间（秒）(0~59)", Toast.LENGTH_SHORT).show();
			return;
		}
		loadingDialog.show();
		Map<String, String> data = new HashMap<>();
		data.put("courseInfoId", id);
		data.put("signsId", bean.signsId + "");
		data.put("timeHour", wheelView1.getSelectedText());
		data.put("timeMinute", wheelView2.getSelectedText());
		data.put("timeSecond", wheelView3.getSelectedText());
		data.put("duration", timeF +"");
		data.put("durationSecond", timeS +"");
		if (switchDistance.isOpened()) {
			if (TextUtils.isEmpty(editDistance.getText().toString())) {
				data.put("validDistance", "0");
			} else {
				data.put("validDistance", editDistance.getText().toString());
			}
		} else {
			data.put("validDistance", "0");
		}

		data.put("isOpen", switchSign.isOpened() + "");
		data.put("courseRoleIdList", getRoleIdList(idList));
		// Without the location permission the sign's place would be sent as 0,0.
		if (!getLoc() && switchDistance.isOpened()) {
			loadingDialog.dismiss();
			return;
		}
		data.put("longtitude", lon + "");
		data.put("latitude", lat + "");
		HttpHelp._post(this, ClientHelper.UPDATA_SIGN, data, new ICCCallback(this) {
			@Override
			public void iccOnSuccess(String json, Call call, Response response) {
				loadingDialog.dismiss();
				JSONArray jSONArray = JSON.parseArray(json);
				JSONObject jSONObject = jSONArray.getJSONObject(0);
				if (jSONObject.getBoolean("result")) {
					Toast.makeText(AddSignActivity.this, "更新签到成功", Toast.LENGTH_SHORT).show();
					setResult(10);
					finish();
				}
			}

			@Override
			public void iccOnRrror(String json, Call call, Response response) {
				super.iccOnRrror(json, call, response);
				loadingDialog.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txt_select) {
			// The popup receives the current listBean, so earlier selections reappear when it is
			// opened again.
			pop.setData(listBean);
			pop.showAtLocation(txtSubmit, Gravity.BOTTOM, 0, 0);
		} else if (id == R.id.txt_submit) {
			if (bean == null) {
				submit();
			} else {
				updata();
			}

		} else if (id == R.id.view_time) {
			xingqiDialog.show();
			// The listener is set again on every open; the latest one replaces the display text
			// and ids.
			xingqiDialog.setOnItemClik(new XingqiDialog.OnItemClik() {
				@Override
				public void itemClik(String strings, String strings1) {
					txtTime.setText(strings);
					ids = strings1;
					// An empty weekday selection hides the count row.
					if (TextUtils.isEmpty(strings1)) {
						viewNum.setVisibility(View.GONE);
					} else {
						viewNum.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}


	// 输入框的数字，空或非数字时为 -1（由范围检查提示）
	private int num(EditText edit) {
		try {
			// Trims first, so an input of " 30 " parses to 30.
			return Integer.parseInt(edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Joins ids with semicolons, so ["3","5"] becomes "3;5"; an empty list returns "" before the
	 * trailing separator is cut.
	 */
	private String getRoleIdList(List<String> list) {
		StringBuffer sb = new StringBuffer();
		if (list.size() == 0) {
			return "";
		}
		for (String s : list) {
			sb.append(s + ";");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Joins names with commas, so ["A","B"] becomes "A,B"; the last character is cut to drop the
	 * trailing comma.
	 */
	private String getRoleNameList(List<String> list) {
		StringBuffer sb = new StringBuffer();
		for (String s : list) {
			sb.append(s + ",");
		}
		return sb.substring(0, sb.length() - 1);
	}

	// 读取最后一次定位，未授权时申请定位权限
	private boolean getLoc() {
		try {
			// Reads only the cached GPS fix and does not start a location request. It throws
			// SecurityException when fine location permission is missing.
			Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				lat = location.getLatitude();
				lon = location.getLongitude();
			}
			// Returns true whenever permission is present, even with no fix, so callers can't tell
			// a fresh position from the old or zero one.
			return true;
		} catch (SecurityException e) {
			// Asks for fine location with request code 11 and returns false. The caller decides
			// whether to stop.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
			return false;
		}
	}

	private void opGPS() {
		ICCDialog dialog = new ICCDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("未开启位置定位，不能设置有效距离，如需设置有效距离，请到手机-设置中开启位置权限。");
		dialog.setNoOnclickListener("取消", new ICCDialog.onNoOnclickListener() {
			@Override
			public void onNoClick() {
			}
		});
		dialog.setYesOnclickListener("去开启", new ICCDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Opens the system location settings with request code 10, which onActivityResult
				// checks for.
				startActivityForResult(intent, 10);
			}
		});
		dialog.show();
	}

	public boolean isGpsEnable() {
		String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// LOCATION_PROVIDERS_ALLOWED is a comma-separated provider list, so this tests whether the
		// GPS provider is among them.
		if (locationProviders.contains("gps")) {
			return true;
		}
		return false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code 10 used by opGPS when it opens the location settings.
		if (requestCode == 10) {
			isGpsEnable();
		}
	}

	// Keeps the scroll view from stealing touch events from the wheel views.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scrollView.requestDisallowInterceptTouchEvent(true);
		// Returning false leaves the event unconsumed, so the wheel view still receives and
		// handles it.
		return false;
	}
}
