/*
 * Serializable holder for one ballot option's detail: a result flag, a count, the ballot text, the
 * option map and the users listed with it.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class VoteResultItemBean implements Serializable {

    public int count;
    public boolean result;
    public String ballotContent;
    public BallotOptionsMapBean ballotOptionsMap;
    public List<UserInfoListBean> userInfoList;

    public static class BallotOptionsMapBean {

        public int ballotOptionsId;
        public String percentage;
        public String optionsContent;
        /**
         * These ints are stored as given; nothing here relates currentCheckedIndex to
         * ballotOptionSize or checks the previous and next ids.
         */
        public int prevBallotOptionsId;
        public int currentCheckedIndex;
        public int count;
        public int ballotOptionSize;
        public int nextBallotOptionsId;

    }

    public static class UserInfoListBean {
        public String trueName;
        public String personPictureUrl;


    }
}
