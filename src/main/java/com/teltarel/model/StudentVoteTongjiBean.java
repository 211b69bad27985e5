/*
 * Serializable holder pairing a ballot summary (id, content, maxItems) with a total count and
 * per-option rows that hold the user's check, a vote count and a percentage.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class StudentVoteTongjiBean implements Serializable {

    public boolean result;
    public BallotMapBean ballotMap;
    public int ballotCount;
    public List<BallotOptionsListBean> ballotOptionsList;
    public boolean isHaveBallotInfo;

    public static class BallotMapBean implements Serializable {
        public int ballotId;
        public String ballotContent;
        public int maxItems;

    }

    public static class BallotOptionsListBean implements Serializable {
        public boolean userChecked;
        public int ballotOptionsId;
        public String optionsContent;
        public int count;
        /**
         * A String here, unlike the float percentage in VoteStudentDetailsBean.
         */
        public String percentage;
    }

}
