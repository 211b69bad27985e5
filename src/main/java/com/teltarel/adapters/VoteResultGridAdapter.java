/*
 * Shows one of two VoteResultBean lists of people in sign_result_item cells. getCount, getItem and
 * getView each test userInfoList for null first. So the voter list wins whenever it is set, even
 * when empty, and the non-voter list is read only when the voter list is null. Each cell loads the
 * avatar through ImagerUtils.getImgPath and ImageLoder, sets the name and hides the time line.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.VoteResultBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;

import java.util.List;

/**
 * Voters or non-voters of one ballot as avatar cells. Callers pass one list and null for the
 * other; the voter list is shown when it is non-null, otherwise the non-voter list.
 */
public class VoteResultGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<VoteResultBean.UserInfoListBean> userInfoList;
    private List<VoteResultBean.NoUserInfoListBean> noUserInfoList;

    public VoteResultGridAdapter(List<VoteResultBean.UserInfoListBean> userInfoList,
                                 List<VoteResultBean.NoUserInfoListBean> noUserInfoList, Context mContext) {
        this.userInfoList = userInfoList;
        this.noUserInfoList = noUserInfoList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // An empty but non-null voter list gives zero cells even when non-voters are passed. With
        // both lists null the count is zero.
        if (userInfoList != null) {
            return userInfoList.size();
        }
        return noUserInfoList == null ? 0 : noUserInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // This makes the same choice as getCount, so a position is always read from the list that
        // was counted.
        return userInfoList != null ? userInfoList.get(position) : noUserInfoList.get(position);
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
        String picture, name;
        // The voter and non-voter beans are separate types with the same two fields, so each is
        // read in its own branch.
        if (userInfoList != null) {
            picture = userInfoList.get(position).personPictureUrl;
            name = userInfoList.get(position).trueName;
        } else {
            picture = noUserInfoList.get(position).personPictureUrl;
            name = noUserInfoList.get(position).trueName;
        }
        ImageLoder.centerCropUrl(mContext, ImagerUtils.getImgPath(picture), viewHolder.img_head);
        viewHolder.txt_name.setText(name);
        // The shared cell's time line is never filled here, so it is hidden on every bind.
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
