/*
 * Holds one ballot's editable settings: id, content, max items, an auto-open flag, begin and end
 * times, option texts and course roles.
 */
package com.teltarel.model;

import java.util.List;

public class TeacherAddVoteXGbean {

    public boolean result;
    public int ballotId;
    public String ballotContent;
    public int maxItems;
    public boolean automaticOpen;
    public String beginTime;
    public String endTime;
    public List<String> optionsContents;
    public List<CourseRoleListBean> courseRoleList;

    public static class CourseRoleListBean {

        public long courseRoleId;
        public String roleName;
        /**
         * Starts null, unlike the long courseRoleId beside it.
         */
        public String ballotRoleId=null;

    }
}
