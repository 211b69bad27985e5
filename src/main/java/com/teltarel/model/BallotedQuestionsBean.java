/*
 * Holds a ballot result: a success flag, error text, a total and the per-question results, each
 * with its options and counts. All fields are public with no checks, and percentage is stored text
 * rather than being derived from count and userCount.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class BallotedQuestionsBean implements Serializable {
    public boolean result;
    public String errMsg;
    public int totalCount;
    public List<QuestionBean> questions;

    public static class QuestionBean implements Serializable{
        public String title;
        public int questionsType;
        public List<String> notAnswerList;
        public int userCount;
        public int answerCount;
        public boolean inputType;
        public boolean mustFlg;
        public List<QuestionOptionBean> ballotOptions;
    }

    public static class QuestionOptionBean implements Serializable{
        public int optionsNo;
        public String optionsContent;
        public int count;
        public int userCount;
        public String percentage;
    }
}
