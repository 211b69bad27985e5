package com.teltarel.adapters;

import android.content.Context;

import com.teltarel.model.StudentStatisticsVoteBean;

/**
 * 投票统计——按学生: one cell per person with avatar and name; the fragment opens that person's votes.
 */
public class VoteStudentStatisticsAdapter extends StudentStatisticsAdapter {

    public VoteStudentStatisticsAdapter(Context mContext, StudentStatisticsVoteBean bean) {
        super(mContext, bean == null ? null : bean.userInfoList);
    }

    @Override
    protected String picture(Object item) {
        return ((StudentStatisticsVoteBean.UserInfoListBean) item).personPictureUrl;
    }

    @Override
    protected String name(Object item) {
        return ((StudentStatisticsVoteBean.UserInfoListBean) item).trueName;
    }
}
