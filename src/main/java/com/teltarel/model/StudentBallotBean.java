/*
 * Carries one ballot for a student: status flags, an error message, a record id, and a list of
 * questions, each of which holds its own list of options.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 学生互动——投票
 */

public class StudentBallotBean implements Serializable {

    public int timeFlg;
    public int commitFlg;
    public String errMsg;
    public boolean result;
    public String ballotRecordId;
    public List<BallotQuestionBean> questions;

    public static class BallotQuestionBean implements Serializable {
        public boolean inputType;//输入类型：false 为 正常类型 true为 自填 的填空
        public String title;
        public String answers;//学生答案
        public int questionsType;//投票类型
        public boolean mustFlg;//是否必选项 为true时必选 反之可选
        public String ballotQuestionsId;//投票问题id
        public List<QuestionOptionBean> options;
    }

    public static class QuestionOptionBean implements Serializable{

        public int optionsNo;
        public String optionsContent;
        /**
         * A String id here, while StudentPutVoteBean stores its ballotOptionsId as an int.
         */
        public String ballotOptionsId;//选项id
        public boolean selected;//选项是否被选中
    }
}
