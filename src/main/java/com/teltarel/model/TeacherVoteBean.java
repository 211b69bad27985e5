/*
 * Serializable list response of ballots, each with a title, content, creator names and begin and
 * end times kept as Strings.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class TeacherVoteBean implements Serializable {

    public String result;
    public List<ListBean> list;

    public static class ListBean implements Serializable {
        /**
         * isDetele starts false for constructed instances.
         */
        public boolean isDetele = false;
        public String ballotTitle;
        public String trueName;
        public String loginName;
        public String ballotContent;
        public String beginTime;
        public String endTime;
        public int ballotId;


    }
}
