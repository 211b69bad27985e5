/*
 * Serializable result of a ballot: counts, a percentage String, the ballot text, the current
 * course role, per-option tallies, selectable course roles, and two user lists with the same
 * picture and name shape. Every nested class is Serializable, so the full graph can be written
 * out.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class VoteResultBean implements Serializable {

    public boolean result;
    public int count;
    public int totalCount;
    /**
     * The only String field given a start value: it begins empty, not null.
     */
    public String userCount = "";
    public String percentage;
    public String ballotContent;
    public long currentCourseRoleId;
    public List<UserInfoListBean> userInfoList;

    public List<BallotOptionsBean> ballotOptions;
    public List<CourseRoleListBean> courseRoleList;
    public List<NoUserInfoListBean> noBallotUserInfoList;

    public static class BallotOptionsBean implements Serializable {
        public int ballotOptionsId;
        public int count;
        public String percentage;
        public String optionsContent;


    }

    /**
     * selected has no initializer, so it starts false.
     */
    public static class CourseRoleListBean implements Serializable {
        public boolean selected;
        public long courseRoleId;
        public String roleName;


    }

    public static class NoUserInfoListBean implements Serializable {
        public String personPictureUrl;
        public String trueName;


    }

    public static class UserInfoListBean implements Serializable {
        public String personPictureUrl;
        public String trueName;


    }
}
