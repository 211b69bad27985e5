/*
 * Shows a list of TestInfo self-tests. The button state and the end-time text of each row come
 * from comparing the current time with the begin and end dates. These dates are converted with
 * TeacherSelfTestAdapter.dateToStamp and Long.parseLong, then compared against
 * System.currentTimeMillis. The row also shows the title, the answer time limit and the attempts
 * used against the allowed attempts. A tap on the button is passed to the ZiceClik callback with
 * the row position.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.TestInfo;

import java.text.ParseException;
import java.util.ArrayList;

public class ResourceTestAdapter extends BaseAdapter {

    private ArrayList<TestInfo> data;
    private Context mContext;

    public ResourceTestAdapter(Activity context, ArrayList<TestInfo> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TestInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.teacher_self_test_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // If dateToStamp throws ParseException, the rest of this block is skipped and only the
        // stack trace is printed. A reused row then keeps the values from its earlier bind.
        try {
			// Before the begin time, the button shows the not-started label and is disabled,
			// whatever the end date is.
			if (System.currentTimeMillis()< Long.parseLong(TeacherSelfTestAdapter.dateToStamp(data.get(position).beginDateStr))) {
				//未开始
				viewHolder.txtZice.setVisibility(View.VISIBLE);
				viewHolder.txtZice.setEnabled(false);
				viewHolder.txtZice.setText("未开始");
				viewHolder.txtZice.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
				// An empty or null endDateStr means the test has no end time.
				if (TextUtils.isEmpty(data.get(position).endDateStr)) {
					viewHolder.txtLongtime.setText("无结束时间");
				} else {
					viewHolder.txtLongtime.setText("结束时间：" +data.get(position).endDateStr);
				}
			}else {
				//已开始
				if (TextUtils.isEmpty(data.get(position).endDateStr)) {
					//无结束时间
					viewHolder.txtZice.setVisibility(View.VISIBLE);
					viewHolder.txtZice.setEnabled(true);
					viewHolder.txtZice.setText("开始自测");
					viewHolder.txtZice.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
					viewHolder.txtLongtime.setText("无结束时间");
				} else {
					// After the begin time with an end date, the button is hidden once the end has
					// passed. Otherwise it is enabled with the end date shown. The comparison is
					// strict, so at exactly the end millisecond the test still counts as open.
					if (System.currentTimeMillis() > Long.parseLong(TeacherSelfTestAdapter.dateToStamp(data.get(position).endDateStr))) {
						viewHolder.txtZice.setVisibility(View.GONE);
						viewHolder.txtLongtime.setText("已结束");
					} else {
						viewHolder.txtZice.setVisibility(View.VISIBLE);
						viewHolder.txtZice.setEnabled(true);
						viewHolder.txtZice.setText("开始自测");
						viewHolder.txtZice.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
						viewHolder.txtLongtime.setText("结束时间：" +data.get(position).endDateStr);
					}
				}
			}
			
			viewHolder.txtContent.setText(data.get(position).selfExamTitle);
			// An answerTime of 0 means no limit. Any other value is divided by 60 to show minutes,
			// so 1800 is shown as 30 minutes.
			if (data.get(position).answerTime == 0){
				viewHolder.txtTime.setText("无限制");
			} else {
				viewHolder.txtTime.setText(data.get(position).answerTime/60 + "分钟");
			}
			
			viewHolder.txtNowNum.setText("" + data.get(position).stuSelfExamCount);
			// A repeatNumber of 0 means unlimited attempts. Otherwise it is shown after a slash as
			// the maximum, next to stuSelfExamCount, the attempts already used.
			if (data.get(position).repeatNumber == 0){
				viewHolder.txtAllNum.setText("/无限制");
			} else {
				viewHolder.txtAllNum.setText("/"+data.get(position).repeatNumber + "次");
			}
			
			// The listener is set again on each bind, so the position it reports matches the row's
			// current data. It is still attached while the button is disabled or hidden.
			viewHolder.txtZice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null!=ziceClik){
                        ziceClik.onZiceClik(position);
                    }
                }
            });
            
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        return convertView;
    }

    /**
     * Optional receiver for button taps. It stays null until setOnZiceClik is called, and taps are
     * dropped while it is null.
     */
    private ZiceClik ziceClik;

    public void setOnZiceClik(ZiceClik ziceClik) {
        this.ziceClik = ziceClik;
    }

    public interface ZiceClik {
        void onZiceClik(int position);
    }


    private static class ViewHolder {
        public LinearLayout viewTime;
        public TextView txtZice;
        public TextView txtContent;
        public TextView txtTime;
        public TextView txtNowNum;
        public TextView txtAllNum;
        public TextView txtLongtime;
        public View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtContent = (TextView) rootView.findViewById(R.id.txt_content);
            this.txtZice = (TextView) rootView.findViewById(R.id.txt_zice);
            this.txtTime = (TextView) rootView.findViewById(R.id.txt_time);
            this.viewTime = (LinearLayout) rootView.findViewById(R.id.view_time);

            this.txtNowNum = (TextView) rootView.findViewById(R.id.txt_now_num);
            this.txtAllNum = (TextView) rootView.findViewById(R.id.txt_all_num);
            this.txtLongtime = (TextView) rootView.findViewById(R.id.txt_longtime);
        }
    }
}
