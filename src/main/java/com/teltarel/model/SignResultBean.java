/*
 * Summarises one sign session: the total and signed counts, begin and end times, course roles, and
 * three student lists for invalid, missing and signed entries. Each nested class implements
 * Serializable, which Java serialization needs because the outer bean holds lists of them.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class SignResultBean implements Serializable{

    public int allCount;
    public String beginTime;
    public String endTime;
    public int signsedCount;
    public List<CourseRoleListBean> courseRoleList;
    public List<InvalidSignedStuListBean> invalidSignedStuList;
    public List<NotSignstuListBean> notSignstuList;
    public List<SignedStuListBean> signedStuList;

    public static class CourseRoleListBean implements Serializable{
        public long courseInfoId;
        public long courseRoleId;
        public boolean current;
        public long roleInfoId;
        public String roleName;
        /**
         * Explicitly false when an instance is created, the same as the default; it is public, so
         * other code can change it.
         */
        public boolean selected = false;
    }

    public static class InvalidSignedStuListBean implements Serializable{
        public String invalidMsg;
        public String personPictureUrl;
        public String signTime;
        public String trueName;
    }

    public static class NotSignstuListBean implements Serializable{
        public String personPictureUrl;
        public String trueName;
    }

    public static class SignedStuListBean implements Serializable{
        public String personPictureUrl;
        public String signTime;
        public String trueName;
    }
}
