/*
 * Builds the rows of the student's self-test list from a StudentSelfTestBean. For each test it
 * compares the current time with the begin and end times to pick one of three states. Before the
 * start, the button is disabled and labelled "未开始". Between start and end, or after the start when
 * there is no end, "开始自测" is enabled. After the end, the button is hidden and the row shows "已结束".
 * Each row also shows the title, the answer-time limit and the attempts used against the allowed
 * count, where 0 means unlimited, and a tap on the button is forwarded by position to the ZiceClik
 * listener.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.StudentSelfTestBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StudentSelfTestAdapter extends BaseAdapter {
    private Context mContext;
    private StudentSelfTestBean bean;

    public StudentSelfTestAdapter(Context mContext, StudentSelfTestBean bean) {
        this.mContext = mContext;
        this.bean = bean;
    }

    @Override
    public int getCount() {
        // Requires selfExamInfoList to be non-null; its size is the row count.
        return bean.selfExamInfoList.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.student_self_test_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Any date that fails to parse jumps to the catch block, which skips the rest of the
        // binding for this row, including the click listener.
        try {
            long date = System.currentTimeMillis();
            // The begin time is converted through TeacherSelfTestAdapter.dateToStamp, while the
            // end time below uses this class's own dateToStamp.
            if (date < Long.parseLong(TeacherSelfTestAdapter.dateToStamp(bean.selfExamInfoList.get(position).beginDate))){
                //未开始
                viewHolder.txtZice.setVisibility(View.VISIBLE);
                viewHolder.txtZice.setEnabled(false);
                viewHolder.txtZice.setText("未开始");
                viewHolder.txtZice.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
                // A not-started test with no end date says "无结束时间" instead of an end time.
                if (TextUtils.isEmpty(bean.selfExamInfoList.get(position).endDate)){
                    viewHolder.txtLongtime.setText("无结束时间");
                }else {
                    viewHolder.txtLongtime.setText("结束时间：" + bean.selfExamInfoList.get(position).endDate);
                }
            }else {
                //已开始
                if (TextUtils.isEmpty(bean.selfExamInfoList.get(position).endDate)){
                    //无结束时间
                    viewHolder.txtZice.setVisibility(View.VISIBLE);
                    viewHolder.txtZice.setEnabled(true);
                    viewHolder.txtZice.setText("开始自测");
                    viewHolder.txtZice.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
                    viewHolder.txtLongtime.setText("无结束时间");
                }else {
                    // The end is exclusive, so a test whose end time is one minute before now
                    // shows as ended, while one at exactly now is still open.
                    if (date > Long.parseLong(dateToStamp(bean.selfExamInfoList.get(position).endDate))){//已结束
                        // Every other branch sets the button back to VISIBLE, so hiding it here
                        // does not leak into recycled rows.
                        viewHolder.txtZice.setVisibility(View.GONE);
                        viewHolder.txtLongtime.setText("已结束");
                    }else {
                        viewHolder.txtZice.setVisibility(View.VISIBLE);
                        viewHolder.txtZice.setEnabled(true);
                        viewHolder.txtZice.setText("开始自测");
                        viewHolder.txtZice.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
                        viewHolder.txtLongtime.setText("结束时间：" + bean.selfExamInfoList.get(position).endDate);
                    }
                }
            }
            viewHolder.txtContent.setText(bean.selfExamInfoList.get(position).selfExamTitle);
            // An answerTime of 0 means no time limit; 30 shows "30分钟".
            if (bean.selfExamInfoList.get(position).answerTime == 0){
                viewHolder.txtTime.setText("无限制");
            }else {
                viewHolder.txtTime.setText(bean.selfExamInfoList.get(position).answerTime + "分钟");
            }
            // Appending "" turns the count into text, so setText does not treat the int as a
            // string resource id.
            viewHolder.txtNowNum.setText(bean.selfExamInfoList.get(position).appExamCount +"");
            // A repeatNumber of 0 shows "/无限制"; 3 shows "/3次", which follows the attempts used.
            if (bean.selfExamInfoList.get(position).repeatNumber == 0){
                viewHolder.txtAllNum.setText("/无限制");
            }else {
                viewHolder.txtAllNum.setText("/" + bean.selfExamInfoList.get(position).repeatNumber + "次");
            }
            // A new listener is set on each bind and captures this call's final position, so a
            // recycled row reports the row it now shows.
            viewHolder.txtZice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ziceClik != null){
                        ziceClik.onZiceClik(position);
                    }
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's default time zone and returns the epoch
     * milliseconds as a decimal string, which callers parse back to a long; text in any other
     * pattern throws ParseException.
     */
    public static String dateToStamp(String timeStapm) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = simpleDateFormat.parse(timeStapm);
        return String.valueOf(d.getTime());
    }
    public static class ViewHolder{
        public TextView txtZice;
        public TextView txtContent;
        public LinearLayout viewTime;
        public View rootView;
        public TextView txtTime;
        public TextView txtNowNum;
        public TextView txtAllNum;
        public TextView txtLongtime;
        public ViewHolder(View view){
            this.rootView = view;
            this.txtContent = (TextView) view.findViewById(R.id.txt_content);
            this.txtZice = (TextView) view.findViewById(R.id.txt_zice);
            this.txtTime = (TextView) view.findViewById(R.id.txt_time);
            this.viewTime = (LinearLayout) view.findViewById(R.id.view_time);
            txtNowNum = (TextView) view.findViewById(R.id.txt_now_num);
            txtAllNum = (TextView) view.findViewById(R.id.txt_all_num);
            txtLongtime = (TextView) view.findViewById(R.id.txt_longtime);
        }
    }
    /**
     * This listener is optional; taps are dropped while it is null.
     */
    private ZiceClik ziceClik;

    public void setOnZiceClik(ZiceClik ziceClik) {
        this.ziceClik = ziceClik;
    }

    public interface ZiceClik{
        void onZiceClik(int position);
    }
}
