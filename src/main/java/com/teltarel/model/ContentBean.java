/*
 * Holds course details and per-user course roles in public fields; the class and its nested role
 * class both implement Serializable, so an instance can go through Java serialization when its
 * list implementation is serializable too.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class ContentBean  implements Serializable {

    public long courseInfoId;
    public String blockName;
    public String courseTitle;
    public String indexPicUrl;
    public String appPicUrl;
    public String picUrl1;
    public String picUrl;
    public String departmentName;
    public String coursePrincipalName;
    public boolean courseMessageShowFlg;
    public boolean appExamShowFlg;
    public boolean myBallotShowFlg;
    public boolean courseStudyShowFlg;
    public boolean myScoreShowFlg;

    public List<CourseRoleListBean> courseRoleList;

    public static class CourseRoleListBean implements Serializable {
        public long courseRoleId;
        public long courseToUserRoleId;
        public int courseState;
        public long chooseState;
        public long roleUserId;
        public String roleName;
        public int roleGroupId;

    }
}
