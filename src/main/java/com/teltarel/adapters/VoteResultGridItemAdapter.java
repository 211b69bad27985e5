/*
 * Reuses StudentStatisticsAdapter's cell binding for VoteResultItemBean people, overriding only
 * how each item's avatar path and name are read.
 */
package com.teltarel.adapters;

import android.content.Context;

import com.teltarel.model.VoteResultItemBean;

import java.util.List;

/**
 * People who chose one ballot option: avatar and name per cell.
 */
public class VoteResultGridItemAdapter extends StudentStatisticsAdapter {

    public VoteResultGridItemAdapter(List<VoteResultItemBean.UserInfoListBean> userInfoList, Context mContext) {
        super(mContext, userInfoList);
    }

    /**
     * The cast matches the list type that the constructor hands to the superclass.
     */
    @Override
    protected String picture(Object item) {
        return ((VoteResultItemBean.UserInfoListBean) item).personPictureUrl;
    }

    @Override
    protected String name(Object item) {
        return ((VoteResultItemBean.UserInfoListBean) item).trueName;
    }
}
