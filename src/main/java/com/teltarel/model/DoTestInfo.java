/*
 * Carries one question during a test attempt: its type id, its text, its answer options as
 * QuestionModel items, the student's answers as Answer items, and two separate float scores.
 * getQuestion and setQuestion read and write testQuestionDescription, and getAnswer and setAnswer
 * read and write selectAnswerList, so both the field names and these accessor names reach the same
 * data.
 */
package com.teltarel.model;

import java.util.List;

public class DoTestInfo {

    /**
     * Set to false explicitly, the same as Java's default.
     */
    public boolean isCorrect = false;
    public int basicQuestionTypesId;
    public float scorePerQuestion;//每题的分数
    public String testQuestionDescription;
    public List<QuestionModel> selectAnswerList;
    public String testQuestionsId;
    public String tacticsStuSelfExamInfoId;
    public String stuSelfExamInfoId;
    public float questionScore;//批阅题 在阅卷时填写的题目分数
    public String solutionProcess;//批卷的题目 题的过程
    public List<Answer> stuAnswerList;//批阅题 学生的原创答案

    public int getBasicQuestionTypesId() {
        return basicQuestionTypesId;
    }

    public void setBasicQuestionTypesId(int basicQuestionTypesId) {
        this.basicQuestionTypesId = basicQuestionTypesId;
    }


    public float getScorePerQuestion() {
        return scorePerQuestion;
    }

    public void setScorePerQuestion(float scorePerQuestion) {
        this.scorePerQuestion = scorePerQuestion;
    }

    public String getQuestion() {
        return testQuestionDescription;
    }

    public void setQuestion(String question) {
        this.testQuestionDescription = question;
    }

    public List<QuestionModel> getAnswer() {
        return selectAnswerList;
    }

    public void setAnswer(List<QuestionModel> answer) {
        this.selectAnswerList = answer;
    }

}
