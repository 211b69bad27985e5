/*
 * Takes a code typed into etMing and/or etAn, or an id returned into etMing by another screen, and
 * submits both through NetEngine.recharge. While the request runs a LoadingFragment is shown; the
 * reply is a JSON array whose first object's message is toasted, after which the host activity's
 * list is refreshed. The host activity must be a Mine for that refresh step.
 */
package com.teltarel.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.ui.Mine;
import com.teltarel.util.NetEngine;
import com.teltarel.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class BindFragment extends Fragment implements View.OnClickListener {
    private Button btnMa = null;
    private TextView tvSubmit = null;
    private EditText etMing = null;
    private EditText etAn = null;
    private LoadingFragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_layout, null, true);
        btnMa = (Button) view.findViewById(R.id.sao);
        btnMa.setOnClickListener(this);
        etMing = (EditText) view.findViewById(R.id.etming);
        etAn = (EditText) view.findViewById(R.id.etan);
        view.findViewById(R.id.tv_tv3).setOnClickListener(this);
        return view;
    }

    private Mine mine = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with result code 102 is handled; a non-empty "id" extra fills
        // etMing and focuses it, and a toast tells the user to press confirm to bind the course.
        if (requestCode == 101 && resultCode == 102) {
            if (data != null) {
                String id = data.getStringExtra("id");
                if (!TextUtils.isEmpty(id)) {
                    etMing.setText(id);
                    etMing.requestFocus();
                    Toast.makeText(getActivity(), "扫码成功，请点击确定进行绑定课程", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sao:
                break;
            // tv_tv3 is the control that sends the request.
            case R.id.tv_tv3:
                requstData();
                break;
        }
    }

    public void requstData() {
        String ming = etMing.getText().toString();
        String an = etAn.getText().toString();
        // Rejects only when both fields are empty; either one alone is enough, and both are sent
        // as typed.
        if (TextUtils.isEmpty(ming) && TextUtils.isEmpty(an)) {
            T.showShort(getActivity(), "请输入明码或者暗码");
            return;
        }

        NetEngine.recharge(getActivity(), ming, an, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // One LoadingFragment is created lazily and reused across requests; it is shown
                // under the tag "123" only if not already visible.
                if (fragment == null) {
                    fragment = new LoadingFragment();
                }
                if (!fragment.isVisible()) {
                    fragment.show(getFragmentManager(), "123");
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // new String(bytes) decodes with the platform default charset.
                String json = new String(bytes);
                Log.i("info", json);
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // The message comes from the first element of the array; a missing or empty
                    // message produces no toast.
                    String msg = jsonArray.optJSONObject(0).optString("message");
                    if (!TextUtils.isEmpty(msg)) {
                        T.showShort(getActivity(), msg);
                    }
                    // The list refresh runs only while this fragment is visible, and it casts the
                    // host activity to Mine.
                    if (isVisible()) {
                        ((Mine) getActivity()).refreshList();
                        // 刷新列表
                    }
                } catch (JSONException e) {
                    // Unparseable JSON shows a failure toast instead of the server message.
                    e.printStackTrace();
                    T.showShort(getActivity(), "充值失败");

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // An HTTP or network failure shows a generic try-again-later toast; the dialog is
                // closed in onFinish.
                T.showShort(getActivity(), "充值失败，请稍后再试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the loading dialog is closed
                // either way; the check avoids dismissing one that is not showing.
                if (fragment.isVisible()) {
                    fragment.dismiss();
                }
            }
        });

    }
}
