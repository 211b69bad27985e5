/*
 * Holds a result flag and three lists in public fields without accessors, so callers assign them
 * directly; the lists stay null until set.
 */
package com.teltarel.model;

import java.util.List;

public class ChengjitongjiBean {

    public boolean result;
    public List<CourseRoleListBean> courseRoleList;
    public List<CountTeamListBean> countTeamList;
    public List<ListBean> list;

    public static class CourseRoleListBean {

        public String roleName;
        public boolean selected;
        public long courseRoleId;

    }

    public static class CountTeamListBean {

        public long courseInfoId;
        public int countTeamId;
        public String countTeamName;
        public int orderNumber;

    }

    public static class ListBean {

        public String personPictureUrl;
        /**
         * score is a String while rank is an int, so numeric work on score needs parsing.
         */
        public String score;
        public int rank;
        public long courseToUserRoleId;
        public String trueName;
        public long courseRoleId;
    }
}
