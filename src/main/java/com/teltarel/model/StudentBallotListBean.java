/*
 * Holds a list of ballot summaries as public fields, each with its title, content, author names,
 * time range and two int flags.
 */
package com.teltarel.model;

import java.util.List;

/**
 * 学生互动——投票
 */

public class StudentBallotListBean {

    public List<BallotBean> list;

    public static class BallotBean {

        public String loginName;
        public String trueName;
        public String beginTime;
        public String ballotTitle;
        public String ballotId;
        public String ballotContent;
        public int commitFlg;
        public String endTime;
        public int timeFlg;
    }
}
