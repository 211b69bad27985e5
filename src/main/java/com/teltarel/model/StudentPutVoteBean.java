/*
 * Carries a ballot for voting: a result flag, ballot details including maxItems, and a list of
 * options whose isSelect starts false.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 学生互动——投票
 */

public class StudentPutVoteBean implements Serializable{

    public boolean result;
    public BallotMapBean ballotMap;
    public boolean isHaveBallotInfo;
    public List<BallotOptionsListBean> ballotOptionsList;

    public static class BallotOptionsListBean implements Serializable{
        /**
         * An int, unlike the String ballotOptionsId in StudentBallotBean.
         */
        public int ballotOptionsId;
        public String optionsContent;
        public boolean isSelect = false;


    }

    public static class BallotMapBean implements Serializable{
        public int ballotId;
        public int maxItems;//可选项个数
        public String ballotContent;
    }
}
