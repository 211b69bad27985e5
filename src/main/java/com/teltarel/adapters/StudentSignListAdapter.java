/*
 * Binds one StudentSignListBean's stuSignList to item_student_sign rows. getCount returns zero for
 * a null bean or list, and getView reuses the tagged ViewHolder. Each row takes one of three
 * states from signTime and then invalidFlg. Every branch sets the state text, its colour and the
 * message line's visibility, so a recycled row keeps nothing from its last item.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.StudentSignListBean;

/**
 * One student's sign-ins: each row shows the sign-in window and whether the student signed in
 * (with the time), signed in invalidly (with the reason) or did not sign in.
 */
public class StudentSignListAdapter extends BaseAdapter {
    private Context mContext;
    private StudentSignListBean bean;

    public StudentSignListAdapter(Context mContext, StudentSignListBean bean) {
        this.mContext = mContext;
        this.bean = bean;
    }

    @Override
    public int getCount() {
        // A null bean or stuSignList gives no rows, so getItem and getView read stuSignList only
        // when it exists.
        return bean == null || bean.stuSignList == null ? 0 : bean.stuSignList.size();
    }

    @Override
    public Object getItem(int position) {
        return bean.stuSignList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_student_sign, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StudentSignListBean.StuSignListBean item = bean.stuSignList.get(position);
        // The times are joined as they are, so a null beginTime or endTime shows as the text null.
        viewHolder.txtTime.setText(item.beginTime + " ~ " + item.endTime);
        // An empty signTime means the student never signed in this window.
        if (TextUtils.isEmpty(item.signTime)) {
            viewHolder.txtState.setText("未签到");
            viewHolder.txtState.setTextColor(mContext.getResources().getColor(R.color.state_off));
            viewHolder.txtMsg.setVisibility(View.GONE);
        } else if (item.invalidFlg) {
            // This branch runs only when signTime has text, so invalidFlg is checked only for rows
            // that were signed. For example, signTime "08:05" with invalidFlg true shows 无效签到
            // 08:05 in the state_wrong colour.
            viewHolder.txtState.setText("无效签到 " + item.signTime);
            viewHolder.txtState.setTextColor(mContext.getResources().getColor(R.color.state_wrong));
            // The message line shows only when invalidMsg has text. The other two branches hide
            // it, because a recycled row may have shown a message before.
            viewHolder.txtMsg.setVisibility(TextUtils.isEmpty(item.invalidMsg) ? View.GONE : View.VISIBLE);
            viewHolder.txtMsg.setText(item.invalidMsg);
        } else {
            viewHolder.txtState.setText("已签到 " + item.signTime);
            viewHolder.txtState.setTextColor(mContext.getResources().getColor(R.color.state_ok));
            viewHolder.txtMsg.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView txtTime;
        public TextView txtState;
        public TextView txtMsg;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtTime = (TextView) rootView.findViewById(R.id.txt_time);
            this.txtState = (TextView) rootView.findViewById(R.id.txt_state);
            this.txtMsg = (TextView) rootView.findViewById(R.id.txt_msg);
        }
    }
}
