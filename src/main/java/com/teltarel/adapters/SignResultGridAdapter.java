/*
 * Shows one of three student lists from a sign-in result as a grid. The list is chosen by type: 0
 * uses signed students, 1 uses invalid sign-ins and any other value uses students who have not
 * signed in. getCount and getView test type the same way, so row indexes always refer to the same
 * list. The list passed for the chosen type must be non-null. Each cell loads the student's
 * picture, then sets the name and, for the two signed lists, the sign-in time.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.SignResultBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;

import java.util.List;

/**
 * 签到结果适配器<br>
 */
public class SignResultGridAdapter extends BaseAdapter {
    private Context mContext;
    /**0:已签到，1:无效签到，其他:未签到*/
    private int type;
    private List<SignResultBean.NotSignstuListBean> notSignstuList;
    private List<SignResultBean.SignedStuListBean> signedStuList;
    private List<SignResultBean.InvalidSignedStuListBean> invalidSignedStuList;


    /**
     * All three lists are kept, but only the one chosen by type is read. type never changes after
     * construction.
     */
    public SignResultGridAdapter(Context mContext, int type, List<SignResultBean.NotSignstuListBean> notSignstuList, List<SignResultBean.SignedStuListBean> signedStuList, List<SignResultBean.InvalidSignedStuListBean> invalidSignedStuList) {
        this.mContext = mContext;
        this.type = type;
        this.notSignstuList= notSignstuList;
        this.signedStuList=signedStuList;
        this.invalidSignedStuList=invalidSignedStuList;
    }

    @Override
    public int getCount() {
        // This branch order must match the one in getView. A mismatch would index one list with
        // another list's size.
        if (type == 0) {
            return signedStuList.size();
        } else if (type == 1){
            return invalidSignedStuList.size();
        }
        return notSignstuList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sign_result_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        if (type == 0) {
            //已签到
            ImageLoder.centerCropUrl(mContext, ImagerUtils.getImgPath(signedStuList.get(position).personPictureUrl), viewHolder.img_head);
            viewHolder.txt_name.setText(signedStuList.get(position).trueName);
            viewHolder.txt_time.setText(signedStuList.get(position).signTime);
        } else if (type == 1){
            //无效签到
            ImageLoder.centerCropUrl(mContext, ImagerUtils.getImgPath(invalidSignedStuList.get(position).personPictureUrl), viewHolder.img_head);
            viewHolder.txt_name.setText(invalidSignedStuList.get(position).trueName);
            viewHolder.txt_time.setText(invalidSignedStuList.get(position).signTime);
        } else {
            //未签到
            ImageLoder.centerCropUrl(mContext, ImagerUtils.getImgPath(notSignstuList.get(position).personPictureUrl), viewHolder.img_head);
            viewHolder.txt_name.setText(notSignstuList.get(position).trueName);
            // Students who have not signed in have no sign-in time, so the time view is hidden
            // instead of being filled.
            viewHolder.txt_time.setVisibility(View.GONE);
        }
        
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
