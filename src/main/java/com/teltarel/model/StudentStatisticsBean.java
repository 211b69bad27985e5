/*
 * Pairs a list of course roles with a list of students, each student given by id, picture URL and
 * name.
 */
package com.teltarel.model;

import java.util.List;

public class StudentStatisticsBean {

    public List<CourseRoleListBean> courseRoleList;
    public List<StuListBean> stuList;

    /**
     * Differs from SignResultBean.CourseRoleListBean: it adds roleGroupId, lacks current, and
     * leaves selected at its default of false.
     */
    public static class CourseRoleListBean {

        public long courseInfoId;
        public long courseRoleId;
        public long roleGroupId;
        public long roleInfoId;
        public String roleName;
        public boolean selected;
    }

    public static class StuListBean {

        public long courseToUserRoleId;
        public String personPictureUrl;
        public String trueName;
    }
}
