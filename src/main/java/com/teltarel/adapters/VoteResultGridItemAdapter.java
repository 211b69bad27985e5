package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.VoteResultItemBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;

import java.util.List;

/**
 * People who chose one ballot option: avatar and name per cell.
 */
public class VoteResultGridItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<VoteResultItemBean.UserInfoListBean> userInfoList;

    public VoteResultGridItemAdapter(List<VoteResultItemBean.UserInfoListBean> userInfoList, Context mContext) {
        this.userInfoList = userInfoList;
        this.mContext = mContext;
    }

    private List<VoteResultItemBean.UserInfoListBean> list() {
        return userInfoList;
    }

    @Override
    public int getCount() {
        return list() == null ? 0 : list().size();
    }

    @Override
    public Object getItem(int position) {
        return list().get(position);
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
        VoteResultItemBean.UserInfoListBean item = list().get(position);
        // The avatar path is relative to the server's ICourseFiles folder.
        ImageLoder.centerCropUrl(mContext, ImagerUtils.getImgPath(item.personPictureUrl), viewHolder.img_head);
        viewHolder.txt_name.setText(item.trueName);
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
