/*
 * Lets a teacher publish a new sign session for a course, or edit an existing one, and posts the
 * form to the server, finishing with result code 10 on success. onCreate reads the course id and
 * an optional TeacherSignBean from the intent. When the bean is present, the screen prefills the
 * form and routes the submit button to updata instead of submit. init starts location reading, or
 * prompts to enable GPS, and loads the course's roles. Those roles feed the AddSignPop selector,
 * whose callback keeps idList, listBean and the txtPeople label in step. Both send paths post the
 * latest lat and lon held in fields that the location listener overwrites.
 */
package com.teltarel.ui.newActivity;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddSignActivity1 extends BaseFragmentActivity implements View.OnClickListener {

    private HeaderView headerview;
    private TextView txtStart;
    private LinearLayout viewStart;
    private TextView txtEnd;
    private LinearLayout viewEnd;
    private EditText editNum;
    private EditText editTime;
    private EditText editDistance;
    private SwitchView switchDistance;
    private SwitchView switchSign;
    private TextView txtSelect;
    private TextView txtPeople;
    private TextView txtSubmit;
    /**
     * Course id from the "data" intent extra; the role request, submit and updata all send it as
     * courseInfoId, so it must be read before init runs.
     */
    private String id = null;
    private AddSignPop pop;
    /**
     * courseRoleId values of the chosen roles, joined with semicolons for courseRoleIdList. The
     * edit prefill and the roleInfoId 7 preselect fill it; the pop callback replaces it wholesale.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Role options handed to the pop; stays null until the role request succeeds.
     */
    private List<AddSignPopBean> listBean = null;
    private LoadingDialog loadingDialog;
    private TimePickerView timePick;
    /**
     * The sign being edited, or null when publishing a new one; this decides the prefill, whether
     * the role callback copies selections and which request the submit button sends.
     */
    private TeacherSignBean bean;
    private ICCDialog dialog;

    private LocationManager locationManager;
    private Location location;
    /**
     * Longitude and latitude stay 0.0 until a last known location or a listener update arrives,
     * and in that case are sent as "0.0".
     */
    private double lon;
    private double lat;
    private LocationListener locationListener;
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_sign_activity1);
        dialog = new ICCDialog(this);
        // initView must run before init and the prefill, since both write to the views it binds
        // and init uses the pop it creates.
        initView();
        initHead();
        id = getIntent().getStringExtra("data");
        bean = (TeacherSignBean) getIntent().getSerializableExtra("change");
        init();

        // Editing an existing sign: prefill the form from it
        if (bean != null) {
            // Count and interval are locked in edit mode because updata sends neither signsSize
            // nor signsDays.
            editNum.setEnabled(false);
            editTime.setEnabled(false);
            txtSubmit.setText("\u66f4\u65b0\u7b7e\u5230");
            txtStart.setText(bean.beginTime);
            txtEnd.setText(bean.endTime);
            List<String> list = new ArrayList<>();
            // Only roles flagged selected go into the label and idList, so the form starts with
            // the sign's current role choice.
            for (TeacherSignBean.CourseRoleListBean s :
                    bean.courseRoleList) {
                if (s.selected) {
                    list.add(s.roleName);
                    idList.add(s.courseRoleId + "");
                }
            }
            editDistance.setText(bean.validDistance + "");
            // A validDistance of 0 maps to a closed switch, matching submit and updata, which send
            // "0" whenever the switch is closed.
            switchDistance.setOpened(bean.validDistance == 0 ? false : true);
            switchSign.setOpened(bean.automaticOpen);
            txtPeople.setVisibility(View.VISIBLE);
            txtPeople.setText(getRoleNameList(list));
        }
    }

    /**
     * Reads location only when the GPS provider is allowed; otherwise shows the settings prompt,
     * and onActivityResult retries getLoc after the user comes back.
     */
    private void init() {
        if (isGpsEnable()) {
            getLoc();
        } else {
            opGPS();
        }

        // The listener commits each toggle itself with setOpened. isOpened is what submit and
        // updata read to choose between the typed distance and "0".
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
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", id);
        // Loads the course roles: the response is an array whose first object holds
        // courseRoleList, and each entry gives roleName, courseRoleId and roleInfoId.
        HttpHelp._get(this, ClientHelper.SIGNSYUDENTLIST, map, new ICCCallback(this) {
            @Override
            public void iccOnSuccess(String json, Call call, Response response) {
                JSONArray answer = JSON.parseArray(json)
                        .getJSONObject(0).getJSONArray("courseRoleList");
                listBean = new ArrayList<>();
                for (int i = 0; i < answer.size(); i++) {
                    AddSignPopBean bean = new AddSignPopBean();
                    bean.name = answer.getJSONObject(i).getString("roleName");
                    bean.id = answer.getJSONObject(i).getString("courseRoleId");
                    // In edit mode the selected flag is copied by position i. The edited bean's
                    // courseRoleList must therefore list the same roles in the same order, and be
                    // at least as long as the server list.
                    if (AddSignActivity1.this.bean != null)
                        bean.isSelect = AddSignActivity1.this.bean.courseRoleList.get(i).selected;
                    listBean.add(bean);
                    // The role with roleInfoId 7 is preselected for a new sign
                    if (AddSignActivity1.this.bean == null
                            && answer.getJSONObject(i).getIntValue("roleInfoId") == 7) {
                        idList.add(bean.id);
                        bean.isSelect = true;
                        txtPeople.setVisibility(View.VISIBLE);
                        txtPeople.setText(bean.name);
                    }
                }
                // The pop listener is attached only once roles have loaded. Its callback replaces
                // idList and listBean with the pop's lists, and either shows list2 joined with
                // commas or hides the label when list2 is empty.
                pop.setOnClik(new AddSignPop.Listener() {
                    @Override
                    public void onClik(List<AddSignPopBean> list, List<String> list1, List<String> list2) {
                        idList = list1;
                        listBean = list;
                        if (list2.size() == 0) {
                            txtPeople.setVisibility(View.GONE);
                        } else {
                            txtPeople.setVisibility(View.VISIBLE);
                            txtPeople.setText(getRoleNameList(list2));
                        }
                    }
                });
            }
        });
    }


    private void initHead() {
        headerview.setTitle("\u7b7e\u5230");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without setting a result, so the caller sees no code 10.
                if (v.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }

    /**
     * Creates the dialogs and pop and binds the views; the activity's own onClick handles the two
     * time rows, role selection and submit.
     */
    private void initView() {
        loadingDialog = new LoadingDialog(this);
        pop = new AddSignPop(this);
        headerview = (HeaderView) findViewById(R.id.headerview);
        txtStart = (TextView) findViewById(R.id.txt_start);
        viewStart = (LinearLayout) findViewById(R.id.view_start);
        txtEnd = (TextView) findViewById(R.id.txt_end);
        viewEnd = (LinearLayout) findViewById(R.id.view_end);
        editNum = (EditText) findViewById(R.id.edit_num);
        editTime = (EditText) findViewById(R.id.edit_time);
        editDistance = (EditText) findViewById(R.id.edit_distance);
        switchDistance = (SwitchView) findViewById(R.id.switch_distance);
        switchSign = (SwitchView) findViewById(R.id.switch_sign);
        txtSelect = (TextView) findViewById(R.id.txt_select);
        txtPeople = (TextView) findViewById(R.id.txt_people);
        txtSubmit = (TextView) findViewById(R.id.txt_submit);

        viewStart.setOnClickListener(this);
        viewEnd.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);
        txtSelect.setOnClickListener(this);
    }

    private String getTime(Date date) {
        // Produces the same text that is sent as beginTime and endTime. kk is the 1-to-24 hour
        // field, so midnight is written as 24 rather than 00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm");
        return sdf.format(date);
    }


    /**
     * Validates in order: count, interval, count against interval, start, end and roles, showing a
     * toast and stopping at the first failure. Only after every check passes does it show the
     * loading dialog and post ADDSIGN.
     */
    private void submit() {
        String num = editNum.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(this, "\u53d1\u5e03\u7b7e\u5230\u4e2a\u6570\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            return;
        }
        String time = editTime.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            Toast.makeText(this, "\u95f4\u9694\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            return;
        }
        // Several signs need a nonzero interval: num 3 with time 0 is rejected, while num 1 with
        // time 0 passes.
        if ((Integer.parseInt(num) > 1) && (Integer.parseInt(time) == 0)) {
            Toast.makeText(this, "\u53d1\u5e03\u7b7e\u5230\u4e2a\u6570\u5927\u4e8e1\uff0c\u5219\u95f4\u9694\u65f6\u95f4\u4e0d\u80fd\u4e3a0",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(txtStart.getText().toString().trim())) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(txtEnd.getText().toString().trim())) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4", Toast.LENGTH_SHORT).show();
            return;
        }
        if (idList.size() == 0) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u7b7e\u5230\u89d2\u8272", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown only after validation, so the early returns never leave a dialog open; both
        // callbacks dismiss it.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", id);
        map.put("beginTime", txtStart.getText().toString());
        map.put("endTime", txtEnd.getText().toString());
        map.put("signsSize", editNum.getText().toString());
        map.put("signsDays", editTime.getText().toString());
        if (switchDistance.isOpened()) {
            map.put("validDistance", editDistance.getText().toString());
        } else {
            map.put("validDistance", "0");
        }
        map.put("isOpen", "" + switchSign.isOpened());
        // For example, idList ["4","9"] is sent as "4;9".
        map.put("courseRoleIdList", getRoleIdList(idList));
        map.put("longtitude", lon + "");
        map.put("latitude", lat + "");
        HttpHelp._post(this, ClientHelper.ADDSIGN, map, new ICCCallback(this) {
            @Override
            public void iccOnSuccess(String json, Call call, Response response) {
                loadingDialog.dismiss();
                JSONArray answer = JSON.parseArray(json);
                JSONObject object = answer.getJSONObject(0);
                boolean result = object.getBoolean("result");
                // Only a true result closes the screen with code 10; a false result just drops the
                // dialog and leaves the form for another try.
                if (result) {
                    Toast.makeText(AddSignActivity1.this, "\u53d1\u5e03\u6210\u529f", Toast.LENGTH_SHORT).show();
                    setResult(10);
                    finish();
                }
            }

            @Override
            public void iccOnRrror(String json, Call call, Response response) {
                // The shared ICCCallback error handling runs first, then the loading dialog is
                // dismissed so the form is usable again.
                super.iccOnRrror(json, call, response);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as submit for an existing sign, but it skips the count and interval checks, adds
     * signsId from bean and posts UPDATA_SIGN. onClick calls it only when bean is non-null.
     */
    private void updata() {
        if (TextUtils.isEmpty(txtStart.getText().toString().trim())) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(txtEnd.getText().toString().trim())) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4", Toast.LENGTH_SHORT).show();
            return;
        }
        if (idList.size() == 0) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u7b7e\u5230\u89d2\u8272", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", id);
        map.put("signsId", "" + bean.signsId);
        map.put("beginTime", txtStart.getText().toString());
        map.put("endTime", txtEnd.getText().toString());
        if (switchDistance.isOpened()) {
            map.put("validDistance", editDistance.getText().toString());
        } else {
            map.put("validDistance", "0");
        }
        map.put("isOpen", "" + switchSign.isOpened());
        map.put("courseRoleIdList", getRoleIdList(idList));
        map.put("longtitude", lon + "");
        map.put("latitude", lat + "");
        HttpHelp._post(this, ClientHelper.UPDATA_SIGN, map, new ICCCallback(this) {
            @Override
            public void iccOnSuccess(String json, Call call, Response response) {
                loadingDialog.dismiss();
                JSONArray answer = JSON.parseArray(json);
                JSONObject object = answer.getJSONObject(0);
                boolean result = object.getBoolean("result");
                if (result) {
                    Toast.makeText(AddSignActivity1.this, "\u66f4\u65b0\u7b7e\u5230\u6210\u529f", Toast.LENGTH_SHORT).show();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_select:
                // Opens the selector with the current listBean; the choice comes back through the
                // listener attached in init.
                pop.setData(listBean);
                pop.showAtLocation(txtSubmit, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.txt_submit:
                if (bean == null) {
                    submit();
                } else {
                    updata();
                }
                break;
            case R.id.view_start:
                // Each tap builds a fresh picker that opens at the current time.
                timePick = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        txtStart.setText(getTime(date));
                        // Default the end time to ten minutes after the start
                        if (TextUtils.isEmpty(txtEnd.getText())) {
                            // setTime changes the picked Date in place, which is why the start
                            // text is formatted first. Adding 600000 ms to a start of 09:55 gives
                            // an end of 10:05; an end already filled is left as it is.
                            date.setTime(date.getTime() + 10 * 60 * 1000);
                            txtEnd.setText(getTime(date));
                        }
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN).build();
                timePick.setDate(Calendar.getInstance());
                timePick.show();
                break;
            case R.id.view_end:
                // The end picker writes only txtEnd and never touches the start.
                timePick = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        txtEnd.setText(getTime(date));
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN).build();
                timePick.setDate(Calendar.getInstance());
                timePick.show();
                break;
        }
    }

    /**
     * Reads the last known location and keeps it updated through a listener.
     */
    public void getLoc() {

        // Kept in a field so onDestroy can remove the listener registered below.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);

        // With enabledOnly true this returns the best enabled provider matching the criteria,
        // which need not be GPS. The same provider is used for the last known read and for
        // updates.
        String provider = locationManager.getBestProvider(criteria, true);
        location = locationManager
                .getLastKnownLocation(provider);
        // With no cached fix the last known location is null; lat and lon then keep their prior
        // values until the first callback.
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            isSuccess = true;
        }

        locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onLocationChanged(Location location) {
                // Overwrites the shared fields, so a later submit or updata sends the newest fix.
                lat = location.getLatitude();
                lon = location.getLongitude();
                isSuccess = true;

            }
        };

        // Updates at most every 2 seconds or 10 meters
        locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getLoc sets both the listener and the manager, so the removal is skipped when GPS was
        // never enabled and getLoc never ran.
        if (null != locationListener && null != locationManager) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    /**
     * Appends each id followed by ";" and drops the final character. An empty list returns ""
     * before the substring, which would otherwise see an empty buffer.
     */
    private String getRoleIdList(List<String> list) {
        StringBuffer pro = new StringBuffer();
        if (list.size() == 0) {
            return "";
        } else {
            for (String s : list) {
                pro.append(s + ";");
            }
            return pro.substring(0, pro.length() - 1);
        }
    }

    /**
     * Same joining with commas: ["A","B"] gives "A,B". The pop callback calls it only when its
     * list is non-empty.
     */
    private String getRoleNameList(List<String> list) {
        StringBuffer pro = new StringBuffer();
        for (String s : list) {
            pro.append(s + ",");
        }
        return pro.substring(0, pro.length() - 1);
    }

    /**
     * Only the yes button is wired. It opens the system location settings with request code 10,
     * which onActivityResult checks.
     */
    private void opGPS() {
        dialog.setTitle("\u63d0\u793a");
        dialog.setMessage("\u6709\u6548\u8ddd\u79bb\u7b7e\u5230\u9700\u5f00\u542fGPS");
        dialog.setYesOnclickListener("\u53bb\u5f00\u542f", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 10);
            }
        });
        dialog.show();
    }

    public boolean isGpsEnable() {
        // LOCATION_PROVIDERS_ALLOWED holds a comma-separated list of allowed providers; the check
        // is a substring match for "gps".
        String strLocationProviders = android.provider.Settings.Secure.getString(
                this.getContentResolver(),
                android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED
        );
        if (strLocationProviders.contains(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If GPS is still off on return, nothing else happens and no location is read.
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10: back from the location settings screen
        if (requestCode == 10 && isGpsEnable()) {
            getLoc();
        }
    }
}
