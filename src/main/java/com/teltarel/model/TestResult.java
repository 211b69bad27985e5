/*
 * Holds one self-test result: score, record id, a per-question correctness list, answer time, a
 * message string and begin time.
 */
package com.teltarel.model;

import java.util.List;

public class TestResult {

    public float selfExamScore;

    public String stuSelfExamInfoId;

    /**
     * Holds Boolean objects, so elements may be null, and unboxing a null element throws
     * NullPointerException.
     */
    public List<Boolean> stuCorrectList;

    public int answerTime;

    public String markedWord=null;

    public String selfExamBeginTime;

    /**
     * Accessors exist for only three fields; answerTime, markedWord and selfExamBeginTime are
     * public and are read directly.
     */
    public float getSelfExamScore() {
        return selfExamScore;
    }

    public void setSelfExamScore(float selfExamScore) {
        this.selfExamScore = selfExamScore;
    }

    public String getStuSelfExamInfoId() {
        return stuSelfExamInfoId;
    }

    public void setStuSelfExamInfoId(String stuSelfExamInfoId) {
        this.stuSelfExamInfoId = stuSelfExamInfoId;
    }

    public List<Boolean> getStuCorrectList() {
        return stuCorrectList;
    }

    public void setStuCorrectList(List<Boolean> stuCorrectList) {
        this.stuCorrectList = stuCorrectList;
    }
}
