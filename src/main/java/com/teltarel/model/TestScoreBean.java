package com.teltarel.model;

/**
 * 分数集
 */
public class  TestScoreBean {

    /**
     * 问题id
     */

    public String testQuestionsId;

    /**
     * 是否正确
     */

    public boolean isCorrect;
    /**
     * 结构层次
     */

    public int structLevel;
}
