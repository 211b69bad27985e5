/*
 * Holds a result flag, two ballot counts, and per-ballot entries, each with options carrying a
 * check flag, a float percentage and a count.
 */
package com.teltarel.model;

import java.util.List;

public class VoteStudentDetailsBean {


    public boolean result;
    public int courseBallotCount;
    public int selfBallotCount;
    public List<UserInfoBallotInfoListBean> userInfoBallotInfoList;

    public static class UserInfoBallotInfoListBean {

        public String ballotContent;
        public int ballotId;
        public String endTime;
        public List<BallotOptionsBean> ballotOptions;

        public static class BallotOptionsBean {

            public boolean userChecked=false;
            /**
             * A float here, while sibling vote beans keep percentage as a String.
             */
            public float percentage;
            public String optionsContent;
            public int ballotOptionsId;
            public int count;

        }
    }
}
