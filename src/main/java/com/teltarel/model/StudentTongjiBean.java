/*
 * Serializable nested holder: the top level keeps counts and a title plus a list of people, and
 * each person keeps score summaries and a list of exam entries. Every nested class also implements
 * Serializable, because Java serialization walks the whole graph.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class StudentTongjiBean implements Serializable {

        /**
         * Counts and scores in this class are Strings, not numbers, so callers must parse them
         * before doing arithmetic.
         */
        public String stuCount;
        public String testCount;
        public String selfExamTitle;
        public List<PersonListBean> personList;

        public static class PersonListBean implements Serializable {
            public String highestScore;
            public String averageScore;
            public String lowestScore;
            public String stuExamSize;
            public String trueName;
            public String personPictureUrl;
            public String showScore;
            public List<StuExamListBean> stuExamList;

            public static class StuExamListBean implements Serializable {
                public String appExamBeginTime;
                public String appExamScore;
                public String stuSelfExamInfoId;


            }
        }

}
