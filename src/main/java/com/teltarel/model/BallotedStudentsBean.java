/*
 * Holds a ballot participant listing: a success flag, error text, voted and not-voted counts, one
 * page of users and its paging numbers. The fields are public with no checks, so the counts need
 * not match the size of userInfoList.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class BallotedStudentsBean implements Serializable {
    public boolean result;
    public String errMsg;

    public int totalCount;
    public int ballotUserInfoCount;
    public int noBallotUserInfoCount;
    public List<UserInfoBean> userInfoList;
    public PageInfoBean page;

    public static class UserInfoBean implements Serializable{
        public String userInfoId;
        public String trueName;
        public String loginName;
        public String departmentName;
        public String recordTime;
        public String ballotRecordId;
    }

    public static class PageInfoBean implements  Serializable{
        public int cur;
        public int pageCount;
        public int delta;
    }
}
