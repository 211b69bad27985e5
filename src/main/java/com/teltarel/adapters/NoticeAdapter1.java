package com.teltarel.adapters;

import android.content.Context;

import com.teltarel.model.Notice;

import java.util.List;

/**
 * 课程通知（学生）: the same rows as the teacher's NoticeAdapter.
 */
public class NoticeAdapter1 extends NoticeAdapter {

    public NoticeAdapter1(Context mContext, List<Notice> list) {
        super(mContext, list);
    }
}
