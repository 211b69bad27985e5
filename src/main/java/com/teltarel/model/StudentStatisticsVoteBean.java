/*
 * Plain data holder for a response with a result flag, a list of users with their course-role link
 * ids, and a list of course roles that each carry a selected flag starting false.
 */
package com.teltarel.model;

import java.util.List;

public class StudentStatisticsVoteBean {


    public boolean result;
    public List<UserInfoListBean> userInfoList;
    public List<CourseRoleListBean> courseRoleList;

    public static class UserInfoListBean {
        public String trueName;
        public String personPictureUrl;
        public long userInfoId;
        public long courseToUserRoleId;
    }

    public static class CourseRoleListBean {

        public long courseRoleId;
        public String roleName;
        public boolean selected=false;


    }
}
