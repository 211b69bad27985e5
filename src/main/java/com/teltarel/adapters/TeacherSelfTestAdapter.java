/*
 * Lists a StudentSelfTestBean's selfExamInfoList with one row per entry, showing its title, time
 * limit and repeat count. Each row also shows a status found by comparing the current time with
 * the entry's beginDate and endDate. dateToStamp turns those yyyy-MM-dd HH:mm strings into
 * epoch-millisecond strings, which getView parses back to long before comparing. Each row's
 * txtZice button passes its position to a ZiceClik listener registered through setOnZiceClik.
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

public class TeacherSelfTestAdapter extends BaseAdapter {

    private Context mContext;
    private StudentSelfTestBean bean;

    public TeacherSelfTestAdapter(Context mContext, StudentSelfTestBean bean) {
        this.mContext = mContext;
        this.bean = bean;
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
    public int getCount() {
        // A null list counts as zero rows, so no row is requested from getView.
        if (bean.selfExamInfoList != null) {
            return bean.selfExamInfoList.size();
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 判断convertView是否为空
        if (convertView == null) {
            // 为空，从自定义布局文件中获得一个View实例
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.teacher_self_test_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A ParseException from either date, such as an empty beginDate, skips the rest of the
        // binding and is only printed. The row then keeps whatever a recycled view last showed, or
        // the layout defaults for a new view.
        try {
            // If beginDate is still in the future, the button is disabled and shows the
            // not-started label, and the end line shows either the no-end-time label or the raw
            // endDate.
            if (System.currentTimeMillis() < Long.parseLong(dateToStamp(bean.selfExamInfoList.get(position).beginDate))) {
                holder.txtZice.setVisibility(View.VISIBLE);
                holder.txtZice.setEnabled(false);
                holder.txtZice.setText("未开始");
                holder.txtZice.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
                if (TextUtils.isEmpty(bean.selfExamInfoList.get(position).endDate)) {
                    holder.txtLongtime.setText("无结束时间");
                } else {
                    holder.txtLongtime.setText("结束时间：" + bean.selfExamInfoList.get(position).endDate);
                }
            } else {
                // Once begun, all three branches enable the button with the view-results label and
                // differ only in txtLongtime. An empty endDate gives the no-end-time label, a past
                // endDate gives the ended label, and otherwise the end time is shown.
                if (TextUtils.isEmpty(bean.selfExamInfoList.get(position).endDate)) {
                    holder.txtZice.setVisibility(View.VISIBLE);
                    holder.txtZice.setEnabled(true);
                    holder.txtZice.setText("查看结果");
                    holder.txtZice.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
                    holder.txtLongtime.setText("无结束时间");
                } else {
                    if (System.currentTimeMillis() > Long.parseLong(dateToStamp(bean.selfExamInfoList.get(position).endDate))) {
                        holder.txtZice.setVisibility(View.VISIBLE);
                        holder.txtZice.setEnabled(true);
                        holder.txtZice.setText("查看结果");
                        holder.txtZice.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
                        holder.txtLongtime.setText("已结束");
                    } else {
                        holder.txtZice.setVisibility(View.VISIBLE);
                        holder.txtZice.setEnabled(true);
                        holder.txtZice.setText("查看结果");
                        holder.txtZice.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
                        holder.txtLongtime.setText("结束时间：" + bean.selfExamInfoList.get(position).endDate);
                    }
                }

            }

            holder.txtContent.setText(bean.selfExamInfoList.get(position).selfExamTitle);
            // Zero answerTime and zero repeatNumber both show the unlimited label; other values
            // show minutes and a count respectively.
            if (bean.selfExamInfoList.get(position).answerTime == 0) {
                holder.txtTime.setText("无限制");
            } else {
                holder.txtTime.setText(bean.selfExamInfoList.get(position).answerTime + "分钟");
            }
            holder.txtNowNum.setVisibility(View.GONE);
            if (bean.selfExamInfoList.get(position).repeatNumber == 0) {
                holder.txtAllNum.setText(" 无限制");
            } else {
                holder.txtAllNum.setText(" " + bean.selfExamInfoList.get(position).repeatNumber + "次");
            }

            // A new listener is set on every bind so a recycled view reports the position it now
            // shows. ziceClik is read at click time, so a listener set after binding still takes
            // effect.
            holder.txtZice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ziceClik!=null){
                        ziceClik.onZiceClik(position);
                    }
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public static class ViewHolder {

        public View rootView;
        public TextView txtContent;
        public TextView txtZice;
        public TextView txtAllNum;
        public TextView txtNowNum;
        public TextView txtTime;
        public TextView txtLongtime;
        public LinearLayout viewTime;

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

    //将时间转换为时间戳
    public static String dateToStamp(String s) throws ParseException {
        // A new SimpleDateFormat is built on each call, parsing in the device's default time zone.
        // It is lenient by default, so out-of-range fields roll over instead of throwing, while
        // text that does not match the pattern throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = simpleDateFormat.parse(s);
        return String.valueOf(date.getTime());
    }

    /**
     * Stays null until setOnZiceClik is called; clicks made before then are ignored.
     */
    private ZiceClik ziceClik;

    public interface ZiceClik {
        void onZiceClik(int position);
    }

    public void setOnZiceClik(ZiceClik ziceClik) {
        this.ziceClik = ziceClik;
    }
}
