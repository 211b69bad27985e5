/*
 * Holds a result flag and a list of ballot entries, each with an id, content, end time and a
 * whetherBallot flag.
 */
package com.teltarel.model;

import java.util.List;

public class StudentVoteListBean {
      public boolean result;
      public List<ListBean> list;

    public static class ListBean {

        public int ballotId;
        public String ballotContent;
        public String endTime;
        /**
         * Starts true for any instance built through the constructor.
         */
        public boolean whetherBallot=true;


    }
}
