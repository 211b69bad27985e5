/*
 * Describes one answer option of a question; isSelect is the only field with a set starting value,
 * false.
 */
package com.teltarel.model;

public class QuestionModel {

    public boolean ifCorrect;
    public String testQuestionAnswerDescription;
    public String testQuestionAnswerId;
    public String testQuestionsId;
    public boolean isSelect = false;//用来判断用户选了还是没选


}
