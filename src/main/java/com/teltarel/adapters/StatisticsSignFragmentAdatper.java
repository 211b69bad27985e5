/*
 * Shows a teacher's sign-in sessions, each with its signed count, total count and begin–end time
 * range. The colors depend on whether the session's end time has passed: gray once it has, red and
 * black while it is still open. Each row's switch is hidden and its swipe menu is turned off, so
 * the only action is tapping the row. A tap opens SignResultActivity with the session and course
 * ids passed as string extras.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.teltarel.R;
import com.teltarel.model.TeacherSignBean;
import com.teltarel.ui.newActivity.SignResultActivity;
import com.teltarel.widget.MenuLayout;

import java.text.ParseException;
import java.util.List;

public class StatisticsSignFragmentAdatper extends BaseAdapter {
    private Context mContext;
    private List<TeacherSignBean> list;

    public StatisticsSignFragmentAdatper(List<TeacherSignBean> list, Context mContext) {
        this.list = list;
        this.mContext =mContext;
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.teacher_sign_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The signed count goes through string concatenation, so a number is shown as its decimal
        // form.
        viewHolder.txtNum.setText(list.get(position).signsedCount+"");
        viewHolder.txtAllnum.setText(list.get(position).allCount+" 人签到");
        try {
			// The endTime string is converted with TeacherSelfTestAdapter.dateToStamp and parsed
			// as a long, then compared with the current epoch millis. A strictly later current
			// time means the session has ended.
			if (System.currentTimeMillis() > Long.parseLong(TeacherSelfTestAdapter.dateToStamp(list.get(position).endTime))) {
				viewHolder.txtNum.setTextColor(mContext.getResources().getColor(R.color.textGrayColor1));
				viewHolder.txtAllnum.setTextColor(mContext.getResources().getColor(R.color.textGrayColor1));
			} else {
				viewHolder.txtNum.setTextColor(mContext.getResources().getColor(R.color.red));
				viewHolder.txtAllnum.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
        viewHolder.time.setText(list.get(position).beginTime + " ~ " + list.get(position).endTime);
        // These settings are applied on every bind, so reused rows also stay without the switch
        // and without swiping, even though the layout contains both.
        viewHolder.switchItem.setVisibility(View.GONE);
        viewHolder.menuLayout.setSwipeEnable(false);
        
        // The listener is attached again on each bind so that the captured position matches the
        // row's current data.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(mContext, SignResultActivity.class);
            	// The extras are sent as strings because of the concatenation with an empty
            	// string. The receiving activity must read them as strings, not as numbers.
            	intent.putExtra("signsId", list.get(position).signsId + "");
            	intent.putExtra("courseInfoId", list.get(position).courseInfoId + "");
            	mContext.startActivity(intent);
            }
        });

        return convertView;
    }
    
    public static class ViewHolder {
        public TextView txtNum;
        public TextView txtAllnum;
        public SwitchView switchItem;
        public TextView time;
        public LinearLayout viewEdit;
        public LinearLayout viewDel;
        public ImageView imgDetele;
        public MenuLayout menuLayout;
        public View view;


        public View rootView;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtNum = (TextView) rootView.findViewById(R.id.txt_num);
            this.txtAllnum = (TextView) rootView.findViewById(R.id.txt_allnum);
            this.switchItem = (SwitchView) rootView.findViewById(R.id.switch_item);
            this.time = (TextView) rootView.findViewById(R.id.time);
            this.viewEdit = (LinearLayout) rootView.findViewById(R.id.view_edit);
            this.viewDel = (LinearLayout) rootView.findViewById(R.id.view_del);
            this.imgDetele = (ImageView) rootView.findViewById(R.id.img_detele);
            this.menuLayout = (MenuLayout) rootView.findViewById(R.id.menu_layout);
            this.view = (View) rootView.findViewById(R.id.view);
        }
    }
}
