/*
 * Lists self-exams as public fields, each with its dates as Strings, answer time, total score,
 * usability flag and attempt counts.
 */
package com.teltarel.model;

import java.util.List;

public class StudentSelfTestBean {

    public List<SelfExamInfoListBean> selfExamInfoList;

    public static class SelfExamInfoListBean {

        public String selfExamDescription;
        public String endDate;
        public long createUserId;
        public int answerTime;
        public String beginDate;
        public String toTactics;
        public long selfExamId;
        public boolean isUsable;
        public long courseInfoId;
        public String createTime;
        public boolean showAnswer;
        public int totalScore;
        public String selfExamTitle;
        /**
         * These are two separate ints, and nothing in this class compares appExamCount with
         * repeatNumber, so the class itself enforces no attempt limit.
         */
        public int repeatNumber; //最大练习次数
        public int appExamCount; //已经练习次数
        public long toTestPaper;
    }
}
