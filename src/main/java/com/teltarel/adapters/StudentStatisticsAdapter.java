package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.StudentStatisticsBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;

import java.util.List;

/**
 * 签到统计——按学生: one cell per student with avatar and name; the fragment opens the student's sign-ins.
 * The vote grids of people extend it and name their own bean's picture and name.
 */
public class StudentStatisticsAdapter extends BaseAdapter {
    private Context mContext;
    private List<?> list;

    public StudentStatisticsAdapter(Context mContext, StudentStatisticsBean bean) {
        this(mContext, bean == null ? null : bean.stuList);
    }

    protected StudentStatisticsAdapter(Context mContext, List<?> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /** The avatar path of one item, relative to the server's ICourseFiles folder. */
    protected String picture(Object item) {
        return ((StudentStatisticsBean.StuListBean) item).personPictureUrl;
    }

    protected String name(Object item) {
        return ((StudentStatisticsBean.StuListBean) item).trueName;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sign_result_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Object item = list.get(position);
        ImageLoder.centerCropUrl(mContext, ImagerUtils.getImgPath(picture(item)), viewHolder.img_head);
        viewHolder.txt_name.setText(name(item));
        // The shared cell has a time line that these grids have nothing for.
        viewHolder.txt_time.setVisibility(View.GONE);
        return convertView;
    }

    public static class ViewHolder {
        public TextView txt_name;
        public TextView txt_time;
        public CircleImageView img_head;

        public View rootView;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_head = (CircleImageView) rootView.findViewById(R.id.img_head);
            this.txt_name = (TextView) rootView.findViewById(R.id.txt_name);
            this.txt_time = (TextView) rootView.findViewById(R.id.txt_time);
        }
    }
}
